package com.mivanix.trucker.data.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mivanix.common.data.Database;
import com.mivanix.common.data.tables.DatabaseTable;
import com.mivanix.trucker.R;
import com.mivanix.trucker.data.tables.MetadataTable;
import com.mivanix.trucker.data.tables.PlacesTable;

/**
 * Class that holds an instance of the places database
 */
public class PlacesDatabase {

    /**
     * Null until initializeSingleton runs. getInstance returns null before then, and getDatabase
     * and every repository constructor throw NullPointerException.
     */
    private static Database sInstance;

    /**
     * Ensure singleton database is initialized
     * @param context
     */
    public static synchronized void initializeSingleton(Context context) {
        // Synchronized and guarded so repeated or concurrent calls build only one Database. Later
        // calls ignore their context.
        if (sInstance == null) {
            String databaseName = context.getResources().getString(R.string.places_database_name);
            // The version is stored as a string resource. A non-integer value throws
            // NumberFormatException here.
            int databaseVersion = Integer.parseInt(context.getResources().getString(R.string.places_database_version));

            DatabaseTable[] tables = {
                    new PlacesTable(),
                    new MetadataTable(),
            };

            sInstance = new Database(context, databaseName, databaseVersion, tables);
        }
    }

    /**
     * Get the instance of the singleton
     * @return
     */
    public static Database getInstance() {
        return sInstance;
    }

    /**
     * Get the database instance
     * @return
     */
    public static SQLiteDatabase getDatabase() {
        // Requires initializeSingleton to have run first.
        return sInstance.getDb();
    }
}
