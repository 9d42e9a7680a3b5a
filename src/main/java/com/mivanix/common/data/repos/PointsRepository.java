/*
 * Stores cities in a points table and looks them up by id, by name, or by distance from a
 * Location, turning each row into a City through createCityFromCursor, which reads columns by
 * position. Single writes replace conflicting rows; list writes share one transaction.
 * getNearestCityTo first filters rows in SQL by squared degree distance, then picks the closest
 * match by summed absolute differences. initialize fills the table through a SyncCitiesJob, either
 * on the caller's thread or on an AsyncTask that reports the synced count, or -1 on failure.
 */
package com.mivanix.common.data.repos;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.AsyncTask;

import com.mivanix.common.data.PointsDatabase;
import com.mivanix.common.interfaces.AsyncResultHandler;
import com.mivanix.common.models.location.City;
import com.mivanix.common.syncjobs.SyncCitiesJob;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class PointsRepository {

	private final SQLiteDatabase mDb;

	public PointsRepository(){
		mDb = PointsDatabase.getDatabase();
	}

	public PointsRepository(SQLiteDatabase db) {
		mDb = db;
	}

	/**
	 * city.getLocation() must be non-null, and the zipcode status is stored as the code
	 * City.getZipCodeStatusCode gives.
	 */
	public void insertOrUpdate(City city) {
		ContentValues values = new ContentValues();
		values.put("id", city.getId());
		values.put("name", city.getName());
		values.put("state", city.getState());
		values.put("county", city.getCounty());
		values.put("country", city.getCountry());
		values.put("latitude", city.getLocation().getLatitude());
		values.put("longitude", city.getLocation().getLongitude());
		values.put("zipcode_status", City.getZipCodeStatusCode(city.getZipCodeStatus()));
		if(!(mDb instanceof SQLiteDatabase)){
			mDb.insertWithOnConflict("points", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}else{
			SQLiteInstrumentation.insertWithOnConflict((SQLiteDatabase)mDb, "points", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	/**
	 * One transaction for the whole list: if any insert throws, setTransactionSuccessful is
	 * skipped and endTransaction rolls back every row written so far.
	 */
	public void insertOrUpdate(List<City> cities) {
		mDb.beginTransaction();
		try {
			for (City city : cities) {
				insertOrUpdate(city);
			}
			mDb.setTransactionSuccessful();
		} finally {
			mDb.endTransaction();
		}
	}

	/**
	 * @noinspection SqlResolve, SqlDialectInspection, SqlNoDataSourceInspection
	 */
	public Cursor findByNameWithCursor(String name) {
		// Prefix match: "Spring" becomes "Spring%".
		String nameparam = name + "%";
		// The five patterns cover different separators between name and state, so "Springfield
		// IL", "Springfield,IL" and "Springfield , IL" all match a row with name Springfield and
		// state IL.
		String[] args = {nameparam, nameparam, nameparam, nameparam, nameparam};
		// The id is aliased to _id, the column Android's CursorAdapter requires; the caller must
		// close the returned cursor.
		return mDb instanceof SQLiteDatabase
				? SQLiteInstrumentation.rawQuery((SQLiteDatabase) mDb, "SELECT id as _id, name,state,county,country,latitude,longitude,name || ', ' || state as name_state, county || ' County' as county FROM points WHERE name || ', ' || state LIKE ? OR name || ' ,' || state LIKE ? OR name || ' ' || state LIKE ? OR name || ',' || state LIKE ? OR name || ' , ' || state LIKE ? ORDER BY name ASC;", args) :
				mDb.rawQuery("SELECT id as _id, name,state,county,country,latitude,longitude,name || ', ' || state as name_state, county || ' County' as county FROM points WHERE name || ', ' || state LIKE ? OR name || ' ,' || state LIKE ? OR name || ' ' || state LIKE ? OR name || ',' || state LIKE ? OR name || ' , ' || state LIKE ? ORDER BY name ASC;", args);
	}

	public List<City> findByName(String name) {
		List<City> cities = new ArrayList<>();

		String[] columns = {
				"id",
				"name",
				"state",
				"county",
				"country",
				"latitude",
				"longitude",
				"zipcode_status"
		};
		String where = "name LIKE ?";
		// Wrapped in % on both sides, so the name may appear anywhere, unlike the prefix match in
		// findByNameWithCursor.
		String[] args = {"%" + name + "%"};

		// The column list matches the positions createCityFromCursor reads.
		Cursor cursor = mDb instanceof SQLiteDatabase
				? SQLiteInstrumentation.query((SQLiteDatabase) mDb, "points", columns, where, args, null, null, null) :
				mDb.query("points", columns, where, args, null, null, null);
		while (cursor.moveToNext()) {
			City city = createCityFromCursor(cursor);
			cities.add(city);
		}
		cursor.close();
		return cities;
	}

	public void deleteAll() {
		if(!(mDb instanceof SQLiteDatabase)){
			mDb.delete("points", null, null);
		}else{
			SQLiteInstrumentation.delete((SQLiteDatabase)mDb, "points", null, null);
		}
	}

	public int getCount() {
		//noinspection SqlResolve
		Cursor cursor = mDb instanceof SQLiteDatabase
				? SQLiteInstrumentation.rawQuery((SQLiteDatabase) mDb, "SELECT COUNT (*) FROM points;", null) :
				mDb.rawQuery("SELECT COUNT (*) FROM points;", null);
		// A COUNT query yields one row, so the exception branch only covers an unexpected empty
		// cursor.
		if (cursor.moveToFirst()) {
			int result = cursor.getInt(0);
			cursor.close();
			return result;
		} else {
			throw new RuntimeException("Error getting count from points");
		}
	}

	public City getCityById(long id) {
		City city = null;
		// Null columns select every column in table order, and createCityFromCursor reads by
		// position, so this relies on the table declaring its columns in that order.
		Cursor cursor = mDb instanceof SQLiteDatabase
				? SQLiteInstrumentation.query((SQLiteDatabase) mDb, "points", null, "id=?", new String[]{String.valueOf(id)}, null, null, null) :
				mDb.query("points", null, "id=?", new String[]{String.valueOf(id)}, null, null, null);
		if(cursor.moveToFirst()) {
			city = createCityFromCursor(cursor);
		}
		cursor.close();
		return city;
	}

	/**
	 * Keeps cities whose squared difference in degrees is at most 1, e.g. location (40.0, -75.0)
	 * and city (40.6, -74.3) give 0.36 + 0.49 = 0.85 and pass, and whose zipcode_status is 'P',
	 * 'S' or empty.
	 */
	public ArrayList<City> getNearestCitiesTo(Location location) {
		ArrayList<City> cities = new ArrayList<>();
		// Latitude and longitude are each bound twice because each appears twice in the squared
		// terms.
		String[] selectionArgs = new String[]{
				String.valueOf(location.getLatitude()),
				String.valueOf(location.getLatitude()),
				String.valueOf(location.getLongitude()),
				String.valueOf(location.getLongitude())
		};
		String myQuery = "SELECT id as _id, name,state,county,country,latitude,longitude,zipcode_status FROM points  WHERE ((latitude - ?) * (latitude - ?)) + ((longitude - ?) * (longitude - ?)) <= 1 AND (zipcode_status == 'P' OR zipcode_status == 'S' OR zipcode_status == '' );";
		Cursor cursor = mDb instanceof SQLiteDatabase
				? SQLiteInstrumentation.rawQuery((SQLiteDatabase) mDb, myQuery, selectionArgs) :
				mDb.rawQuery(myQuery, selectionArgs);
		while (cursor.moveToNext()) {
			City city = createCityFromCursor(cursor);
			cities.add(city);
		}
		cursor.close();
		return cities;
	}

	/**
	 * Chooses the smallest sum of absolute coordinate differences, e.g. city (40.0, -75.0) and
	 * location (40.5, -74.0) give 0.5 + 1.0 = 1.5. Ties keep the earlier city; an empty list
	 * returns null.
	 */
	public City getNearestCityTo(Location location, List<City> cities) {
		double smallestDistance = Double.MAX_VALUE;
		City nearestCity = null;
		for (City city : cities) {
			double latDiff = Math.abs(city.getLocation().getLatitude()
					- location.getLatitude());
			double lonDiff = Math.abs(city.getLocation().getLongitude()
					- location.getLongitude());
			double totalDiff = latDiff + lonDiff;
			if (totalDiff < smallestDistance) {
				smallestDistance = totalDiff;
				nearestCity = city;
			}
		}
		return nearestCity;
	}

	/**
	 * Returns null when no city passes the filter in getNearestCitiesTo.
	 */
	public City getNearestCityTo(Location location) {
		return getNearestCityTo(location, getNearestCitiesTo(location));
	}

	/**
	 * Any row at all counts as initialized.
	 */
	public boolean isInitialized() {
		return getCount() != 0;
	}

	/**
	 * handleSuccess runs on the main thread with the synced count, and also with -1 when
	 * initialize throws, so callers must check the value.
	 */
	@SuppressLint("StaticFieldLeak")
	public void initialize(final AsyncResultHandler<Integer> resultHandler) {
		AsyncTask<Void, Integer, Integer> task = new AsyncTask<Void, Integer, Integer>() {

			@Override
			protected void onPostExecute(Integer result) {
				resultHandler.handleSuccess(result);
			}

			@Override
			protected Integer doInBackground(Void... voids) {
				int returnValue;
				try {
					returnValue = initialize();
				} catch (Exception e) {
					returnValue = -1;
				}
				return returnValue;
			}
		};
		Void[] params = new Void[0];
		if (!(task instanceof AsyncTask)) {
			task.execute(params);
		} else {
			AsyncTaskInstrumentation.execute((AsyncTask) task, params);
		}
	}

	/**
	 * Runs the sync on the calling thread and returns the count SyncCitiesJob reports.
	 */
	final int initialize() throws Exception {
		SyncCitiesJob syncCitiesJob = new SyncCitiesJob(mDb);
		syncCitiesJob.execute();
		return syncCitiesJob.getSyncCount();
	}

	/**
	 * Positions follow id, name, state, county, country, latitude, longitude, zipcode_status as
	 * selected by findByName and getNearestCitiesTo.
	 */
	private City createCityFromCursor(Cursor cursor){
		return new City(cursor.getInt(0),
				cursor.getString(1),
				cursor.getString(2),
				cursor.getString(3),
				cursor.getString(4),
				cursor.getDouble(5),
				cursor.getDouble(6), cursor.getString(7));
	}
}
