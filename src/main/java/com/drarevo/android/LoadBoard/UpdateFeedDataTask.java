/*
 * Runs three feed downloads one after another on a background thread: trucker services, amenities,
 * then hotels, each with its own UpdateFeedTask. When they finish, it starts the fuel file
 * download on the main thread. It can be started by an activity or by the sync helper, and the
 * constructor used decides which caller the fuel download is given.
 */
package com.drarevo.android.LoadBoard;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Date;

import unnamed.SyncAdapterHelper;

public class UpdateFeedDataTask extends AsyncTask
{
	private BaseActivity activity = null;
	private SyncAdapterHelper syncAdapter = null;
	private Context context = null;
	private Date date = null;

	@Override
	protected Object doInBackground(Object... arg) 
	{
		// Carries whether the fetch succeeded into recordUpdate, which stores a new update date
		// only when it is true. It is reset to true before each feed so one failure does not
		// affect the next feed's date.
		boolean boolChange = true;

		UpdateFeedTask truck = new UpdateFeedTask(context.getApplicationContext());
		truck.init();
		// buildRequestParams must come first: it sets the task's table name, which recordUpdate
		// needs, and returns nine parameters whose last one is the table.
		if (!truck.fetchAndStore(truck.buildRequestParams(context.getApplicationContext(), "truckerServices", "trucker_services", date)))
		{
			boolChange = false;
		}

		truck.recordUpdate(boolChange);

		truck = null;

		boolChange = true;

		UpdateFeedTask amenities = new UpdateFeedTask(context.getApplicationContext());
		amenities.init();
		if (!amenities.fetchAndStore(amenities.buildRequestParams(context.getApplicationContext(), "truckerAmenities", "trucker_amenities", date)))
		{
			boolChange = false;
		}

		// we're calling this updateDT to avoid future requests with same arguments
		amenities.recordUpdate(boolChange);

		amenities = null;

		boolChange = true;

		UpdateFeedTask hotel = new UpdateFeedTask(context.getApplicationContext());
		hotel.init();
		if (!hotel.fetchAndStore(hotel.buildRequestParams(context.getApplicationContext(), "hotelForTruckers", "hotel_for_truckers", date)))
		{
			boolChange = false;
		}

		// we're calling this updateDT to avoid future requests with same arguments
		hotel.recordUpdate(boolChange);

		hotel = null;
		
		return null;
	}

	@Override
	protected void onPostExecute(Object o) 
	{	
		// Each constructor sets only one of activity or syncAdapter, so at most one branch runs.
		if (activity != null)
		{
			DownloadFuelFile downloadFuelFileTask = new DownloadFuelFile(activity);

			downloadFuelFileTask.execute(DownloadFuelFile.getFuelFileUrl(context.getApplicationContext()));			
		}
		else if (syncAdapter != null)
		{
			DownloadFuelFile downloadFuelFileTask = new DownloadFuelFile(syncAdapter);

			downloadFuelFileTask.execute(DownloadFuelFile.getFuelFileUrl(context.getApplicationContext()));			
		}
	}

	@Override
	protected void onPreExecute()
	{
		
	}

	public UpdateFeedDataTask(BaseActivity caller, Date filterDate)
	{
		context = caller.getApplicationContext();
		activity = caller;
		// The date is the fallback start point handed to each feed's buildRequestParams.
		date = filterDate;
	}

	public UpdateFeedDataTask(SyncAdapterHelper caller, Date filterDate)
	{
		context = caller.getContext();
		syncAdapter = caller;
		date = filterDate;
	}
}
