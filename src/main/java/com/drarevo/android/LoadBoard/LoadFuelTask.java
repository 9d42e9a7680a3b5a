/*
 * Imports fuel updates into the database in the background and then analyzes the tables. On
 * success it stores the current time as updateDate in the default shared preferences. It then
 * chains to LoadLogosTask with the same date, started from whichever activity or sync helper the
 * constructor was given.
 */
package com.drarevo.android.LoadBoard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.util.Date;

import unnamed.SyncAdapterHelper;

public class LoadFuelTask extends AsyncTask{

	private Context context = null;
	private BaseActivity activity = null;
    private SyncAdapterHelper host = null;
	private Date date;
	public LoadFuelTask(BaseActivity act, Date date) {
		activity = act;
		context = act.getApplicationContext();
		this.date = date;
	}
	public LoadFuelTask(SyncAdapterHelper act, Date date) {
		context = act.getContext();
		host = act;
		this.date = date;
	}
	@Override
	protected void onPreExecute() {

	}

	@Override
	protected Object doInBackground(Object[] arg0) {
		if (Util.verboseEnabled) {}
		// The tables are analyzed even when the import fails.
		boolean success = DatabaseHelper.getHelper().importFuelUpdates(context.getApplicationContext());
		DatabaseHelper.getHelper().analyzeTables(context.getApplicationContext());

		if (Util.verboseEnabled) {}
		if (success) {
			// The string carries the outcome, and failure returns "" rather than null so the
			// compareTo in onPostExecute has a value.
			return "success";
		} else
			return "";
	}
	@Override
	protected void onPostExecute(Object result){
	 	// compareTo returns 0 only for exactly "success".
	 	if ("success".compareTo((String)result) == 0)
	 	{
	    	final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	    	final SharedPreferences.Editor editor = settings.edit();
	    	// Stores the completion time in epoch milliseconds, not the date passed to the
	    	// constructor.
	    	editor.putLong("updateDate",(new Date().getTime()));
	    	editor.commit();
	 	}
		if (Util.verboseEnabled) {}

		// Each constructor sets only one of activity and host, so exactly one LoadLogosTask is
		// started.
		if (activity != null)
			(new LoadLogosTask(activity, date)).execute(new String[0]);
        else if (host != null)
            (new LoadLogosTask(host, date)).execute(new String[0]);

	}
}
