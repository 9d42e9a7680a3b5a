/*
 * Appends and reads recorded positions in the userLocations table of the user-locations database.
 * Each row is stamped with the time it was stored, not with any time carried by the UserLocation.
 * The handle comes from UserLocationsDatabase at construction, so that database must be
 * initialized first. Calls run synchronously on the calling thread.
 */
package com.mivanix.trucker.data.repo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivanix.common.formatters.TimeFormatter;
import com.mivanix.trucker.data.databases.UserLocationsDatabase;
import com.mivanix.trucker.models.UserLocation;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserLocationsRepository {

    private SQLiteDatabase mDb;

    public UserLocationsRepository() {
        mDb = UserLocationsDatabase.getDatabase();
    }

    /**
     * This performs a synchronous create
     * @param userLocations
     */
    public void create(List<UserLocation> userLocations) {
        // The batch shares one transaction, so a failure rolls back every row. Each row still gets
        // its own new Date(), so timestamps within a batch can differ.
        mDb.beginTransaction();
        try {
            for (UserLocation userLocation : userLocations) {
                create(userLocation);
            }
            mDb.setTransactionSuccessful();
        }
        finally {
            mDb.endTransaction();
        }
    }

    /**
     * This performs a synchronous create
     * @param userLocation
     */
    public void create(UserLocation userLocation) {

        ContentValues values = new ContentValues();
        values.put("longitude", userLocation.getLongitude());
        values.put("latitude", userLocation.getLatitude());
        // The stored date is the insert time as an ISO string. findAll sorts on this text, which
        // gives time order only while every stored value uses the same sortable format.
        values.put("date", TimeFormatter.getIsoString(new Date()));

        if (!(mDb instanceof SQLiteDatabase)) {
            // A plain insert with no conflict handling: each call adds a new row.
            mDb.insert("userLocations", null, values);
        } else {
            SQLiteInstrumentation.insert((SQLiteDatabase) mDb, "userLocations", null, values);
        }
    };

    /**
     * This performs a synchronous read. Returns the user locations
     */
    public List<UserLocation> findAll() {

        List<UserLocation> userLocations = new ArrayList<>();

        String[] columns = new String[] {"date", "latitude", "longitude"};
        Cursor c;
        if (!(mDb instanceof SQLiteDatabase)) {
            c = mDb.query("userLocations", columns, null, null, null, null, "date ASC");
        } else {
            c = SQLiteInstrumentation.query((SQLiteDatabase) mDb, "userLocations", columns, null, null, null, null, "date ASC");
        }
        while (c.moveToNext()) {
            // Reads columns by their position in the columns array, passing latitude (1),
            // longitude (2), then the date string (0) to the constructor.
            UserLocation userLocation = new UserLocation (
                c.getDouble(1),
                c.getDouble(2),
                c.getString(0)
            );
            userLocations.add(userLocation);
        }
        c.close();

        return userLocations;
    }

    /**
     * This performs a synchronous delete
     */
    public void deleteAll() {
        if (!(mDb instanceof SQLiteDatabase)) {
            mDb.delete("userLocations", null, null);
        } else {
            SQLiteInstrumentation.delete((SQLiteDatabase) mDb, "userLocations", null, null);
        }
    }
}
