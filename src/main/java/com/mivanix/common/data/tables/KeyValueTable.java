/*
 * Defines a string key-value table, with key as its TEXT primary key, plus shared SQL strings for
 * reading one entry and clearing all entries.
 */
package com.mivanix.common.data.tables;

public class KeyValueTable extends DatabaseTable {
    public static final String TABLE_NAME = "keyvalue";

    public static final String COLUMN_KEY = "key";
    public static final String COLUMN_VALUE = "value";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Removes every row but keeps the table, unlike delete, which drops it.
     */
    public static final String SQL_DELETE_ALL = "DELETE FROM "
            + TABLE_NAME + ";";

    /**
     * Takes one bound argument, the key; since key is the primary key, this yields at most one
     * row.
     */
    public static final String SQL_GET_ITEM_BY_KEY = "SELECT * FROM "
            + TABLE_NAME + " WHERE " + COLUMN_KEY + " = ?;";

    private static final String SQL_CREATE = "CREATE TABLE "
            + TABLE_NAME + " ("
            + COLUMN_KEY + " TEXT PRIMARY KEY, "
            + COLUMN_VALUE + " TEXT"
            + ");";

    public String getCreateSql() {
        return SQL_CREATE;
    }

    public String getCreateIndexSql() {
        return "CREATE INDEX key_value_key_index on " + TABLE_NAME + "(" + COLUMN_KEY + ");";
    }
}
