// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase. The served aar carries native
// libraries built for devices only, which do not load on this host, so the calls are handed on to
// Android's SQLite: the password is taken and not used (the file is not encrypted).
package net.sqlcipher.database;

import android.content.Context;
import android.database.Cursor;

import net.sqlcipher.CrossProcessCursorWrapper;

public class SQLiteDatabase {
    /** SQLCipher's hook for custom cursors; callers pass null, and queries use Android's cursors. */
    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** The Android database this one hands on to. */
    android.database.sqlite.SQLiteDatabase unwrap() {
        return db;
    }

    /** SQLCipher loads its native libraries here; Android's SQLite needs none. */
    public static void loadLibs(Context context) {
    }

    /** Like SQLCipher, every query answers a CrossProcessCursorWrapper. */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return new CrossProcessCursorWrapper(db.rawQuery(sql, selectionArgs));
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        db.execSQL(sql, bindArgs);
    }

    public SQLiteStatement compileStatement(String sql) {
        return new SQLiteStatement(db.compileStatement(sql));
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public boolean isOpen() {
        return db.isOpen();
    }
}
