package com.mivanix.trucker.data.repo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivanix.trucker.data.databases.PlacesDatabase;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

/**
 * Repository for the metadata table. All operations are synchronous
 */
public class MetadataRepository {

    private static final String KEY_LAST_SYNC_ID = "last_sync_id";

    private SQLiteDatabase mDb;

    /**
     * Constructor
     */
    public MetadataRepository() {
        // The database handle is captured once, so PlacesDatabase must already be initialized.
        mDb = PlacesDatabase.getDatabase();
    }

    /**
     * Get the last sync id stored for the prebuilt database
     * @return the stored id, or null if none is stored
     */
    public String getLastSyncIdForPrebuiltDatabase() {

        // Reads the value column of the last_sync_id row. Only the first matching row is used.
        String[] columnsToSelect = new String[] {"value"};
        String where = "key = ?";
        String[] whereArgs = new String[]{KEY_LAST_SYNC_ID};
        Cursor c;
        if (!(mDb instanceof SQLiteDatabase)) {
            c = mDb.query("metadata", columnsToSelect, where, whereArgs, null, null, null);
        } else {
            c = SQLiteInstrumentation.query((SQLiteDatabase) mDb, "metadata", columnsToSelect, where, whereArgs, null, null, null);
        }
        // No stored id, for example after deleteAll, returns null and not an empty string.
        if (!c.moveToFirst()) {
            // Did not find the metadata. Return default;
            c.close();
            return null;
        }
        String lastId = c.getString(0);
        c.close();
        return lastId;
    }

    /**
     * Set the last sync id executed
     * @param lastId
     */
    public void setLastSyncIdForPrebuiltDatabase(String lastId) {
        // Update the places database
        ContentValues values = new ContentValues();
        // CONFLICT_REPLACE overwrites an existing row only if the key column is unique. Otherwise
        // each call adds another row.
        values.put("key", KEY_LAST_SYNC_ID);
        values.put("value", lastId);

        if (!(mDb instanceof SQLiteDatabase)) {
            mDb.insertWithOnConflict("metadata", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } else {
            SQLiteInstrumentation.insertWithOnConflict((SQLiteDatabase) mDb, "metadata", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Delete all entries
     */
    public void deleteAll() {
        // Clears the stored sync id too, so the getter returns null afterwards.
        if (!(mDb instanceof SQLiteDatabase)) {
            mDb.delete("metadata", null, null);
        } else {
            SQLiteInstrumentation.delete((SQLiteDatabase) mDb, "metadata", null, null);
        }

    }
}
