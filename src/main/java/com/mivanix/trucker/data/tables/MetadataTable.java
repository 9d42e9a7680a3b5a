/*
 * Defines the metadata key/value table of text columns, with key as primary key, and supplies its
 * name, create statement and an index on key to the DatabaseTable base.
 */
package com.mivanix.trucker.data.tables;

import com.mivanix.common.data.tables.DatabaseTable;

public class MetadataTable extends DatabaseTable {
    public static final String TABLE_NAME = "metadata";
    public static final String COLUMN_KEY = "key";
    public static final String COLUMN_VALUE = "value";
    private static String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + " (" +
            COLUMN_KEY + " TEXT PRIMARY KEY, " +
            COLUMN_VALUE + " TEXT);";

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
        // The index is named metadata_key_index, after the table and column.
        return "CREATE INDEX " + TABLE_NAME + "_" + COLUMN_KEY + "_" + "index on " + TABLE_NAME + "(" + COLUMN_KEY + ");";
    }

}
