/*
 * Keeps city lookup data in a local SQLite database. city_name is a plain table loaded from a
 * zipped, tab-separated file, and search_city is an FTS3 copy of it that suggestion searches
 * query. The first initialize call builds the single helper, opens the shared static database and
 * runs createCityTable. That runs importCityFile and parseRecords inside one transaction, then
 * refreshes the search copy. CityNameSuggestionsAdapter also calls shouldRebuildTable and reads
 * the static database directly, and findCity answers exact-name lookups against city_name.
 */
package com.drarevo.android.LoadBoard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Environment;

import com.drarevo.android.LoadBoard.DatabaseHelper.MyDatColumns;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.TreeSet;
import java.util.zip.ZipInputStream;

/**
 * Singleton helper for "city_name.db" (version 1). Creating the one instance opens the shared
 * static database. It fills city_name from an import file when it is missing or empty, and
 * search_city from city_name when it is missing.
 */
public class CityDbHelper extends SQLiteOpenHelper
{
    /**
     * Set by the constructor itself, so it is non-null from the first initialize call on;
     * getHelper returns null before that.
     */
    private static CityDbHelper instance = null;
    
    /**
     * Static and created only once, ordered by SuggestTextComparator, that is case-insensitively
     * on columns[1] of each SearchEntry.
     */
    private static TreeSet < SearchEntry > entries = null;
    
    private static final String[] suggestProjection = new String[] { "_id", "suggest_text_1", "suggest_text_2" };
    
    /**
     * A non-static inner class, so it can only be built with an outer instance, as the constructor
     * does. Example: entries whose columns[1] are "dallas" and "Denver" compare negative, because
     * case is ignored.
     */
    final class SuggestTextComparator implements Comparator
    {
        @Override
        public final int compare( Object object, Object other )
        {
            return ( ( CityDbHelper.SearchEntry )object ).columns[ 1 ].compareToIgnoreCase( ( ( CityDbHelper.SearchEntry )other ).columns[ 1 ] );
        }
    }
    
    /**
     * Built as an FTS3 virtual table so suggestion queries can use MATCH with prefix terms on the
     * text columns.
     */
    public static final String createSearchSql = "CREATE VIRTUAL TABLE search_city USING fts3 " + "(" + "_id REAL , " + "suggest_text_1" + " TEXT, " + "suggest_text_2" + " TEXT, " + MyDatColumns.latitudeColumn
            + " REAL, " + MyDatColumns.longitudeColumn + " REAL " + ");";
    /**
     * Copies every city_name row into search_city in one statement and keeps _id, so a suggestion
     * row maps back to its city_name row.
     */
    public static final String populateSearchSql = "insert or replace into search_city " + "select " + " ta._id, " + " ta.suggest_text_1, " + " ta.suggest_text_2, "
            + " ta." + MyDatColumns.latitudeColumn + ", " + " ta." + MyDatColumns.longitudeColumn + " " + "from city_name ta; ";
    
    /**
     * Orders the same way as SuggestTextComparator; columns starts null and has to be set before
     * an entry is compared.
     */
    final class SearchEntry implements Comparable
    {
        String[] columns = null;
        
        @Override
        public final int compareTo( Object object )
        {
            SearchEntry other = ( SearchEntry )object;
            final String thisColumn = columns[ 1 ];
            final String otherColumn = other.columns[ 1 ];
            
            int result = thisColumn.compareToIgnoreCase( otherColumn );
            
            return result;
            
        }
    }
    
    /**
     * Projection for findCity; index 1 is suggest_text_1, the column findCity filters on.
     */
    private String[] columns = null;
    
    private Context context = null;
    
    private SearchEntry entryA = null;
    private SearchEntry entryB = null;
    
    /**
     * context is assigned before getWritableDatabase because opening a new database file calls
     * onCreate, which reads it. createCityTable then runs again and skips the import once
     * city_name holds rows.
     */
    private CityDbHelper ( Context context )
    {
        super( context, "city_name.db", null, 1 );
        this.context = context;
        instance = this;
        
        columns = new String[]
        { "_id", "suggest_text_1", "suggest_text_2", MyDatColumns.latitudeColumn, MyDatColumns.longitudeColumn };
        
        entryA = new SearchEntry();
        entryB = new SearchEntry();
        
        // entries and database are static and assigned only when null, so a later instance reuses
        // the same set and the same open database.
        if ( null == entries )
            entries = new TreeSet<SearchEntry>( new SuggestTextComparator() );
        
        if ( null == database )
            database = getWritableDatabase();
        
        // Runs on every construction; once the import has happened it only re-checks search_city.
        createCityTable( database, context );
    }
    
    public static void initialize( final Context appContext )
    {
        if ( instance == null )
        {
            instance = new CityDbHelper( appContext );
        }
    }
    
    public static CityDbHelper getHelper()
    {
        return instance;
    }
    
    @Override
    public void onCreate( SQLiteDatabase db )
    {
        // Hands the application context to the import, which uses it to find the files directory.
        createCityTable( db, context.getApplicationContext() );
    }
    
    @Override
    public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
    {
        // Only city_name is dropped, so onCreate finds it missing and imports again; search_city
        // is left in place and is rebuilt only if shouldRebuildTable says so.
        db.execSQL( "DROP TABLE IF EXISTS city_name" );
        onCreate( db );
    }
    
    private static boolean tableExists( final String tableName, SQLiteDatabase db )
    {
        Cursor cursor = null;
        
        // Matches on tbl_name, so any sqlite_master entry tied to the table, such as one of its
        // indexes, also counts as found.
        cursor = db.rawQuery( "select DISTINCT tbl_name from sqlite_master where tbl_name = '" + tableName + "'", null );
        if ( cursor != null )
        {
            if ( cursor.getCount() > 0 )
            {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }
    
    /**
     * Imports only when city_name is missing or empty. The indexes are dropped before the load and
     * created after it, so the bulk insert does not update them row by row.
     */
    private void createCityTable( SQLiteDatabase db, final Context appContext )
    {
        final boolean shouldLog = Util.loggingEnabled;
        
        // The || short-circuits, so the row count is queried only when the table exists; counting
        // a missing table would fail.
        if ( tableExists( "city_name", db ) == false || DatabaseUtils.queryNumEntries( db, "city_name" ) == 0 )
        {
            final boolean stillLog = Util.loggingEnabled;
            
            // Also drops an empty city_name left by an earlier failed import before it is
            // recreated from MyDatColumns.cityNameCreateTable.
            db.execSQL( "DROP TABLE IF EXISTS city_name;" );
            
            db.execSQL( MyDatColumns.cityNameCreateTable );
            
            db.execSQL( "DROP INDEX IF EXISTS CITYNAME_TA_INDEX_C1;" );
            db.execSQL( "DROP INDEX IF EXISTS CITYNAME_TA_INDEX_C2;" );
            
            // Turns off the database object's internal locking for the bulk load and turns it back
            // on after importCityFile returns.
            db.setLockingEnabled( false );
            String[] tables = new String[]
            { "city_name" };
            // With one table name, parseRecords skips its U_ID/LATITUDE/LONGITUDE collection, so
            // the returned list stays empty.
            importCityFile( db, appContext, tables );
            db.setLockingEnabled( true );
            
            db.execSQL( "CREATE INDEX CITYNAME_TA_INDEX_C1 ON city_name(suggest_text_1);" );
            db.execSQL( "CREATE INDEX CITYNAME_TA_INDEX_C2 ON city_name(suggest_text_2);" );
            
        }
        // Runs even when the import is skipped, so each time createCityTable runs a search_city
        // holding 1000 rows or fewer is rebuilt from city_name.
        createSearchTable( db );
    }
    
    private static void createSearchTable( SQLiteDatabase db )
    {
        final boolean oldLogMe = Util.loggingEnabled;
        if ( CityDbHelper.shouldRebuildTable( "search_city", db ) )
        {
            final boolean logMe = Util.loggingEnabled;
            
            db.execSQL( "DROP TABLE IF EXISTS search_city;" );
            
            db.execSQL( createSearchSql );
            db.setLockingEnabled( false );
            // The copy runs in one transaction, so its rows are committed together.
            db.beginTransaction();
            db.execSQL( populateSearchSql );
            db.setTransactionSuccessful();
            db.endTransaction();
            db.setLockingEnabled( true );
        }
    }
    
    // The shared database stays open.
    @Override
    public synchronized void close()
    {
    }
    
    /**
     * Returns true when the table is missing, when the count query yields no row, or when it holds
     * 1000 rows or fewer. Example: a search_city with 850 rows returns true and is dropped and
     * refilled; one with 1001 rows returns false.
     */
    public static boolean shouldRebuildTable( final String tableName, SQLiteDatabase db )
    {
        
        if ( tableExists( tableName, db ) )
        {
            // An existing table is kept only when it holds more than 1000 rows.
            Cursor cursor = db.rawQuery( "select count(*) as COUNT from " + tableName + ";", null );
            
            // moveToFirst fails only when the count query returns no row, and that case also ends
            // in true.
            if ( cursor.moveToFirst() )
            {
                final int defaultColumnIndex = 0;
                
                final int count = cursor.getInt( defaultColumnIndex );
                cursor.close();
                
                if ( count > 1000 )
                {
                    return false;
                }
            }
            else
            {
                cursor.close();
            }
        }
        return true;
        
    }
    
    private static HashMap < String, Boolean > getColumnNames( SQLiteDatabase db, final String tableName )
    {
        HashMap < String, Boolean > map = new HashMap < String, Boolean >();
        Cursor cursor = null;
        
        cursor = db.rawQuery( "PRAGMA table_info(" + tableName + ")", null );
        
        if ( cursor.moveToFirst() )
        {
            do
            {
                if ( cursor.getString( 1 ) != null )
                {
                    map.put( cursor.getString( 1 ).toUpperCase(), true );
                }
            }
            while ( cursor.moveToNext() );
        }
        cursor.close();
        
        return map;
    }
    
    /**
     * Reads one zip entry line by line as tab-separated text and inserts each data line into
     * city_name through one compiled statement. The first line of each entry is a header, and the
     * passed-in rowArray is returned with any extra rows appended.
     */
    private static ArrayList parseRecords( SQLiteDatabase db, ZipInputStream zipStream, HashMap columnNames, ArrayList rowArray, String[] tables ) throws IOException
    {
        // The reader is never closed here, because closing it would also close zipStream, which
        // importCityFile still reads for the following entries.
        BufferedReader reader = new BufferedReader( new InputStreamReader( zipStream ) );
        final boolean needsPreparse = tables.length > 1;
        
        // Local to each call, so the first line of every zip entry is taken as that entry's
        // header.
        boolean firstRow = true;
        ArrayList headerColumns = new ArrayList();
        String[] lineFields = null;
        ArrayList columns = new ArrayList();
        String singleLine = null;
        
        final String insertCityName = "insert or replace into city_name ( " + "suggest_text_1" + ", " + "suggest_text_2" + ", " + MyDatColumns.latitudeColumn + ", " + MyDatColumns.longitudeColumn + " ) "
                + "values ( ?, ?, ?, ?); ";
        
        SQLiteStatement insertStatement = db.compileStatement( insertCityName );
        int suggest1 = 0;
        int suggest2 = 1;
        int lat = 2;
        int lon = 3;
        
        while ( ( singleLine = reader.readLine() ) != null )
        {
            lineFields = singleLine.split( "\t" );
            columns.clear();
            
            Collections.addAll( columns, lineFields );
            
            if ( firstRow == true )
            {
                // Header row: keep the names that match a table column, mark the others "false".
                firstRow = false;
                for ( String attributeName : ( ArrayList < String > )columns )
                {
                    // Quotes are stripped and keys are uppercase, so "LATITUDE" or "\"LATITUDE\""
                    // is kept, while a header written as "Latitude" becomes "false".
                    String attr = attributeName.replaceAll( "\"", "" );
                    if ( columnNames.containsKey( attr ) )
                    {
                        headerColumns.add( attr );
                    }
                    else
                    {
                        if ( columnNames.containsKey( attr.toLowerCase() ) )
                        {
                            headerColumns.add( attr );
                        }
                        else
                        {
                            headerColumns.add( "false" );
                        }
                    }
                }
            }
            else
            {
                insertStatement.clearBindings();
                
                // Bind indexes are 1-based, hence the +1. Fields bind by position whatever the
                // header says. Example: "Springfield\tIL\t39.78\t-89.65" binds ("Springfield",
                // "IL", 39.78, -89.65).
                insertStatement.bindString( suggest1 + 1, ( String )columns.get( 0 ) );
                insertStatement.bindString( suggest2 + 1, ( String )columns.get( 1 ) );
                // A non-numeric latitude or longitude throws NumberFormatException, and a line
                // with fewer than four fields throws IndexOutOfBoundsException. importCityFile
                // catches both and rolls the import back.
                insertStatement.bindDouble( lat + 1, Double.valueOf( ( String )columns.get( 2 ) ) );
                insertStatement.bindDouble( lon + 1, Double.valueOf( ( String )columns.get( 3 ) ) );
                
                long retval = insertStatement.executeInsert();
                
                if ( -1 == retval && Util.loggingEnabled == true )
                {
                }
                
                // Only true when more than one table name was passed; it looks the three fields up
                // by header name and collects them as numbers in rowArray.
                if ( needsPreparse )
                {
                    ContentValues cvs = new ContentValues();
                    
                    int latitudeIndex = headerColumns.indexOf( "LATITUDE" );
                    int longitudeIndex = headerColumns.indexOf( "LONGITUDE" );
                    
                    final String uid = ( String )columns.get( headerColumns.indexOf( "U_ID" ) );
                    final String latitude = ( String )columns.get( latitudeIndex );
                    final String longitude = ( String )columns.get( longitudeIndex );
                    
                    cvs.put( "U_ID", Double.valueOf( uid ) );
                    cvs.put( "LATITUDE", Double.valueOf( latitude ) );
                    cvs.put( "LONGITUDE", Double.valueOf( longitude ) );
                    rowArray.add( cvs );
                }
            }
        }
        
        insertStatement.close();
        return rowArray;
    }
    
    /**
     * Opens the import file, a zip archive named after the first table in uppercase, and loads
     * every entry in one transaction. On a committed import with logging off, the file is deleted.
     */
    private void importCityFile( SQLiteDatabase db, Context context, String[] tables )
    {
        final boolean loggingEnabled = Util.loggingEnabled;
        
        HashMap < String, Boolean > columnNames = getColumnNames( db, tables[ 0 ] );
        
        InputStream in = null;
        String filename = null;
        String state = Environment.getExternalStorageState();
        
        // Uses the root of external storage when it is mounted and the app's files directory
        // otherwise; for city_name both paths end in "/CITY_NAME".
        if ( state.compareTo( Environment.MEDIA_MOUNTED ) == 0 )
        {
            filename = Environment.getExternalStorageDirectory().getPath() + "/" + tables[ 0 ].toUpperCase();
        }
        else
        {
            if ( context.getApplicationContext().getFilesDir() != null )
            {
                filename = context.getFilesDir().getPath() + "/" + tables[ 0 ].toUpperCase();
            }
        }
        
        try
        {
            if ( loggingEnabled )
            {
            }
            // A missing file raises FileNotFoundException, an IOException, which lands in the
            // catch below.
            FileInputStream fis = new FileInputStream( filename );
            in = fis;
        }
        catch ( IOException e )
        {
            if ( loggingEnabled )
            {
            }
            if ( Util.loggingEnabled == false )
            {
                File f = new File( filename );
                f.delete();
            }
            // city_name now exists but is empty, so createCityTable tries the import again on a
            // later start.
            return;
        }
        
        ArrayList rowArray = new ArrayList();
        ZipInputStream zipStream = null;
        boolean imported = false;
        
        try
        {
            zipStream = new ZipInputStream( in );
            
            // All entries go into one transaction. An IOException or runtime exception on any entry skips
            // setTransactionSuccessful, and endTransaction in the finally block rolls the whole
            // import back.
            db.beginTransaction();
            
            // Each zip entry is parsed in turn; closeEntry moves the stream past whatever the
            // entry still holds before the next getNextEntry.
            while ( zipStream.getNextEntry() != null )
            {
                rowArray = parseRecords( db, zipStream, columnNames, rowArray, tables );
                
                zipStream.closeEntry();
            }
            
            zipStream.close();
            zipStream = null;
            
            db.setTransactionSuccessful();
            // Set only after setTransactionSuccessful, so it is true only when the transaction
            // will commit.
            imported = true;
            in.close();
            in = null;
        }
        catch ( IOException e )
        {
            if ( loggingEnabled )
            {
            }
        }
        catch ( RuntimeException e )
        {
            if ( loggingEnabled )
            {
            }
        }
        finally
        {
            // endTransaction commits only if setTransactionSuccessful ran. The streams closed on
            // the success path were set to null first.
            db.endTransaction();
            DatabaseHelper.closeQuietly( zipStream );
            DatabaseHelper.closeQuietly( in );
        }
        
        // With logging off, the file is deleted once the import was committed.
        // With logging on, it is kept.
        if ( filename != null && imported && Util.loggingEnabled == false )
        {
            File f = new File( filename );
            f.delete();
        }
    }
    
    /**
     * Opened once by the constructor and shared by findCity and CityNameSuggestionsAdapter for the
     * life of the process.
     */
    static SQLiteDatabase database = null;
    private static Cursor cursor = null;
    
    /**
     * Exact match on suggest_text_1, returning all five projection columns. The caller owns the
     * returned cursor and has to close it.
     */
    public final Cursor findCity( final String cityName )
    {
        
        Cursor result = database.query( "city_name", columns, columns[ 1 ] + "=?", new String[]
        { cityName }, null, null, null );
        if ( Util.loggingEnabled )
        {
            result.getColumnCount();
        }
        return result;
        
    }
}
