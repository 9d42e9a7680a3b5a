/*
 * Defines the points table of named places with state, county, country, coordinates and a zip code
 * status, and holds the queries callers run against it: a row count, a name-and-state text search
 * and a coordinate neighbourhood search. Its CREATE and index statements feed
 * DatabaseTable.create.
 */
package com.mivanix.common.data.tables;

/**
 * returns cities with latitude and longitude => name [,|, ]? state
 */
public class PointsTable extends DatabaseTable {

    public static final String TABLE_NAME = "points";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_STATE = "state";
    public static final String COLUMN_COUNTY = "county";
    public static final String COLUMN_COUNTRY = "country";
    public static final String COLUMN_LATITUDE = "latitude";
    public static final String COLUMN_LONGITUDE = "longitude";
    public static final String COLUMN_ZIPCODESTATUS = "zipcode_status";

    /**
     * Yields one row whose single column is the number of rows.
     */
    public static final String SQL_GET_COUNT = "SELECT COUNT (*) FROM " + TABLE_NAME + ";";

    /**
     * Needs five bound arguments, one LIKE pattern per separator form between name and state (',
     * ', ' ,', ' ', ',', ' , '), so 'Springfield IL' or 'Springfield,IL' still match. id comes
     * back as _id, the column Android cursor adapters expect, and name_state always uses the ', '
     * form, e.g. 'Springfield, IL'.
     */
    public static final String SQL_GET_CITIES_BY_NAME = "SELECT " +
            COLUMN_ID + " as _id, " +
            COLUMN_NAME  + "," +
            COLUMN_STATE + "," +
            COLUMN_COUNTY + "," +
            COLUMN_COUNTRY + "," +
            COLUMN_LATITUDE  + "," +
            COLUMN_LONGITUDE + "," +
            COLUMN_NAME + " || ', ' || " + COLUMN_STATE + " as name_state, " +
            COLUMN_COUNTY + " || ' County' as county" +
            " FROM " + TABLE_NAME +
            " WHERE " +
            COLUMN_NAME + " || ', ' || " + COLUMN_STATE + " LIKE ? OR " +
            COLUMN_NAME + " || ' ,' || " + COLUMN_STATE + " LIKE ? OR " +
            COLUMN_NAME + " || ' ' || " + COLUMN_STATE + " LIKE ? OR " +
            COLUMN_NAME + " || ',' || " + COLUMN_STATE + " LIKE ? OR " +
            COLUMN_NAME + " || ' , ' || " + COLUMN_STATE + " LIKE ? " +
            "ORDER BY " + COLUMN_NAME + " ASC;";

    /**
     * Needs four bound arguments in the order latitude, latitude, longitude, longitude; a row
     * passes when its squared distance in degrees is at most 1. With center (40, -75), a point at
     * (40.6, -74.3) gives 0.36 + 0.49 = 0.85 and passes, while (41, -74.5) gives 1.25 and fails.
     * Only statuses 'P', 'S' or empty pass; a NULL status fails every comparison.
     */
    public static final String SQL_GET_CITIES_BY_CENTER = "SELECT " +
            COLUMN_ID + " as _id, " +
            COLUMN_NAME  + "," +
            COLUMN_STATE + "," +
            COLUMN_COUNTY + "," +
            COLUMN_COUNTRY + "," +
            COLUMN_LATITUDE  + "," +
            COLUMN_LONGITUDE + "," +
            COLUMN_ZIPCODESTATUS +
            " FROM " + TABLE_NAME +
            "  WHERE " +
            "((" + COLUMN_LATITUDE + " - ?) * (" + COLUMN_LATITUDE + " - ?)) + ((" + COLUMN_LONGITUDE + " - ?) * (" + COLUMN_LONGITUDE + " - ?)) <= 1 AND (" +
            COLUMN_ZIPCODESTATUS + " == 'P' OR " + COLUMN_ZIPCODESTATUS + " == 'S' OR " + COLUMN_ZIPCODESTATUS + " == '' );";

    private static final String SQL_CREATE = "CREATE TABLE "
            + TABLE_NAME + " ("
            + COLUMN_ID + " TEXT PRIMARY KEY"
            + ", " + COLUMN_NAME + " TEXT"
            + ", " + COLUMN_STATE + " TEXT"
            + ", " + COLUMN_COUNTY + " TEXT"
            + ", " + COLUMN_COUNTRY + " TEXT"
            + "," + COLUMN_LATITUDE + " REAL"
            + "," + COLUMN_LONGITUDE + " REAL"
            + "," + COLUMN_ZIPCODESTATUS + " TEXT"
            + ");";

    private static final String SQL_CREATE_NAME_INDEX = "CREATE INDEX city_name_index ON " + TABLE_NAME + "(" + COLUMN_NAME + " COLLATE NOCASE);";
    private static final String SQL_CREATE_LATITUDE_INDEX = "CREATE INDEX latitude_index ON " + TABLE_NAME + "(" + COLUMN_LATITUDE + " COLLATE NOCASE);";
    private static final String SQL_CREATE_LONGITUDE_INDEX = "CREATE INDEX longitude_index ON " + TABLE_NAME + "(" + COLUMN_LONGITUDE + " COLLATE NOCASE);";

    public String getCreateSql() {
        return SQL_CREATE;
    }

    public String getCreateIndexSql() {
        // Joins the three index statements into one string, each ending in its own semicolon.
        return SQL_CREATE_NAME_INDEX + SQL_CREATE_LATITUDE_INDEX + SQL_CREATE_LONGITUDE_INDEX;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
