package com.mivanix.common.syncjobs;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivanix.common.data.repos.PointsRepository;
import com.mivanix.common.data.tables.PointsTable;
import com.mivanix.common.gateways.CitiesGateway;
import com.mivanix.common.models.location.City;
import com.mivanix.common.models.responses.SyncCitiesResponse;
import com.mivanix.common.modules.Log;

import java.util.List;

/**
 * Pulls cities from the gateway in pages of up to MAX_CITIES_PER_REQUEST and writes each page into
 * the points table before asking for the next. A run starts after the highest city id already
 * stored, so the cities stored are the sync progress.
 */
public class SyncCitiesJob {
    private final static int MAX_CITIES_PER_REQUEST = 1000;
    private final SQLiteDatabase mDb;
    private final CitiesGateway mCitiesGateway;
    private final PointsRepository mPointsRepo;
    private int mNumSynced;

    public SyncCitiesJob(SQLiteDatabase db) {
        mDb = db;
        mCitiesGateway = new CitiesGateway();
        mPointsRepo = new PointsRepository(db);
    }

    public void execute() throws Exception {
        int lastCityId = getLastStoredCityId();
        boolean ranToCompletion = false;

        while (!ranToCompletion) {
            SyncCitiesResponse response = mCitiesGateway.sync(lastCityId, MAX_CITIES_PER_REQUEST);
            List<City> cities = response.getCities();

            mPointsRepo.insertOrUpdate(cities);

            lastCityId = response.getLastCityId();

            // Only a short page ends the loop.
            ranToCompletion = (cities.size() < MAX_CITIES_PER_REQUEST);

            mNumSynced += cities.size();
        }

        Log.info("Sync cities complete.  " + getSyncCount() + " cities synced");
    }

    public int getSyncCount() {
        return mNumSynced;
    }

    private int getLastStoredCityId() {
        // Ids are stored as text, so they are compared as numbers. An empty table gives 0.
        Cursor cursor = mDb.rawQuery("SELECT MAX(CAST(" + PointsTable.COLUMN_ID + " AS INTEGER)) FROM " + PointsTable.TABLE_NAME, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
