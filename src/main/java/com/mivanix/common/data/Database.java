/*
 * Opens a SQLite database as soon as it is constructed, creating the schema from the given tables
 * on first use and handing version changes to a DbUpgrader. The opened handle is cached for getDb
 * and rebuildDb until reset clears it, after which getDb throws.
 */
package com.mivanix.common.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivanix.common.data.tables.DatabaseTable;
import com.mivanix.common.data.upgrade.DbUpgradeException;
import com.mivanix.common.data.upgrade.DbUpgrader;
import com.mivanix.common.modules.Log;

/**
 * A class to handle when our SQLiteDb is <code>CREATED</code> or <code>UPGRADED</code>
 **/
public class Database extends SQLiteOpenHelper {

    private final DatabaseTable[] tables;
    private SQLiteDatabase sDb;
    private final DbUpgrader mDbUpgrader;

    /**
     * The upgrader folder is the database name minus its last extension, e.g. "points.db" gives
     * "points" and "a.b.db" gives "a.b"; a name without a dot is used whole.
     */
    private DbUpgrader createDbUpgrader(Context context, String name) {
        String dbUpgraderFolderName = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        return new DbUpgrader(context, dbUpgraderFolderName);
    }

    /**
     * getWritableDatabase can call onCreate or onUpgrade right away, so tables and mDbUpgrader
     * must be assigned before it runs.
     */
    public Database(Context context, String name, int version, DatabaseTable... tables) {
        super(context, name, null, version);
        this.tables = tables;
        this.mDbUpgrader = createDbUpgrader(context, name);

        Log.info("Initializing database connection"); //write to log as soon as possible
        this.sDb = getWritableDatabase();
        Log.info("Database connection initialization complete");
    }

    public void reset() {
        this.sDb = null;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        createDb(db);
    }

    private void createDb(SQLiteDatabase db) {
        Log.info("Creating empty database");
        // Tables are created in the order they were passed to the constructor.
        for (DatabaseTable table : tables) {
            table.create(db);
        }
    }

    /**
     * The checked DbUpgradeException is logged and rethrown unchecked, so a failed upgrade
     * surfaces from getWritableDatabase, including the call in the constructor.
     */
    @Override
    public final void onUpgrade(final SQLiteDatabase db, int currentVersion, int targetVersion) {
        try {
            mDbUpgrader.onUpgrade(db, currentVersion, targetVersion);
        } catch (DbUpgradeException dbue) {
            String errorMsg = "onUpgrade from version " + currentVersion + " to " + targetVersion
                    + "threw an exception";
            Log.error(errorMsg, dbue);
            throw new RuntimeException(errorMsg, dbue);
        }
    }

    public SQLiteDatabase getDb() {
        if (this.sDb != null) {
            return this.sDb;
        }
        throw new RuntimeException("Attempted to access database before initialization");
    }

    public void rebuildDb() {
        Log.info("Rebuilding database");
        // Each table is dropped and recreated before the next table is touched.
        for (DatabaseTable table : tables) {
            table.delete(sDb);
            table.create(sDb);
        }

    }
}
