/*
 * Lazily builds one shared Database for user locations, named and versioned from string resources
 * and holding a single UserLocationsTable, and exposes its SQLiteDatabase handle.
 * initializeSingleton must run before getDatabase, because getDatabase reads the static instance
 * directly and it is null until then.
 */
package com.mivanix.trucker.data.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mivanix.common.data.Database;
import com.mivanix.common.data.tables.DatabaseTable;
import com.mivanix.trucker.R;
import com.mivanix.trucker.data.tables.UserLocationsTable;

public class UserLocationsDatabase {

    private static Database sInstance;

    /**
     * Ensure singleton database is initialized
     * @param context
     */
    public static synchronized void initializeSingleton(Context context) {
        if (sInstance == null) {
            String databaseName = context.getResources().getString(R.string.user_locations_database_name);
            // The version resource is parsed as an int, so a non-numeric value throws
            // NumberFormatException before sInstance is set.
            int databaseVersion = Integer.parseInt(context.getResources().getString(R.string.user_locations_database_version));

            DatabaseTable[] tables = {
                    new UserLocationsTable(),
            };

            sInstance = new Database(context, databaseName, databaseVersion, tables);
        }
    }

    /**
     * Get the database instance
     * @return
     */
    public static SQLiteDatabase getDatabase() {
        return sInstance.getDb();
    }
}
