/*
 * Base for table definitions: subclasses supply a name, a CREATE statement and an optional index
 * statement, which create and delete run on a given SQLiteDatabase through the
 * SQLiteInstrumentation wrapper, logging each step.
 */
package com.mivanix.common.data.tables;

import android.database.sqlite.SQLiteDatabase;

import com.mivanix.common.modules.Log;
import com.google.common.base.Strings;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

public abstract class DatabaseTable {

    public abstract String getTableName();

    public abstract String getCreateSql();

    public abstract String getCreateIndexSql();

    private String getDeleteSql() {
        return String.format("DROP TABLE IF EXISTS %s", getTableName());
    }

    public void create(SQLiteDatabase db) {
        Log.info(String.format("Creating %s Table", getTableName()));
        SQLiteInstrumentation.execSQL(db, getCreateSql());
        // The index runs after the table it refers to, and a null or empty index statement skips
        // that step.
        if (!Strings.isNullOrEmpty(getCreateIndexSql())) {
            SQLiteInstrumentation.execSQL(db, getCreateIndexSql());
        }
    }

    public void delete(SQLiteDatabase db) {
        Log.info(String.format("Dropping %s Table", getTableName()));
        SQLiteInstrumentation.execSQL(db, getDeleteSql());

    }
}
