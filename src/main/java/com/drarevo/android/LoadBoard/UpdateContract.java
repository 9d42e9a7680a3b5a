/*
 * Builds the content URIs from the update provider's authority; Entry appends the "entries" path
 * segment for the list of entries.
 */
package com.drarevo.android.LoadBoard;

import android.net.Uri;
import android.provider.BaseColumns;

public class UpdateContract 
{
	public final static Uri contentUri = Uri.parse("content://" + UpdateProvider.getAuthority());
	
	private UpdateContract() { }
	
	public static class Entry implements BaseColumns
	{		
		public static final Uri contentUri = UpdateContract.contentUri.buildUpon().appendPath("entries").build();
	}
}
