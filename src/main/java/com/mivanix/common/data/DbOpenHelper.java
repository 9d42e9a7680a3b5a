/*
 * Keeps one process-wide SQLite connection in static fields. initialize checks its arguments under
 * a lock, stores the DbCreator and, on the first call only, builds the helper and opens the
 * writable database, which triggers onCreate or onUpgrade. Schema creation goes to the stored
 * creator and upgrades go to a DbUpgrader named after the file without its extension. getDb and
 * rebuildDb need initialize to have run; reset clears all three static fields so the next
 * initialize opens a new connection.
 */
package com.mivanix.common.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivanix.common.data.create.DbCreator;
import com.mivanix.common.data.upgrade.DbUpgradeException;
import com.mivanix.common.data.upgrade.DbUpgrader;
import com.mivanix.common.modules.Log;

/**
 * A class to handle when our SQLiteDb is <code>CREATED</code> or <code>UPGRADED</code>
 *
 * @noinspection StaticFieldReferencedFromInstanceContext
 **/
public class DbOpenHelper extends SQLiteOpenHelper {

	private static final Object sInitializationLock = new Object();

	private static SQLiteDatabase sDb;
	private static DbOpenHelper sInstance;
	private static DbCreator sDbCreator;

	private final DbUpgrader mDbUpgrader;

	public static void reset() {
		DbOpenHelper.sDbCreator = null;
		DbOpenHelper.sInstance = null;
		DbOpenHelper.sDb = null;
	}

	/**
	 * Every call replaces the creator, but name and version only take effect on the call that
	 * builds the helper; later calls keep the first connection.
	 */
	public static void initialize(Context context, String name, int version,
	                              DbCreator creator) {
		synchronized (sInitializationLock) {
			if (context == null)
				throw new IllegalArgumentException("A context is required.");
			if (name == null)
				throw new IllegalArgumentException("A database name is required.");
			if (version < 1)
				throw new IllegalArgumentException("The database version cannot be less that 1.");
			if (creator == null)
				throw new IllegalArgumentException("A creator is required.");

			// Set before getWritableDatabase because onCreate, reached through it, reads
			// sDbCreator.
			sDbCreator = creator;
			if (sInstance == null) {
				Log.info("Initializing database connection"); //write to log as soon as possible
				sInstance = new DbOpenHelper(context, name, version);
				sDb = sInstance.getWritableDatabase();
				Log.info("Database connection initialization complete");
			}
		}
	}

	private DbOpenHelper(Context context, String name, int version) {
		super(context, name, null, version);
		String dbUpgraderFolderName = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
		this.mDbUpgrader = new DbUpgrader(context, dbUpgraderFolderName);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		createDb(db);
	}

	private static void createDb(SQLiteDatabase db) {
		Log.info("Creating empty database");
		sDbCreator.createDb(db);
	}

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

	/**
	 * Throws until initialize has run, and again after reset.
	 */
	public static SQLiteDatabase getDb() {
		if (sDb != null) {
			return sDb;
		}
		throw new RuntimeException("Attempted to access database before initialization");
	}

	/**
	 * Goes through getDb, so it throws if no connection has been opened.
	 */
	public static void rebuildDb() {
		Log.info("Rebuilding database");
		sDbCreator.rebuildDb(getDb());
	}
}
