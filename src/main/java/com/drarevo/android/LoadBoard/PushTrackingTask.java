/*
 * Uploads at most one pending location event per run as JSON and deletes it locally once the
 * server accepts it. The update_sync preference is set true in onPreExecute and false in
 * onPostExecute. When the task comes from a SyncAdapterHelper, the helper's syncing flag is also
 * raised and cleared around the run. The result is "success" after a sent and deleted event, and
 * an empty string when nothing was pending, the send failed or an error was thrown.
 */
package com.drarevo.android.LoadBoard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.map.ObjectMapper;

import unnamed.FeedRequest;
import unnamed.SyncAdapterHelper;

public class PushTrackingTask extends AsyncTask<Object, Void, Object> {

	/**
	 * The current activity
	 */
	private BaseActivity activity = null;

	/**
	 * Set only by the helper constructor; a non-null value marks a sync-adapter run.
	 */
	private SyncAdapterHelper trackingCallback = null;

	private Context context = null;

	public PushTrackingTask(BaseActivity activity) {
		context = activity.getApplicationContext();
		this.activity = activity;
	}

	public PushTrackingTask(SyncAdapterHelper tracker) {
		context = tracker.getContext();
		trackingCallback = tracker;

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onPreExecute() {
		if (trackingCallback != null) {
			SyncAdapterHelper.setSyncing(true);
		}

		SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(
				context.getApplicationContext()).edit();
		ed.putBoolean("update_sync", true);
		ed.commit();

	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Object doInBackground(Object... params) {
		return sendTrackingData();

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onPostExecute(Object result) {

		final SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(
				context.getApplicationContext()).edit();

		ed.putBoolean("update_sync", false);
		ed.commit();

		if (trackingCallback != null) {
			SyncAdapterHelper.setSyncing(false);
		}
	}

	private String sendTrackingData() {

		/**
		 * Retrieve any data to be sent to the server
		 */
		LocationEvent event = DatabaseHelper.getHelper().getPendingEvent(
				(Context) context.getApplicationContext());

		// With nothing pending, no request is made and the result is empty.
		if (event == null) {
			return "";
		}

		/**
		 * Convert the event to JSON
		 */
		ByteArrayOutputStream bytesArray = new ByteArrayOutputStream();
		ObjectMapper m = new ObjectMapper();
		// Visibility ANY on fields lets the mapper write the event's fields directly, private ones
		// included, without getters.
		m.setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY);
		try {
			m.writeValue(bytesArray, event);
			String JSONdata = bytesArray.toString();

			FeedRequest request = FeedRequest.getInstance();

			// figure out the current location
			LocationInfo info = new LocationInfo(
					(Context) context.getApplicationContext());

			float lat = info.lastLat;

			float lon = info.lastLong;

			final String latitude = Float.toString(lat);
			final String longitude = Float.toString(lon);

			String secondaryURL = context.getApplicationContext().getString(
					R.string.remoteHost)
					+ "ServiceRequest/rest/log";

			new SimpleDateFormat("yyyy.MM.dd-HH:mm:ss", Locale.US);

			// The event JSON is the body. Each extra argument is a name and value joined by ^^,
			// for example lat^^45.5, and the url entry points at the log path under the remote
			// host.
			boolean success = request
					.send(JSONdata,
							"lat^^" + latitude,
							"lon^^" + longitude,
							"pid^^" + Util.getPhoneId((Context) context.getApplicationContext()),
							("format^^" + "json"),

							("token^^" + Util.getReversedInitString((Context) context
									.getApplicationContext())),
							("url^^" + secondaryURL),

							("contentType^^" + "application/json")

					);

			/**
			 * If successfully sent to the server, delete it from the db
			 */
			if (success) {
				// Because the row is deleted only after a successful send, a failed send leaves
				// the event queued for the next run.
				DatabaseHelper.getHelper().deletePendingEvent(
						(Context) context.getApplicationContext());
			} else {
				return "";
			}

		} catch (Throwable t) {

			t.printStackTrace();
			// Errors from mapping or sending end here, so the task still reaches onPostExecute and
			// resets the flags.
			return "";
		}

		return (event == null) ? "" : "success";
	}

}
