/*
 * Holds static state around a SQLCipher open helper: cached writable and readable database
 * handles, a nested column-name holder for an amenities table, two string maps and a shared cursor
 * loader. The protected constructor passes null for context, name and factory and 0 as version.
 * onCreate and onUpgrade have empty bodies, so no schema work runs through this helper's
 * callbacks. getHelper returns whatever sInstance currently holds.
 */
package com.drarevo.android.LoadBoard;

import android.net.Uri;
import android.provider.BaseColumns;

import com.commonsware.cwac.loaderex.acl.SQLCipherCursorLoader;

import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DatabaseTempHelper extends SQLiteOpenHelper
{
  /**
   * Miles per meter. Example: 5000 m times this factor gives about 3.107 miles, and 1609.344 m
   * gives about 1.0.
   */
  private static final Double METERS_TO_MILES = 0.00062137119;
  /**
   * volatile, so a handle stored by one thread is seen by other threads without extra locking.
   */
  private static volatile SQLiteDatabase writableDb = null;
  private static volatile SQLiteDatabase readableDb = null;
    
  /**
   * getHelper returns this as is, so it yields null until something assigns it.
   */
  private volatile static DatabaseTempHelper sInstance = null;
    
  public static DatabaseTempHelper getHelper()
  {
    return sInstance;
  }

  @Override
  public void onCreate(SQLiteDatabase db) 
  {
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
  }
    
  protected DatabaseTempHelper()
  {
    super(null, null, null, 0);
  }
    
  /**
   * Implementing BaseColumns brings in the _ID constant ("_id"), which idColumn starts with.
   */
  public static final class MyDatColumns implements BaseColumns
  {
    /**
     * Parsed once, when the class is initialized, from the fixed provider string for the amenities
     * path.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.drarevo.mydat.trucker_amenities.Provider/trucker_amenities");
    
    /**
     * Non-final and starting null, so reading it before it is assigned yields null; concatenated
     * into SQL it would become the text "null".
     */
    public static String CREATE_TABLE_SQL = null;
    public static String idColumn = _ID;
    
    /**
     * Ninety-four numbered amenity column names, all starting null like CREATE_TABLE_SQL.
     */
    public static String amenityColumn1 = null;
    public static String amenityColumn2 = null;
    public static String amenityColumn3 = null;
    public static String amenityColumn4 = null;
    public static String amenityColumn5 = null;
    public static String amenityColumn6 = null;
    public static String amenityColumn7 = null;
    public static String amenityColumn8 = null;
    public static String amenityColumn9 = null;
    public static String amenityColumn10 = null;
    public static String amenityColumn11 = null;
    public static String amenityColumn12 = null;
    public static String amenityColumn13 = null;
    public static String amenityColumn14 = null;
    public static String amenityColumn15 = null;
    public static String amenityColumn16 = null;
    public static String amenityColumn17 = null;
    public static String amenityColumn18 = null;
    public static String amenityColumn19 = null;
    public static String amenityColumn20 = null;
    public static String amenityColumn21 = null;
    public static String amenityColumn22 = null;
    public static String amenityColumn23 = null;
    public static String amenityColumn24 = null;
    public static String amenityColumn25 = null;
    public static String amenityColumn26 = null;
    public static String amenityColumn27 = null;
    public static String amenityColumn28 = null;
    public static String amenityColumn29 = null;
    public static String amenityColumn30 = null;
    public static String amenityColumn31 = null;
    public static String amenityColumn32 = null;
    public static String amenityColumn33 = null;
    public static String amenityColumn34 = null;
    public static String amenityColumn35 = null;
    public static String amenityColumn36 = null;
    public static String amenityColumn37 = null;
    public static String amenityColumn38 = null;
    public static String amenityColumn39 = null;
    public static String amenityColumn40 = null;
    public static String amenityColumn41 = null;
    public static String amenityColumn42 = null;
    public static String amenityColumn43 = null;
    public static String amenityColumn44 = null;
    public static String amenityColumn45 = null;
    public static String amenityColumn46 = null;
    public static String amenityColumn47 = null;
    public static String amenityColumn48 = null;
    public static String amenityColumn49 = null;
    public static String amenityColumn50 = null;
    public static String amenityColumn51 = null;
    public static String amenityColumn52 = null;
    public static String amenityColumn53 = null;
    public static String amenityColumn54 = null;
    public static String amenityColumn55 = null;
    public static String amenityColumn56 = null;
    public static String amenityColumn57 = null;
    public static String amenityColumn58 = null;
    public static String amenityColumn59 = null;
    public static String amenityColumn60 = null;
    public static String amenityColumn61 = null;
    public static String amenityColumn62 = null;
    public static String amenityColumn63 = null;
    public static String amenityColumn64 = null;
    public static String amenityColumn65 = null;
    public static String amenityColumn66 = null;
    public static String amenityColumn67 = null;
    public static String amenityColumn68 = null;
    public static String amenityColumn69 = null;
    public static String amenityColumn70 = null;
    public static String amenityColumn71 = null;
    public static String amenityColumn72 = null;
    public static String amenityColumn73 = null;
    public static String amenityColumn74 = null;
    public static String amenityColumn75 = null;
    public static String amenityColumn76 = null;
    public static String amenityColumn77 = null;
    public static String amenityColumn78 = null;
    public static String amenityColumn79 = null;
    public static String amenityColumn80 = null;
    public static String amenityColumn81 = null;
    public static String amenityColumn82 = null;
    public static String amenityColumn83 = null;
    public static String amenityColumn84 = null;
    public static String amenityColumn85 = null;
    public static String amenityColumn86 = null;
    public static String amenityColumn87 = null;
    public static String amenityColumn88 = null;
    public static String amenityColumn89 = null;
    public static String amenityColumn90 = null;
    public static String amenityColumn91 = null;
    public static String amenityColumn92 = null;
    public static String amenityColumn93 = null;
    public static String amenityColumn94 = null;
    /**
     * The coordinate column names also start null.
     */
    public static String LATITUDE = null;
    public static String LONGITUDE = null;
  }
    
  /**
   * cacheA has to be created before use, while cacheB is created when the class is initialized and
   * is ready at once.
   */
  private static HashMap<String, String> cacheA = null;
  private static HashMap<String, String> cacheB = new HashMap<String, String>();
    
  /**
   * A single static loader shared by all callers; it starts null.
   */
  public static SQLCipherCursorLoader loader = null;
}
