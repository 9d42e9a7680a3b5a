/*
 * A content provider that only answers type queries. Query, insert, update and delete store
 * nothing and return null or 0, and onCreate reports success without setup. Its authority string
 * is also the base of UpdateContract's URIs.
 */
package com.drarevo.android.LoadBoard;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

public class UpdateProvider extends ContentProvider 
{
	private final static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	public UpdateProvider()
	{}

	@Override
	public int delete(Uri arg0, String arg1, String[] arg2) 
	{
		return 0;
	}

	@Override
	public String getType(Uri uri) 
	{
		// at the given URI pattern, provide the mime type

		switch (uriMatcher.match(uri))
		{
			case 1:
				return "vnd.android.cursor.dir/vnd.basicsyncadapter.entries";
			case 2:
				return "vnd.android.cursor.item/vnd.basicsyncadapter.entry";
		       	default:
		       		throw new UnsupportedOperationException("Unknown uri: " + uri);			
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate()
	{
	    return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String where, String[] selectionArgs, String sortOrder) 
	{
		return null;
	}
	
	@Override
	public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) 
	{
		return 0;
	}
	
	public static String getAuthority()
	{
		return "com.drarevo.android.LoadBoard";
	}
}
