/*
 * Reads and writes string pairs in a keyvalue table with key and value columns, on a database
 * handle supplied by the caller. Writes use CONFLICT_REPLACE, so a row that collides with an
 * existing one on a unique constraint replaces it instead of failing.
 */
package com.mivanix.common.data.repos;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class KeyValueRepository {
	public static final String KEY_LOCATION_DETECTION_IS_ENABLED = "LocationDetectionIsEnabled";

	private final SQLiteDatabase mDb;

	public KeyValueRepository(SQLiteDatabase db) {
		mDb = db;
	}

	/**
	 * Returns the new row id, or -1 if the insert fails.
	 */
	public long insertOrUpdate(Pair<String, String> keyValue) {
		ContentValues values = new ContentValues();
		values.put("key", keyValue.first);
		values.put("value", keyValue.second);
		return mDb instanceof SQLiteDatabase
				? SQLiteInstrumentation.insertWithOnConflict((SQLiteDatabase) mDb, "keyvalue", null, values, SQLiteDatabase.CONFLICT_REPLACE) :
				mDb.insertWithOnConflict("keyvalue", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Row order is whatever SQLite returns; an empty table gives an empty list.
	 */
	public List<Pair<String, String>> findAll() {
		List<Pair<String, String>> allPairs = new ArrayList<>();
		String[] columns = {"key", "value"};
		Cursor cursor = mDb instanceof SQLiteDatabase
				? SQLiteInstrumentation.query((SQLiteDatabase) mDb, "keyvalue", columns, null, null, null, null, null) :
				mDb.query("keyvalue", columns, null, null, null, null, null);
		while(cursor.moveToNext()) {
			allPairs.add(new Pair<>(cursor.getString(0), cursor.getString(1)));
		}
		cursor.close();

		return allPairs;
	}

	public void clear() {
		if(!(mDb instanceof SQLiteDatabase)){
			mDb.execSQL("DELETE FROM keyvalue;");
		}else{
			SQLiteInstrumentation.execSQL((SQLiteDatabase)mDb, "DELETE FROM keyvalue;");
		}
	}

	/**
	 * Only the first matching row is read; because the query uses SELECT *, the value column is
	 * looked up by name. Returns null when the key is absent.
	 */
	public String find(String key) {
		String value = null;
		Cursor cursor = mDb instanceof SQLiteDatabase
				? SQLiteInstrumentation.rawQuery((SQLiteDatabase) mDb, "SELECT * FROM keyvalue WHERE key = ?;", new String[]{key}) :
				mDb.rawQuery("SELECT * FROM keyvalue WHERE key = ?;", new String[]{key});
		if(cursor.moveToNext()) {
			value = cursor.getString(cursor.getColumnIndex("value"));
		}
		cursor.close();
		return value;
	}
}
