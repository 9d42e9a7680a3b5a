/*
 * Supplies city suggestions to an ActionBarSherlock SearchView. runQueryOnBackgroundThread runs a
 * prefix MATCH on search_city through CityDbHelper's shared database and copies up to 50 rows into
 * a MatrixCursor, which the activity then manages. bindView and convertToString both use
 * suggest_text_1. changeCursor and swapCursor move the observers to the new cursor, then stop
 * managing and close the one it replaced. CityDbHelper.initialize has to have run first, since the
 * query reads its static database.
 */
package com.drarevo.android.LoadBoard;

import android.app.SearchableInfo;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;
import com.drarevo.android.LoadBoard.DatabaseHelper.MyDatColumns;

import unnamed.BaseCursorAdapter;

public final class CityNameSuggestionsAdapter extends BaseCursorAdapter
{
    private final SearchView     searchView;
    private final SearchableInfo searchableInfo;
    
    private final BaseActivity activity;
    
    public CityNameSuggestionsAdapter ( BaseActivity activity, SearchableInfo searchable, SearchView searchView )
    {
        super( activity, null, 2 );
        
        searchableInfo = searchable;
        
        this.searchView = searchView;
        this.activity = activity;
    }
    
    @Override
    public final View newView( final Context context, final Cursor cursor, final ViewGroup parent )
    {
        
        final LayoutInflater inflater = LayoutInflater.from( context );
        // simple_list_item_1 has a TextView as its root, which is why bindView casts the view
        // directly.
        View view = inflater.inflate( android.R.layout.simple_list_item_1, parent, false );
        
        return view;
    }
    
    @Override
    public final void bindView( final View view, final Context context, final Cursor cursor )
    {
        TextView tempView = ( TextView )view;
        
        // Populate a list item layout with the data from the cursor.
        final String fieldName = "suggest_text_1";
        // Looks the column up by name, so its position in the cursor does not matter.
        int fieldIndex = cursor.getColumnIndex( fieldName );
        String fieldValue;
        fieldValue = cursor.getString( fieldIndex );
        
        tempView.setText( fieldValue );
    }
    
    @Override
    public final Cursor runQueryOnBackgroundThread( final CharSequence constraint )
    {
        // A null constraint becomes "", which skips the search below.
        String query = ( constraint == null ) ? "" : constraint.toString();
        
        // While the search view or its window is hidden, returns null without touching the
        // database.
        if ( searchView.getVisibility() != View.VISIBLE || searchView.getWindowVisibility() != View.VISIBLE )
        {
            if ( Util.loggingEnabled )
            {
            }
            return null;
        }
        
        try
        {
            if ( Util.loggingEnabled )
            {
            }
            
            CityDbHelper helper = CityDbHelper.getHelper();
            MatrixCursor cursor = null;
            
            // Only search once something was entered.
            if ( query != null && query.length() > 0 )
            {
                // Rebuild the search table when it is missing or holds too few rows.
                if ( CityDbHelper.shouldRebuildTable( "search_city", CityDbHelper.database ) )
                {
                    // The same rebuild as CityDbHelper.createSearchTable; the finally block ends
                    // the transaction and restores locking even when the copy throws.
                    CityDbHelper.database.execSQL( "DROP TABLE IF EXISTS search_city;" );
                    
                    CityDbHelper.database.execSQL( CityDbHelper.createSearchSql );
                    CityDbHelper.database.setLockingEnabled( false );
                    CityDbHelper.database.beginTransaction();
                    try
                    {
                        CityDbHelper.database.execSQL( CityDbHelper.populateSearchSql );
                        CityDbHelper.database.setTransactionSuccessful();
                    }
                    finally
                    {
                        CityDbHelper.database.endTransaction();
                        CityDbHelper.database.setLockingEnabled( true );
                    }
                    
                    if ( Util.loggingEnabled == true )
                    {
                    }
                }
                
                if ( !TextUtils.isEmpty( query ) )
                {
                    TextUtils.split( query, " " );
                }
                
                final String fieldName = "suggest_text_1";
                
                final String selectCity = "select " + "_id" + ", " + fieldName + ", " + "suggest_text_2" + ", " + MyDatColumns.latitudeColumn + ", " + MyDatColumns.longitudeColumn
                        + " from search_city" + " where " + fieldName + " MATCH ? ";
                
                // Matches come back in descending order of suggest_text_1, e.g. "Springville"
                // before "Springfield".
                final String orderBy = "ORDER BY " + fieldName + " DESC ";
                
                int maxItems = 50;
                // Caps the suggestions at 50 rows.
                String limit = "LIMIT " + Integer.toString( maxItems ) + ";";
                String sql = selectCity + orderBy + limit;
                
                // The trailing * makes an FTS3 prefix query. Example: typing "spr" binds "spr*",
                // matching any row where a word in suggest_text_1 starts with "spr", such as
                // "Springfield" or "West Springfield".
                Cursor searchCursor = CityDbHelper.database.rawQuery( sql, new String[]
                { query + "*" } );
                // Copies the rows so the SQLite cursor can be closed right away. Every value is
                // read with getString, so _id, latitude and longitude are text in the copy.
                cursor = new MatrixCursor( new String[]
                { "_id", "suggest_text_1", "suggest_text_2", MyDatColumns.latitudeColumn, MyDatColumns.longitudeColumn } );
                
                if ( searchCursor.moveToFirst() == true )
                {
                    do
                    {
                        String firstColumnValue = null;
                        String secondColumnValue = null;
                        String thirdColumnValue = null;
                        String fourthColumnValue = null;
                        String fifthColumnValue = null;
                        
                        firstColumnValue = searchCursor.getString( 0 );
                        secondColumnValue = searchCursor.getString( 1 );
                        thirdColumnValue = searchCursor.getString( 2 );
                        fourthColumnValue = searchCursor.getString( 3 );
                        fifthColumnValue = searchCursor.getString( 4 );
                        
                        String[] newArray = new String[]
                        { firstColumnValue, secondColumnValue, thirdColumnValue, fourthColumnValue, fifthColumnValue };
                        
                        cursor.addRow( newArray );
                    }
                    while ( searchCursor.moveToNext() == true );
                }
                
                searchCursor.close();
                searchCursor = null;
            }
            
            if ( cursor != null )
            {
                // The activity manages the new cursor until changeCursor stops managing and closes
                // it when it is replaced.
                activity.startManagingCursor( cursor );
                
                if ( Util.loggingEnabled )
                {
                    cursor.getCount();
                }
                
                return cursor;
            }
            else
            {
                if ( Util.loggingEnabled )
                {
                }
            }
        }
        catch ( RuntimeException e )
        {
            if ( Util.loggingEnabled )
            {
            }
        }
        if ( Util.loggingEnabled )
        {
        }
        
        // Reached for empty input or after a RuntimeException; returning the current cursor keeps
        // the previous suggestions on screen.
        return mCursor;
    }
    
    @Override
    public final void changeCursor( Cursor cursor )
    {
        // swapCursor returns null when given the current cursor, so a query that returned mCursor
        // does not get its own cursor closed here.
        Cursor c = swapCursor( cursor );
        if ( c != null )
        {
            activity.stopManagingCursor( c );
            c.close();
        }
    }
    
    @Override
    public final Cursor swapCursor( Cursor cursor )
    {
        if ( cursor == mCursor )
        {
            return null;
        }
        else
        {
            Cursor old = mCursor;
            if ( old != null )
            {
                if ( mChangeObserver != null )
                    old.unregisterContentObserver( mChangeObserver );
                if ( mDataSetObserver != null )
                    old.unregisterDataSetObserver( mDataSetObserver );
            }
            mCursor = cursor;
            if ( cursor != null )
            {
                if ( mChangeObserver != null )
                    cursor.registerContentObserver( mChangeObserver );
                if ( mDataSetObserver != null )
                    cursor.registerDataSetObserver( mDataSetObserver );
                // Throws IllegalArgumentException for a cursor without _id; every cursor built in
                // runQueryOnBackgroundThread has one.
                mRowIDColumn = cursor.getColumnIndexOrThrow( "_id" );
                mDataValid = true;
                // notify the observers about the new cursor
                notifyDataSetChanged();
            }
            else
            {
                mRowIDColumn = -1;
                mDataValid = false;
                // notify the observers about the lack of a data set
                notifyDataSetInvalidated();
            }
            
            return old;
        }
    }
    
    @Override
    public final CharSequence convertToString( final Cursor cursor )
    {
        final String fieldName = "suggest_text_1";
        final int fieldIndex = cursor.getColumnIndex( fieldName );
        // The row's suggest_text_1 is used as its string form.
        final String fieldValue = cursor.getString( fieldIndex );
        return fieldValue;
    }
}
