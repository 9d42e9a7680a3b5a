/*
 * Fetches one remote feed into a local table and remembers when each table was last updated.
 * Callers run init, then buildRequestParams, then fetchAndStore, then recordUpdate.
 * buildRequestParams fixes the table name and the "since" date. The FeedRequest comes from
 * getInstance, and this class sets and clears its context and table name around each use.
 */
package com.drarevo.android.LoadBoard;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import unnamed.FeedRequest;

public class UpdateFeedTask
{
	/**
	 * 86400000 ms is one day; weekMillis is seven of them.
	 */
	private static long dayMillis = 86400000;
	static long weekMillis = 7 * dayMillis;

	Context context = null;
	private FeedRequest request = null;

	String tableName = null; 
	Date fromDate = null;

	/**
	 * Default value; init replaces it with the "sync_frequency" preference when present. That
	 * preference is stored as a string and parsed, so a non-numeric value throws
	 * NumberFormatException.
	 */
	private Long syncFrequency = (long) (60 * 60 * 100);
	private boolean updateRequired = false;

	private boolean skipAppContext = false;

	public UpdateFeedTask(Context callerContext)
	{
		context = callerContext;
	}

	public UpdateFeedTask(Context callerContext, Boolean usingUi)
	{
		context = callerContext;
		// Passing true keeps init from giving the request the application context.
		skipAppContext = usingUi;
	}

	public final void init() 
	{
		// get the FeedRequest object
		request = FeedRequest.getInstance();

		if (!skipAppContext)
		{
			request.context = context.getApplicationContext();
		}

		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		if (preferences.contains("sync_frequency"))
		{
			syncFrequency = Long.parseLong(preferences.getString("sync_frequency", "3600000"));
		}
	}

	public final void recordUpdate(Boolean change)
	{
		// Cleared whether or not the update succeeded, so init must run again before the next
		// request.
		request.context = null;
		// record the update date for the table when the data changed

		if (change == true && tableName != null)
		{
			final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			final SharedPreferences.Editor editor = preferences.edit();
			final Date now = new Date(); 
			editor.putLong(tableName + "_updateDate", now.getTime());
			editor.commit();
		}
	}

	public final ArrayList<ContentValues> fetchValues(String... args)
	{
		final String[] arr = new String[8];

		// args must hold at least eight entries or arraycopy throws.
		System.arraycopy(args, 0, arr, 0, 8);

		request.execute(args);

		// A 412 status only sets updateRequired; the results are still returned.
		if (412 == request.statusCode)
		{
			updateRequired = true;
		}

		ArrayList<ContentValues> data = request.results;

		if (Util.loggingEnabled)
		{
			data.size();

			final Iterator<ContentValues> it = data.iterator();

			while (it.hasNext())
			{
				for (final String key : it.next().keySet())
				{
				}
			}
		}

		return data;
	}

	public final Boolean fetchAndStore(String... args)
	{
		// hang on to the table name
		final String table = (String)args[8];

		final String[] arr = new String[8];

		System.arraycopy(args, 0, arr, 0, 8);

		request.tableName = table;

		try
		{
			DatabaseHelper.getHelper().beginRtreeUpdate(context.getApplicationContext(), table);
		}
		catch(Throwable t)
		{
			// If the R-tree update cannot begin, nothing is fetched, false is returned and
			// request.tableName stays set.
			return false;
		}

		final Boolean update = request.execute(arr);

		if (412 == request.statusCode)
		{
			updateRequired = true;
		}

		// Runs after the request whatever it returned, closing the update begun above.
		DatabaseHelper.getHelper().endRtreeUpdate(context.getApplicationContext());

		request.tableName = null;

		return update;
	}

	public final String[] buildRequestParams(Context appContext, String urlHost,String type,Date localeMax)
	{
		tableName = type;

		final LocationInfo locationInfo = new LocationInfo(appContext.getApplicationContext());
		final float latitude = locationInfo.lastLat;
		final float longitude = locationInfo.lastLong;
		final String lat = Float.toString(latitude);
		final String lon = Float.toString(longitude);

		// build the URL
		final String[] params = new String[9];
		final StringBuilder sb = new StringBuilder();

		sb.append(appContext.getString(R.string.remoteHost));
		sb.append("TcoreRequest/rest/");
		sb.append(urlHost);

		final String urlStr = sb.toString();

		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		// by default initialize with the very first date request
		fromDate = localeMax;
		// The start time is the stored preference if present, else the database's last update
		// date, else localeMax. The default in getLong below is evaluated even when the preference
		// exists, so localeMax must be non-null unless the database supplies a date.
		Date startDate = localeMax;

		// do we have an update date from a request to the given table?
		if (!preferences.contains(tableName + "_updateDate"))
		{
			// get the last update date from the inventory
			final Date lastUpdate = DatabaseHelper.getLastUpdateDate(type);

			if (lastUpdate != null)
			{
				startDate = lastUpdate;
			}
		}

		final long dateMillis = preferences.getLong(tableName + "_updateDate", startDate.getTime());
		// One day earlier than the chosen time, so this fetch overlaps the previous one by a day.
		// For example, a stored 200000000 ms gives 113600000 ms.
		final Date sinceDate = new Date(dateMillis - dayMillis);
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd-HH:mm:ss", Locale.US);
		final String dateStr = sdf.format(sinceDate);

		// Each parameter is "name^^value"; element 8 is the plain table name that fetchAndStore
		// removes before the request.
		params[0] = "lat^^" + lat;
		params[1] = "lon^^" + lon;
		params[2] = "pid^^" + Util.getPhoneId(appContext);
		params[3] = "format^^json";
		params[4] = "token^^" + Util.getReversedInitString(appContext);
		params[5] = "url^^" + urlStr;
		params[6] = "updateDate^^" + dateStr;
		params[7] = "contentType^^application/json";
		params[8] = type;

		return params;
	}
}
