// Stand-in for cwac-loaderex's SQLCipherCursorLoader (not served): a support-v4 loader running a
// raw query on a net.sqlcipher SQLiteDatabase off the main thread; replaced cursors are closed.
package com.commonsware.cwac.loaderex.acl;

import android.content.Context;
import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.DataLoader;

public class SQLCipherCursorLoader extends DataLoader<Cursor> {
    private final SQLiteDatabase db;
    private final String rawQuery;
    private final String[] args;

    public SQLCipherCursorLoader(Context context, SQLiteDatabase db, String rawQuery, String[] args) {
        super(context);
        this.db = db;
        this.rawQuery = rawQuery;
        this.args = args;
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = db.rawQuery(rawQuery, args);
        // reading the count fills the cursor here, on the loader's thread
        cursor.getCount();
        return cursor;
    }

    @Override
    protected void release(Cursor cursor) {
        if (!cursor.isClosed()) {
            cursor.close();
        }
    }
}
