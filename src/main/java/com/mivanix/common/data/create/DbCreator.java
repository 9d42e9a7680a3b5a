package com.mivanix.common.data.create;

import android.database.sqlite.SQLiteDatabase;

/** @noinspection JavaDoc*/
public interface DbCreator {

	/**
	 * A convenience method for creating the database from scratch.
	 * <p>
	 * Use this method to create or recreate a database.  This is called from the {@link
	 * com.mivanix.common.data.DbOpenHelper#onCreate(SQLiteDatabase)} method.
	 *
	 * @param db The database.
	 */
	void createDb(SQLiteDatabase db);

	/**
	 * A convenience method for rebuilding a database
	 * <p>
	 * Use this method to drop all tables from the db, then create them again.
	 *
	 * @param db The database.
	 */
	void rebuildDb(SQLiteDatabase db);
}
