/*
 * Runs each SQL string on one SQLiteDatabase through the SQLiteInstrumentation wrapper; DbUpgrader
 * uses it for real databases.
 */
package com.mivanix.common.data.upgrade;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.mivanix.common.modules.Log;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

public class SQLiteExecutor implements SqlExecutor {
    private final SQLiteDatabase mDb;

    public SQLiteExecutor(SQLiteDatabase db) {
        super();
        mDb = db;
    }

    @Override
    public void execSQL(String sql) {
        try {
            SQLiteInstrumentation.execSQL(mDb, sql);
        } catch (SQLiteException e) {
            Log.error("SQLiteException thrown executing " + sql, e);
            // Rethrowing after the log stops DbUpgrader's script loop, so later statements and
            // scripts do not run.
            throw e;
        }

    }

}
