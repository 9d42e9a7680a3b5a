/*
 * Defines the userLocations table, which holds a timestamp and a coordinate pair and has no
 * primary key or index.
 */
package com.mivanix.trucker.data.tables;

import com.mivanix.common.data.tables.DatabaseTable;

public class UserLocationsTable extends DatabaseTable {
    public final static String TABLE_NAME = "userLocations";
    public final static String COLUMN_DATE = "date";
    public final static String COLUMN_LATITUDE = "latitude";
    public final static String COLUMN_LONGITUDE = "longitude";

    /**
     * date defaults to the insertion time, so an insert may give only latitude and longitude.
     */
    private static String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + " (" +
            COLUMN_DATE + " DATETIME DEFAULT CURRENT_TIMESTAMP, " +
            COLUMN_LATITUDE + " REAL, " +
            COLUMN_LONGITUDE + " REAL)";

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
        // Null stands for no index statement for this table.
        return null;
    }
}
