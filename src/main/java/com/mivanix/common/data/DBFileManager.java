package com.mivanix.common.data;

import android.content.Context;

import com.mivanix.common.modules.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** @noinspection WeakerAccess*/
public class DBFileManager {

	/**
	 * Copies a database from the raw folder to the app's database folder.
	 * This method should be used in conjunction with a {@link com.mivanix.common.data.create.DbCreator}
	 * to initialize the app's data layer when the app is first installed.
	 *
	 * @param context    Context for the fie system.
	 * @param dbName     Name for database.
	 * @param rawResId The ID of the resource in the raw folder to copy.
	 * @throws IOException Error thrown if reading the resource or writing the database file fails.
	 */
	public static boolean copyDbFromRawFolder(Context context, String dbName, int rawResId)
			throws IOException {
		if (context == null) {
			throw new IllegalArgumentException("A context is required.");
		}
		if (dbName == null) {
			throw new IllegalArgumentException("A database name is required.");
		}
		Log.info("Copying database from raw folder");
		boolean success = false;
		File dbFile = context.getDatabasePath(dbName);
		// getDatabasePath does not create the databases folder, so on a fresh install it is made
		// here first; without it the FileOutputStream below cannot open the file.
		if (!dbFile.getParentFile().exists()) {
			dbFile.getParentFile().mkdirs();
		}
		String dstPath = dbFile.getAbsolutePath();
		try (InputStream is = context.getResources().openRawResource(rawResId);
			 OutputStream os = new FileOutputStream(dstPath)) {
			byte[] buffer = new byte[1024];
			// Copies 1024 bytes at a time until read reports the end of the stream. A database
			// file already at this path is overwritten.
			for (int length; (length = is.read(buffer)) > 0; ) {
				os.write(buffer, 0, length);
			}
			os.flush();
			// Only reached when every write succeeded; a read or write error propagates as
			// IOException rather than returning false.
			success = true;
		}
		return success;
	}

}
