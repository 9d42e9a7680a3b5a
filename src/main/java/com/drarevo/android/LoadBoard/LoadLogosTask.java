/*
 * Keeps the local logo image table in step with the server from a background task. syncLogos picks
 * a mode from the stored "updateLogosDate" preference and the app version: either a full download
 * followed by a bulk import, or a fetch of the logos changed since the last update, each then read
 * from storage into the table one file at a time. Downloads run as nested DownloadLogosFile tasks
 * that this task waits on, so that waiting stays off the UI thread. onPostExecute starts tracking
 * push, stamps the preference only after a non-null result, and clears the owning activity's busy
 * flag.
 */
package com.drarevo.android.LoadBoard;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.sqlcipher.database.SQLiteStatement;

import unnamed.SyncAdapterHelper;

/**
 * Each constructor sets only one of activity and host, and every branch that downloads or reports
 * checks activity first, then host.
 */
public class LoadLogosTask extends AsyncTask {
	private Context context;
	private BaseActivity activity;
	private SyncAdapterHelper host;
	/**
	 * Start date given to the feed request, and the last fallback when no update time is stored
	 * and the table has no change time.
	 */
	private Date date;
	private Boolean ready = true;
	
	@Override
	protected Object doInBackground(Object... params) {
		// Runs on the worker thread; the string or null it returns is handed to onPostExecute on
		// the UI thread.
		return syncLogos();
	}

	@Override
	protected void onPostExecute(Object result) {
		// A non-null result means a full import or a partial update ran; null means nothing was
		// imported or a step failed.
		String message = (String) result;		
		if (activity != null){
			new PushTrackingTask(activity).execute(new String[0]);
		}
		if (host != null) {
			new PushTrackingTask(host).execute(new String[0]);
		}
			
		// Only a non-null result stamps the current time, so a failed run keeps the old time and
		// the next run asks the server for the same window again.
		if (message != null) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context
							.getApplicationContext());
			
			SharedPreferences.Editor editor = prefs.edit();
			
	        Date now = new Date();
	        editor.putLong("updateLogosDate", now.getTime());
			
			editor.commit();
		}
		
		if (activity != null) {
			// Releases the activity's busy state after the tracking task is started and the
			// preference is written.
			activity.setBusy(false);
		}
	}

	/**
	 * Binds to an activity, which also receives setBusy(false) when the task ends.
	 */
	public LoadLogosTask(BaseActivity act, Date date) {
		this.context = act.getApplicationContext();
		this.activity = act;
		this.date = date;
	}

	/**
	 * Binds to a sync helper, which supplies the context and owns the downloads and the tracking
	 * push.
	 */
	public LoadLogosTask(SyncAdapterHelper a, Date date) {
		this.context = a.getContext();
		this.host = a;
		this.date = date;
	}

	@Override
	protected void onPreExecute() {
	}

	/**
	 * Accepts a file when its lowercased name ends with one of the extensions, so "LOGO.PNG"
	 * becomes "logo.png" and passes on "png".
	 */
	public class ImageFileFilter implements FileFilter {
		public ImageFileFilter(File file) {
			this.directory = file;
		}

		File directory;

		private final String[] extensions = new String[] { "jpg", "png",
				"gif", "jpeg" };

		@Override
		public boolean accept(File f) {
			for (String extension : extensions) {
				if (f.getName().toLowerCase().endsWith(extension)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Returns "OK" after a full import or an update run with no per-file error, and null when a
	 * download throws, the directory cannot be listed, a file fails, or the logos count as
	 * current.
	 */
	private String syncLogos() {
		int source = 0;

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());

		// 0 for a complete download and import
		// 1 for logos that are up to date
		// 2 for fetching the logos changed since the last update
		if (Util.isVersionUpdated(context.getApplicationContext()) || !prefs.contains("updateLogosDate")) {
			source = 0;
		} else {
			Long now = new Date().getTime();
			Long update = prefs.getLong("updateLogosDate", 0L);
			// The stored time is written after each successful run, so it is normally earlier than
			// now and mode 2 is chosen; mode 1 follows only when the stored time is not before the
			// current clock.
			if (now > update) {
				source = 2;
			} else {
				source = 1;
			}
		}
		// An empty logo table forces the full download even when the mode is 1 or 2.
		if (source == 0 || 0 == DatabaseHelper.getLogosCount()){
			// no logos yet, download the complete set
			try {
				if (activity != null) {
					// get() blocks this worker thread until the download finishes; the thread pool
					// executor keeps that download from waiting behind this task.
					new DownloadLogosFile(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, DownloadLogosFile
							.buildUrl(context.getApplicationContext())).get();
				} else if (host != null) {
					new DownloadLogosFile(host).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, DownloadLogosFile
							.buildUrl(context.getApplicationContext())).get();
				}
			} catch (Exception e) {
				// Any download failure or interruption abandons the run before the import.
				return null;
			}
		} else if (source == 2) {
			UpdateFeedTask updateTask = new UpdateFeedTask(context.getApplicationContext(), true);
			// Initialised before its table name and start date are set below.
			updateTask.init();
			
			Context appContext = context.getApplicationContext();
			updateTask.tableName = "logo_images";
			
			LocationInfo location = new LocationInfo(appContext.getApplicationContext());
			String latString = Float.toString(location.lastLat);
			String lonString = Float.toString(location.lastLong);
			
			String url = appContext.getString(R.string.remoteHost)
					+ "TcoreRequest/rest/filedownload/xnetImages";
			SharedPreferences feedPrefs = PreferenceManager.getDefaultSharedPreferences(updateTask.context);
			updateTask.fromDate = date;
			
			// without a stored update time, fall back to the table's last change, then to the given date
			Date fallbackDate = date;
			if (!feedPrefs.contains("updateLogosDate")) {
				Date lastModified = DatabaseHelper.getLastModified("logo_images");
				if (lastModified != null) {
					fallbackDate = lastModified;
				}
			}
			// With no stored time, the table's last change time is used when one exists, otherwise
			// the constructor's date.
			Long lastUpdate = feedPrefs.getLong("updateLogosDate", fallbackDate.getTime());
			// Starts the window weekMillis milliseconds before the last update, so the
			// server request reaches back past that time.
			Date modifiedSince = new Date(lastUpdate.longValue() - UpdateFeedTask.weekMillis);
			SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd-HH:mm:ss", Locale.US);
			
			// Each entry is a "key^^value" pair for the feed request; the last entry is the bare
			// table name.
			String[] params = new String[9];
			params[0] = "lat^^" + latString;
			params[1] = "lon^^" + lonString;
			params[2] = "pid^^" + Util.getPhoneId(appContext);
			params[3] = "format^^json";
			params[4] = "token^^" + Util.getReversedInitString(appContext);
			params[5] = "url^^" + url;
			params[6] = "modifiedSince^^" + format.format(modifiedSince);
			params[7] = "contentType^^application/json";
			params[8] = "logo_images";
			
			// Each returned row names one changed image by its Imag_uri, downloaded in turn; one
			// failure returns null and skips the import.
			for (ContentValues item : updateTask.fetchValues(params)) {
				String imagId = item.getAsString("Imag_uri");
				try {
					if (activity != null) {
						new DownloadLogosFile(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, DownloadLogosFile
								.buildUrl(imagId)).get();
					} else if (host != null) {
						new DownloadLogosFile(host).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, DownloadLogosFile
								.buildUrl(imagId)).get();
					}
				} catch (Exception e) {
					return null;
				}
			}
		}
		String ps = Environment.getExternalStorageState();

		String sourcePath = null;

		// Downloaded images are read from the external storage root when it is mounted, otherwise
		// from the app's private files directory.
		if (ps.compareTo(Environment.MEDIA_MOUNTED) == 0) {
			sourcePath = Environment.getExternalStorageDirectory().getPath();
		} else {
			sourcePath = context.getApplicationContext().getFilesDir().getPath();
		}

		File directory = new File(sourcePath);

		// Repeats the download test so the branch that downloaded the full set is also the one
		// that imports it.
		if (source == 0 || 0 == DatabaseHelper.getLogosCount()){
			DatabaseHelper.getHelper();
			DatabaseHelper.importLogoImages(context.getApplicationContext());
			return "OK";
		} else if (source == 2) {
			// get a list of files with image extensions and iterate them
			File[] listOfFiles = directory
					.listFiles(new ImageFileFilter(directory));
			// listFiles gives null when the path is not a directory or cannot be read.
			if (listOfFiles == null) {
				return null;
			}
			boolean failed = false;

			for (File file : listOfFiles) {
				DatabaseHelper.getHelper();
				String name = file.getName();
				Context appContext = context.getApplicationContext();
				if (DatabaseHelper.tableExists("logo_images")) {
					String updated = null;
					SQLiteStatement insert = null;
					try {
						insert = DatabaseHelper.getDatabase(appContext)
								.compileStatement(DatabaseHelper.MyDatColumns.INSERT_LOGO_IMAGE);
						// The logo id is the name up to the first dot, so "123.png" gives "123".
						String logoId = name.split("\\.")[0];
						insert.clearBindings();
						Date now = new Date();
						// Uses the default locale's date format, so the stored date text depends
						// on device settings.
						DateFormat dateFormat = SimpleDateFormat.getDateInstance();
						updated = dateFormat.format(now);
						insert.bindString(1, logoId);
						insert.bindString(2, dateFormat.format(now));
						byte[] image = DatabaseHelper.readBytes(new FileInputStream(sourcePath + "/" + name));
						// A file is inserted only when its bytes were read; the image is stored as
						// Base64 text.
						if (image != null) {
							insert.bindString(3, Base64.encodeToString(image, Base64.DEFAULT));
							insert.executeInsert();
						}
						// the imported file is no longer needed
						if (!Util.loggingEnabled) {
							// With logging enabled, the files are kept on disk.
							File f = new File(sourcePath + "/" + name);
							if (f.exists()) {
								f.delete();
							}
						}
					} catch (Throwable e) {
						// A failing file marks the whole run as failed, but the loop goes on to
						// the remaining files.
						failed = true;
					} finally {
						if (insert != null) {
							insert.close();
						}
					}
					// Stamps the logo's row with the same date text inside its own transaction.
					try {
						DatabaseHelper.getDatabase(appContext).beginTransaction();
						SQLiteStatement update = DatabaseHelper.getDatabase(appContext)
								.compileStatement(DatabaseHelper.MyDatColumns.UPDATE_LOGO_DATE);
						String logoId = name.split("\\.")[0];
						update.clearBindings();
						update.bindString(1, updated);
						update.bindString(2, logoId);
						update.executeUpdateDelete();
						update.close();
					} catch (Throwable e) {
					} finally {
						// Marked successful even when the update threw, so whatever did run is
						// committed.
						DatabaseHelper.getDatabase(appContext).setTransactionSuccessful();
						DatabaseHelper.getDatabase(appContext).endTransaction();
					}
				}
			}
			return failed ? null : "OK";
		}
		// Reached in mode 1 with logos present: nothing is downloaded or imported.
		return null;
	}
}
