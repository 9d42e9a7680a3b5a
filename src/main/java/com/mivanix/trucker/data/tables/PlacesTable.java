/*
 * Defines the places table schema and the SQL text used to query it. Static strings hold fixed
 * queries; buildSqlFindByBoundsWithTagFilters appends a tag condition to the bounding-box query
 * with one placeholder per tag value, so the caller binds the four bounds first and then the tag
 * arguments in the order the filters are walked.
 */
package com.mivanix.trucker.data.tables;

import com.mivanix.common.data.tables.DatabaseTable;
import com.mivanix.trucker.domain.TagFilter;

import java.util.List;

public class PlacesTable extends DatabaseTable {
    public final static String TABLE_NAME = "places";
    public final static String COLUMN_ID = "id";
    public final static String COLUMN_NAME = "name";
    public final static String COLUMN_LATITUDE = "latitude";
    public final static String COLUMN_LONGITUDE = "longitude";
    public final static String COLUMN_JSON = "json";
    public final static String COLUMN_FUEL_JSON = "fuel_json";
    public final static String COLUMN_TAGS = "tags";

    public static String SQL_GET_COUNT = "SELECT COUNT (*) FROM " + TABLE_NAME + ";";
    private static String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + " (" +
            COLUMN_ID + " TEXT PRIMARY KEY, " +
            COLUMN_NAME + " TEXT, " +
            COLUMN_LATITUDE + " REAL, " +
            COLUMN_LONGITUDE + " REAL, " +
            COLUMN_JSON + " TEXT, " +
            COLUMN_FUEL_JSON + " TEXT, " +
            COLUMN_TAGS + " TEXT);";

    /**
     * Three CREATE INDEX statements in one string; the name index uses NOCASE collation so it
     * matches name comparisons made with NOCASE.
     */
    private static String SQL_CREATE_INDEX = "CREATE INDEX " + COLUMN_NAME + "_index ON " + TABLE_NAME + "(" + COLUMN_NAME + " COLLATE NOCASE);" +
            "CREATE INDEX " + COLUMN_LATITUDE + "_index ON " + TABLE_NAME + "(" + COLUMN_LATITUDE + ");" +
            "CREATE INDEX " + COLUMN_LONGITUDE + "_index ON " + TABLE_NAME + "(" + COLUMN_LONGITUDE + ");";

    public static String SQL_GET_PLACES_WITH_FUEL =
            "SELECT " +
                    TABLE_NAME + "." + COLUMN_JSON + ", " +
                    TABLE_NAME + "." + COLUMN_NAME + ", " +
                    TABLE_NAME + "." + COLUMN_FUEL_JSON +
            " FROM " + TABLE_NAME +
            " WHERE " + TABLE_NAME + "." + COLUMN_FUEL_JSON + " IS NOT NULL;";

    /**
     * Bounds are strict and are bound in this order: lower latitude, upper latitude, lower
     * longitude, upper longitude.
     */
    public static String SQL_GET_PLACES_BY_RADIUS =
            "SELECT id as _id, * FROM places WHERE (latitude > ? AND latitude < ? AND longitude > ? AND longitude < ?) ";

    /**
     * Squared distance in degrees, not metres, so the cutoff of 50 is a radius of about 7.07
     * degrees. Takes latitude twice, then longitude twice.
     */
    static String SQL_GET_PLACES_BY_CENTER =
                "SELECT id as _id, * " +
                "FROM places " +
                " WHERE ((latitude - ?) * (latitude - ?)) + ((longitude - ?) * (longitude - ?)) <= 50;";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getCreateSql() {
        return SQL_CREATE;
    }

    @Override
    public String getCreateIndexSql() {
        return SQL_CREATE_INDEX;
    }

    public static String buildSqlFindByBoundsWithTagFilters(List<TagFilter> filters) {
        String sql = SQL_GET_PLACES_BY_RADIUS;

        if (filters != null && !filters.isEmpty()) {
            boolean areAnyFiltersEnabled = false;

            sql += " AND (";
            for (TagFilter filter : filters) {
                if (!filter.isDisabled()) {
                    // An FTS filter adds a fixed pair of LIKE placeholders; any other filter adds
                    // one per tag.
                    if (filter.isFTS())
                        sql += "(tags LIKE ? AND tags LIKE ?) OR ";
                    else
                        for (int i = 0; i < filter.getTags().size(); i++)
                            sql += "(tags LIKE ?) OR ";

                    areAnyFiltersEnabled = true;
                }
            }

            // With no filters, or all of them disabled, only places whose tags are empty match.
            // Example: one FTS filter and one filter with two tags yields AND ((tags LIKE ? AND
            // tags LIKE ?) OR (tags LIKE ?) OR (tags LIKE ?)).
            if (!areAnyFiltersEnabled)
                sql += "tags = '')";
            else // Drop the trailing " OR " and close the group
                sql = sql.substring(0, sql.length() - 4) + ")";
        } else
            sql += " AND (tags = '')";

        sql += ";";

        return sql;
    }

}
