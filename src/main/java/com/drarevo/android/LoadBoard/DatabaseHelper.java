package com.drarevo.android.LoadBoard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;

import com.commonsware.cwac.loaderex.acl.SQLCipherCursorLoader;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;
import net.sqlcipher.database.SQLiteStatement;

/**
 * The SQLCipher database "mydat.db" (version 1) and its queries. Every table has _id; the first
 * named column is unique (rows are replaced by it) except in loads, events and the _temp tables.
 * - trucker_amenities (every stop kind, by STOP_TYPE: Truck, Pride, Rest, Scales, Store),
 *   hotel_for_truckers, trucker_services, one row a place: U_ID (the server's id), NAME, ADDRESS,
 *   CITY, STATE, PHONE, LATITUDE, LONGITUDE, UPDATE_DATE, HIGHLIGHT, then
 *   amenities: LOCATION_ID, STOP_TYPE, INTERSTATE, DIESEL_PRICE, FOOD_OPTIONS_1..5, PARKING,
 *   PAID_PARKING, PAVEMENT, ELECTRIFICATION, SHOWERS, SCALES, TRUCK_WASH, TRAILER_WASH, WIFI,
 *   LAUNDRY, DOCUMENT_SERVICES, FUEL_PUMPS, SERVICE_BAYS, BULK_DEF;
 *   hotels: OFFER, OFFER_FLAG, RES_PHONE, FEATURES, PARKING, OVERALL_RATING;
 *   services: MAIN_CATEGORY, SUB_CATEGORY, HOURS, HOURS_STATE.
 *   Coordinates are REAL, the rest text (flags "Y"/"N"). They are loaded from the downloaded zip
 *   files TRUCKER_AMENITIES, HOTEL_FOR_TRUCKERS, TRUCKER_SERVICES (tab-separated lines, the first
 *   line of each entry names the columns; unknown names are skipped) and updated from the feeds
 *   (FeedRequest rows under the same names). The zip FUEL_UPDATE (U_ID, DIESEL_PRICE) sets prices.
 * - <place table>_temp: the list on screen, in its order, with DISTANCE (miles) and HEADING
 *   (N, NE, ... from the user to the place); the detail screens and maps read it.
 * - loads: the loads answer's fields (the R.string tag* names: fromCity, toCity, ...), logoId, and
 *   IMAGE (the company logo as Base64, copied from logo_images by logoId).
 * - logo_images: LOGO_ID, UPDATE_DATE, IMAGE (Base64), from the zip LOGO_IMAGES of image files
 *   named LOGO_ID.ext.
 * - ratings: U_ID, FOOD_RATING, PARKING_RATING, SERVICE_RATING, CLEAN_RATING, UPDATE_DATE, OVERALL_RATING (all but the date numbers).
 * - events: requests logged for PushTrackingTask (TIMESTAMP, REQUEST, KEY, VALUE, DEST_STATE,
 *   STOP_TYPE, BUTTON, LATITUDE, LONGITUDE).
 * - inventory: TABLE_NAME, UPDATE_DATE (ms) of a table's last import from a file.
 * The city names live in CityDbHelper's own database, created by MyDatColumns.cityNameCreateTable.
 */
public class DatabaseHelper extends SQLiteOpenHelper
{
    private static final String KEY = "mydat";
    private static final double METERS_TO_MILES = 0.00062137119;
    private static final String[] COMPASS = { "N", "NE", "E", "SE", "S", "SW", "W", "NW" };
    private static final String PLACE = "U_ID,NAME,ADDRESS,CITY,STATE,PHONE,LATITUDE,LONGITUDE,UPDATE_DATE,HIGHLIGHT,";
    private static final String[] PLACE_TABLES = { "trucker_amenities", "hotel_for_truckers", "trucker_services" };
    private static final HashMap<String, String[]> TABLES = new HashMap<String, String[]>();

    static
    {
        TABLES.put("trucker_amenities", (PLACE + "LOCATION_ID,STOP_TYPE,INTERSTATE,DIESEL_PRICE,FOOD_OPTIONS_1,FOOD_OPTIONS_2,"
                + "FOOD_OPTIONS_3,FOOD_OPTIONS_4,FOOD_OPTIONS_5,PARKING,PAID_PARKING,PAVEMENT,ELECTRIFICATION,SHOWERS,SCALES,"
                + "TRUCK_WASH,TRAILER_WASH,WIFI,LAUNDRY,DOCUMENT_SERVICES,FUEL_PUMPS,SERVICE_BAYS,BULK_DEF").split(","));
        TABLES.put("hotel_for_truckers", (PLACE + "OFFER,OFFER_FLAG,RES_PHONE,FEATURES,PARKING,OVERALL_RATING").split(","));
        TABLES.put("trucker_services", (PLACE + "MAIN_CATEGORY,SUB_CATEGORY,HOURS,HOURS_STATE").split(","));
        for (String table : PLACE_TABLES)
        {
            ArrayList<String> columns = new ArrayList<String>(Arrays.asList(TABLES.get(table)));
            Collections.addAll(columns, "DISTANCE", "HEADING");
            TABLES.put(table + "_temp", columns.toArray(new String[columns.size()]));
        }
        TABLES.put("loads", ("fromCity,fromState,toCity,toState,equipment,fromDeadhead,ltl,comments,companyName,contactName,"
                + "contactPhone,earliestAvailable,fromLatitude,fromLongitude,miles,milesType,referenceId,startDate,logoId,IMAGE").split(","));
        TABLES.put("logo_images", new String[] { "LOGO_ID", "UPDATE_DATE", "IMAGE" });
        TABLES.put("ratings", new String[] { "U_ID", "FOOD_RATING", "PARKING_RATING", "SERVICE_RATING", "CLEAN_RATING", "UPDATE_DATE", "OVERALL_RATING" });
        TABLES.put("events", new String[] { "TIMESTAMP", "REQUEST", "KEY", "VALUE", "DEST_STATE", "STOP_TYPE", "BUTTON", "LATITUDE", "LONGITUDE" });
        TABLES.put("inventory", new String[] { "TABLE_NAME", "UPDATE_DATE" });
    }

    private static volatile DatabaseHelper sInstance = null;
    private static volatile SQLiteDatabase database = null;

    public SQLiteStatement updateRatingStatement = null;
    private String updatingTable = null;

    /**
     * Column names and SQL. The names are the app's column strings (R.string.DISTANCE and so on),
     * which initColumns reads, so the screens that look columns up by R.string find the same ones.
     */
    public static final class MyDatColumns
    {
        public static String idColumn = "_id";
        public static String uIdColumn = "U_ID";
        public static String locationIdColumn = "LOCATION_ID";
        public static String LOCATION_ID = locationIdColumn;
        public static String latitudeColumn = "LATITUDE";
        public static String LATITUDE = latitudeColumn;
        public static String longitudeColumn = "LONGITUDE";
        public static String LONGITUDE = longitudeColumn;
        public static String distanceColumn = "DISTANCE";
        public static String DISTANCE = distanceColumn;
        public static String headingColumn = "HEADING";
        public static String DIRECTION = headingColumn;
        public static String dieselPriceColumn = "DIESEL_PRICE";
        public static String DIESEL = dieselPriceColumn;
        public static String interstateColumn = "INTERSTATE";
        public static String nameColumn = "NAME";
        public static String stopTypeColumn = "STOP_TYPE";
        public static String highlightColumn = "HIGHLIGHT";
        public static String updateDateColumn = "UPDATE_DATE";
        public static String foodRatingColumn = "FOOD_RATING";
        public static String parkingRatingColumn = "PARKING_RATING";
        public static String serviceRatingColumn = "SERVICE_RATING";
        public static String cleanRatingColumn = "CLEAN_RATING";
        public static String tagFromDeadhead = "fromDeadhead";
        // the loads' deadhead miles, sorted as numbers
        public static String TRAILER_SYNC = tagFromDeadhead;
        public static String tagCompanyName = "companyName";

        public static final String INSERT_LOGO_IMAGE = "INSERT OR REPLACE INTO logo_images (LOGO_ID, UPDATE_DATE, IMAGE) VALUES (?, ?, ?)";
        public static final String UPDATE_LOGO_DATE = "UPDATE logo_images SET UPDATE_DATE = ? WHERE LOGO_ID = ?";
        public static String cityNameCreateTable = null;
        // binds U_ID, food, parking, service and clean ratings, date, overall rating
        public static String updateRatingsSql = null;

        static
        {
            buildSql();
        }

        public static void initColumns(Context context)
        {
            idColumn = context.getString(R.string._ID);
            uIdColumn = context.getString(R.string.U_ID);
            LATITUDE = latitudeColumn = context.getString(R.string.LATITUDE);
            LONGITUDE = longitudeColumn = context.getString(R.string.LONGITUDE);
            DISTANCE = distanceColumn = context.getString(R.string.DISTANCE);
            DIRECTION = headingColumn = context.getString(R.string.HEADING);
            DIESEL = dieselPriceColumn = context.getString(R.string.DIESEL_PRICE);
            interstateColumn = context.getString(R.string.INTERSTATE);
            nameColumn = context.getString(R.string.NAME);
            stopTypeColumn = context.getString(R.string.STOP_TYPE);
            foodRatingColumn = context.getString(R.string.FOOD_RATING);
            parkingRatingColumn = context.getString(R.string.PARKING_RATING);
            serviceRatingColumn = context.getString(R.string.SERVICE_RATING);
            cleanRatingColumn = context.getString(R.string.CLEAN_RATING);
            TRAILER_SYNC = tagFromDeadhead = context.getString(R.string.tagFromDeadhead);
            tagCompanyName = context.getString(R.string.tagCompanyName);
            buildSql();
        }

        private static void buildSql()
        {
            cityNameCreateTable = "CREATE TABLE city_name (_id INTEGER PRIMARY KEY AUTOINCREMENT, suggest_text_1 TEXT, "
                    + "suggest_text_2 TEXT, " + latitudeColumn + " REAL, " + longitudeColumn + " REAL);";
            updateRatingsSql = "INSERT OR REPLACE INTO ratings (" + uIdColumn + ", " + foodRatingColumn + ", " + parkingRatingColumn
                    + ", " + serviceRatingColumn + ", " + cleanRatingColumn + ", " + updateDateColumn + ", OVERALL_RATING) VALUES (?, ?, ?, ?, ?, ?, ?)";
        }
    }

    private DatabaseHelper(Context context)
    {
        super(context, "mydat.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        for (Map.Entry<String, String[]> table : TABLES.entrySet())
        {
            String name = table.getKey();
            boolean keyed = !name.endsWith("_temp") && !name.equals("loads") && !name.equals("events");
            StringBuilder sql = new StringBuilder("CREATE TABLE ").append(name).append(" (_id INTEGER");
            // the _temp tables keep their rows in insertion order (rowid), whatever _id they copy
            sql.append(name.endsWith("_temp") ? "" : " PRIMARY KEY AUTOINCREMENT");
            for (String column : table.getValue())
            {
                boolean real = column.equals("LATITUDE") || column.equals("LONGITUDE") || column.equals("DISTANCE");
                sql.append(", \"").append(column).append(real ? "\" REAL" : name.equals("ratings") && !column.equals("UPDATE_DATE") ? "\" INTEGER" : "\" TEXT");
                if (keyed && column.equals(table.getValue()[0]))
                    sql.append(" UNIQUE");
            }
            db.execSQL(sql.append(")").toString());
            if (keyed && hasLocation(name))
                db.execSQL(locationIndexSql(name));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        for (String table : TABLES.keySet())
            db.execSQL("DROP TABLE IF EXISTS " + table);
        onCreate(db);
    }

    public static DatabaseHelper getHelper()
    {
        return sInstance;
    }

    /**
     * Opens the database once per process; later calls answer the open one.
     */
    public static synchronized SQLiteDatabase openDatabase(Context context)
    {
        if (sInstance == null)
            sInstance = new DatabaseHelper(context.getApplicationContext());
        if (database == null || !database.isOpen())
            database = sInstance.getWritableDatabase(KEY);
        return database;
    }

    public static SQLiteDatabase getDatabase(Context context)
    {
        return openDatabase(context);
    }

    /**
     * Replaces each place table whose downloaded file is present, then deletes the file, so a call
     * without new files only opens the database.
     */
    public static SQLiteDatabase rebuildDatabase(Context context)
    {
        SQLiteDatabase db = openDatabase(context);
        for (String table : PLACE_TABLES)
        {
            File file = new File(importDir(context), table.toUpperCase(Locale.US));
            if (!file.exists())
                continue;
            ArrayList<ContentValues> rows = readZipRows(file);
            if (rows != null)
            {
                replaceRows(db, table, rows);
                setUpdated(db, table);
            }
            file.delete();
        }
        return db;
    }

    public static boolean tableExists(String tableName)
    {
        return count("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = ?", tableName) > 0;
    }

    public static int getLogosCount()
    {
        return (int) count("SELECT count(*) FROM logo_images");
    }

    public static Date getLastModified(String tableName)
    {
        if (database == null)
            return null;
        Cursor cursor = database.rawQuery("SELECT UPDATE_DATE FROM inventory WHERE TABLE_NAME = ?", new String[] { tableName });
        try
        {
            return cursor.moveToFirst() ? new Date(cursor.getLong(0)) : null;
        }
        finally
        {
            cursor.close();
        }
    }

    public static Date getLastUpdateDate(String tableName)
    {
        return getLastModified(tableName);
    }

    // The lists: the loader fills <table>_temp with the nearby rows, nearest first, and reads it.

    public static SQLCipherCursorLoader loadNearbyAmenities(Context context, Bundle args)
    {
        String stopType = args.getString(context.getString(R.string.STOP_TYPE), "Truck");
        return nearbyLoader(context, "trucker_amenities", args, " AND STOP_TYPE = ?", stopType);
    }

    public static SQLCipherCursorLoader loadNearbyHotels(Context context, Bundle args)
    {
        return nearbyLoader(context, "hotel_for_truckers", args, "");
    }

    public static SQLCipherCursorLoader loadNearbyServices(Context context, Bundle args)
    {
        String main = args.getString(context.getString(R.string.MAIN_CATEGORY), "");
        String sub = args.getString(context.getString(R.string.SUB_CATEGORY), "");
        if (sub.length() == 0)
            return nearbyLoader(context, "trucker_services", args, " AND MAIN_CATEGORY = ?", main);
        return nearbyLoader(context, "trucker_services", args, " AND MAIN_CATEGORY = ? AND SUB_CATEGORY = ?", main, sub);
    }

    /**
     * The loads on screen, in their order.
     */
    public static SQLCipherCursorLoader createAmenitiesLoader(Context context)
    {
        return new SQLCipherCursorLoader(context, openDatabase(context), "SELECT * FROM loads ORDER BY _id", null);
    }

    private static SQLCipherCursorLoader nearbyLoader(Context context, final String table, Bundle args, final String where,
            final String... whereArgs)
    {
        final SQLiteDatabase db = openDatabase(context);
        final double latitude = args.getDouble(MyDatColumns.LATITUDE);
        final double longitude = args.getDouble(MyDatColumns.LONGITUDE);
        final int miles = args.getInt(context.getString(R.string.BBOX), 150);
        return new SQLCipherCursorLoader(context, db, "SELECT * FROM " + table + "_temp ORDER BY rowid", null)
        {
            @Override
            public Cursor loadInBackground()
            {
                fillNearby(db, table, latitude, longitude, miles, where, whereArgs);
                return super.loadInBackground();
            }
        };
    }

    /**
     * Copies the rows within the box of the given miles around the point, with their distance and
     * heading, into table_temp, nearest first.
     */
    private static void fillNearby(SQLiteDatabase db, String table, double latitude, double longitude, int miles, String where,
            String[] whereArgs)
    {
        double latitudeSpan = miles / 69.0;
        double longitudeSpan = miles / (69.0 * Math.max(0.01, Math.cos(Math.toRadians(latitude))));
        ArrayList<String> args = new ArrayList<String>(Arrays.asList(Double.toString(latitude - latitudeSpan),
                Double.toString(latitude + latitudeSpan), Double.toString(longitude - longitudeSpan), Double.toString(longitude + longitudeSpan)));
        Collections.addAll(args, whereArgs);
        Cursor cursor = db.rawQuery("SELECT * FROM " + table + " WHERE LATITUDE BETWEEN ? AND ? AND LONGITUDE BETWEEN ? AND ?" + where,
                args.toArray(new String[args.size()]));
        ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
        float[] result = new float[2];
        while (cursor.moveToNext())
        {
            ContentValues row = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(cursor, row);
            Location.distanceBetween(latitude, longitude, row.getAsDouble("LATITUDE"), row.getAsDouble("LONGITUDE"), result);
            row.put("DISTANCE", Math.round(result[0] * METERS_TO_MILES * 10) / 10.0);
            row.put("HEADING", COMPASS[Math.round((result[1] + 360) % 360 / 45) % 8]);
            rows.add(row);
        }
        cursor.close();
        Collections.sort(rows, new Comparator<ContentValues>()
        {
            @Override
            public int compare(ContentValues left, ContentValues right)
            {
                return left.getAsDouble("DISTANCE").compareTo(right.getAsDouble("DISTANCE"));
            }
        });
        replaceRows(db, table + "_temp", rows);
    }

    // The detail screens and maps: the list on screen.

    public static Cursor queryAmenities(Context context)
    {
        return openDatabase(context).rawQuery("SELECT * FROM trucker_amenities_temp ORDER BY rowid", null);
    }

    public static Cursor queryHotels(Context context)
    {
        return openDatabase(context).rawQuery("SELECT * FROM hotel_for_truckers_temp ORDER BY rowid", null);
    }

    public static Cursor queryServices(Context context)
    {
        return openDatabase(context).rawQuery("SELECT * FROM trucker_services_temp ORDER BY rowid", null);
    }

    // A list sorted on screen is stored in its new order, so the detail screens page through it.

    public static void copyAmenitiesToTemp(Cursor cursor, Context context)
    {
        replaceRows(openDatabase(context), "trucker_amenities_temp", rowsOf(cursor));
    }

    public void prepareCursor(Cursor cursor, Context context)
    {
        copyAmenitiesToTemp(cursor, context);
    }

    public static void copyHotelsToTemp(Cursor cursor, Context context)
    {
        replaceRows(openDatabase(context), "hotel_for_truckers_temp", rowsOf(cursor));
    }

    public static void copyServicesToTemp(Cursor cursor, Context context)
    {
        replaceRows(openDatabase(context), "trucker_services_temp", rowsOf(cursor));
    }

    public static void copyLoadsToDatabase(Cursor cursor, Context context)
    {
        replaceRows(openDatabase(context), "loads", rowsOf(cursor));
    }

    public static void clearLoads(Context context)
    {
        openDatabase(context).delete("loads", null, null);
    }

    /**
     * Stores the loads of a search, each with its company's logo when logo_images has it.
     */
    public static void insertLoadsWithImages(ArrayList<ContentValues> loads, Context context)
    {
        SQLiteDatabase db = openDatabase(context);
        for (ContentValues load : loads)
        {
            String logoId = load.getAsString("logoId");
            if (logoId == null)
                continue;
            Cursor cursor = db.rawQuery("SELECT IMAGE FROM logo_images WHERE LOGO_ID = ?", new String[] { logoId });
            if (cursor.moveToFirst())
                load.put("IMAGE", cursor.getString(0));
            cursor.close();
        }
        storeRows(db, "loads", loads);
    }

    /**
     * Stores feed rows into one of the tables, replacing rows with the same key; names the table
     * does not have are skipped. Answers the number of rows stored.
     */
    public static int storeRows(Context context, String table, List<ContentValues> rows)
    {
        if (!TABLES.containsKey(table))
            throw new IllegalArgumentException("No table " + table);
        return storeRows(openDatabase(context), table, rows);
    }

    // Logos

    public static void importLogoImages(Context context)
    {
        File file = new File(importDir(context), "LOGO_IMAGES");
        if (!file.exists())
            return;
        SQLiteDatabase db = openDatabase(context);
        SQLiteStatement insert = db.compileStatement(MyDatColumns.INSERT_LOGO_IMAGE);
        String today = SimpleDateFormat.getDateInstance().format(new Date());
        ZipInputStream zip = null;
        db.beginTransaction();
        try
        {
            zip = new ZipInputStream(new FileInputStream(file));
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null)
            {
                String name = new File(entry.getName()).getName();
                if (entry.isDirectory() || name.indexOf('.') < 1)
                    continue;
                insert.clearBindings();
                insert.bindString(1, name.split("\\.")[0]);
                insert.bindString(2, today);
                insert.bindString(3, Base64.encodeToString(readAll(zip), Base64.DEFAULT));
                insert.executeInsert();
            }
            setUpdated(db, "logo_images");
            db.setTransactionSuccessful();
        }
        catch (IOException e)
        {
            // a broken file imports nothing
        }
        finally
        {
            db.endTransaction();
            insert.close();
            closeQuietly(zip);
            file.delete();
        }
    }

    public static byte[] readBytes(FileInputStream in) throws IOException
    {
        try
        {
            return readAll(in);
        }
        finally
        {
            in.close();
        }
    }

    /**
     * Answers null for bytes that are no image.
     */
    public static Drawable bytesToDrawable(byte[] bytes, Context context)
    {
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    // Fuel prices and the feeds

    /**
     * Sets the diesel prices from the downloaded FUEL_UPDATE file, then deletes it. False when there
     * was no readable file.
     */
    public boolean importFuelUpdates(Context context)
    {
        File file = new File(importDir(context), "FUEL_UPDATE");
        if (!file.exists())
            return false;
        ArrayList<ContentValues> rows = readZipRows(file);
        file.delete();
        if (rows == null)
            return false;
        SQLiteDatabase db = openDatabase(context);
        db.beginTransaction();
        try
        {
            for (ContentValues row : rows)
            {
                String uId = row.getAsString("U_ID");
                String price = row.getAsString("DIESEL_PRICE");
                if (uId != null && price != null)
                    db.execSQL("UPDATE trucker_amenities SET DIESEL_PRICE = ? WHERE U_ID = ?", new Object[] { price, uId });
            }
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
        return true;
    }

    public void analyzeTables(Context context)
    {
        openDatabase(context).execSQL("ANALYZE");
    }

    /**
     * The nearby queries' location index (the R-tree's role) is dropped while a feed updates its
     * table and built again after, as CityDbHelper does with its indexes around a bulk load.
     */
    public void beginRtreeUpdate(Context context, String table)
    {
        if (!TABLES.containsKey(table))
            throw new IllegalArgumentException("No table " + table);
        updatingTable = table;
        if (hasLocation(table))
            openDatabase(context).execSQL("DROP INDEX IF EXISTS " + table + "_location");
    }

    public void endRtreeUpdate(Context context)
    {
        if (updatingTable != null && hasLocation(updatingTable))
            openDatabase(context).execSQL(locationIndexSql(updatingTable));
        updatingTable = null;
    }

    // Ratings and the logged requests

    public static ParcelMap getRatingMap(String uId, Context context)
    {
        Cursor cursor = openDatabase(context).rawQuery("SELECT * FROM ratings WHERE U_ID = ?", new String[] { uId });
        try
        {
            return cursor.moveToFirst() ? ParcelMap.fromCursor(cursor) : null;
        }
        finally
        {
            cursor.close();
        }
    }

    public void insertEvent(ContentValues record, Context context)
    {
        record.put("TIMESTAMP", new SimpleDateFormat("yyyy.MM.dd-HH:mm:ss", Locale.US).format(new Date()));
        storeRows(openDatabase(context), "events", Collections.singletonList(record));
    }

    /**
     * The oldest logged request, or null when none waits.
     */
    public LocationEvent getPendingEvent(Context context)
    {
        Cursor cursor = openDatabase(context).rawQuery("SELECT * FROM events ORDER BY _id LIMIT 1", null);
        try
        {
            if (!cursor.moveToFirst())
                return null;
            ParcelMap row = ParcelMap.fromCursor(cursor);
            LocationEvent event = new LocationEvent();
            event.setTimestamp(row.map.get("TIMESTAMP"));
            event.setEventType(row.map.get("REQUEST"));
            event.setKey(row.map.get("KEY"));
            event.setValue(row.map.get("VALUE"));
            event.setDestState(row.map.get("DEST_STATE"));
            event.setStopType(row.map.get("STOP_TYPE"));
            event.setButton(row.map.get("BUTTON"));
            event.setLatitude(cursor.getDouble(cursor.getColumnIndex("LATITUDE")));
            event.setLongitude(cursor.getDouble(cursor.getColumnIndex("LONGITUDE")));
            return event;
        }
        finally
        {
            cursor.close();
        }
    }

    public void deletePendingEvent(Context context)
    {
        openDatabase(context).execSQL("DELETE FROM events WHERE _id = (SELECT min(_id) FROM events)");
    }

    /**
     * Where DownloadFile and the other downloads leave their files: the external storage root when
     * it is mounted, else the app's files directory.
     */
    static File importDir(Context context)
    {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            return Environment.getExternalStorageDirectory();
        return context.getApplicationContext().getFilesDir();
    }

    private static boolean hasLocation(String table)
    {
        return Arrays.asList(TABLES.get(table)).contains("LATITUDE");
    }

    private static String locationIndexSql(String table)
    {
        return "CREATE INDEX IF NOT EXISTS " + table + "_location ON " + table + " (LATITUDE, LONGITUDE)";
    }

    private static long count(String sql, String... args)
    {
        if (database == null)
            return 0;
        Cursor cursor = database.rawQuery(sql, args);
        try
        {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
        finally
        {
            cursor.close();
        }
    }

    private static void setUpdated(SQLiteDatabase db, String table)
    {
        ContentValues row = new ContentValues();
        row.put("TABLE_NAME", table);
        row.put("UPDATE_DATE", new Date().getTime());
        storeRows(db, "inventory", Collections.singletonList(row));
    }

    private static ArrayList<ContentValues> rowsOf(Cursor cursor)
    {
        ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
        if (cursor.moveToFirst())
        {
            do
            {
                ContentValues row = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, row);
                rows.add(row);
            }
            while (cursor.moveToNext());
        }
        return rows;
    }

    private static void replaceRows(SQLiteDatabase db, String table, List<ContentValues> rows)
    {
        db.beginTransaction();
        try
        {
            db.delete(table, null, null);
            storeRows(db, table, rows);
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
    }

    /**
     * Inserts each row's values under the table's column names (matched ignoring case; _id too),
     * as parameters.
     */
    private static int storeRows(SQLiteDatabase db, String table, List<ContentValues> rows)
    {
        HashMap<String, String> known = new HashMap<String, String>();
        known.put("_ID", "_id");
        for (String column : TABLES.get(table))
            known.put(column.toUpperCase(Locale.US), column);
        int stored = 0;
        db.beginTransaction();
        try
        {
            for (ContentValues row : rows)
            {
                StringBuilder columns = new StringBuilder();
                StringBuilder marks = new StringBuilder();
                ArrayList<Object> values = new ArrayList<Object>();
                for (Map.Entry<String, Object> value : row.valueSet())
                {
                    String column = known.get(value.getKey().toUpperCase(Locale.US));
                    if (column == null)
                        continue;
                    columns.append(values.isEmpty() ? "\"" : ", \"").append(column).append('"');
                    marks.append(values.isEmpty() ? "?" : ", ?");
                    values.add(value.getValue());
                }
                if (values.isEmpty())
                    continue;
                db.execSQL("INSERT OR REPLACE INTO " + table + " (" + columns + ") VALUES (" + marks + ")", values.toArray());
                stored++;
            }
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
        return stored;
    }

    /**
     * The rows of every entry of a zip of tab-separated lines, each entry starting with its line of
     * column names; null when the file cannot be read.
     */
    private static ArrayList<ContentValues> readZipRows(File file)
    {
        ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
        ZipInputStream zip = null;
        try
        {
            zip = new ZipInputStream(new FileInputStream(file));
            while (zip.getNextEntry() != null)
            {
                // not closed: that would close the zip before its next entry
                BufferedReader reader = new BufferedReader(new InputStreamReader(zip, "UTF-8"));
                String[] header = null;
                String line;
                while ((line = reader.readLine()) != null)
                {
                    String[] fields = line.split("\t", -1);
                    if (header == null)
                    {
                        header = fields;
                        continue;
                    }
                    ContentValues row = new ContentValues();
                    for (int i = 0; i < header.length && i < fields.length; i++)
                        row.put(header[i].replaceAll("\"", ""), fields[i].isEmpty() ? null : fields[i]); // an empty cell is no value
                    rows.add(row);
                }
            }
            return rows;
        }
        catch (IOException e)
        {
            return null;
        }
        finally
        {
            closeQuietly(zip);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1)
            out.write(buffer, 0, read);
        return out.toByteArray();
    }

    static void closeQuietly(Closeable in)
    {
        try
        {
            if (in != null)
                in.close();
        }
        catch (IOException e)
        {
        }
    }
}
