/*
 * A service that hands out the sync adapter binder. On first creation it sets logging from a
 * resource flag, loads the SQLCipher libraries, prepares the columns and opens the database. It
 * then builds one SyncAdapterHelper, kept in a static field shared by every instance and guarded
 * by a lock.
 */
package com.drarevo.android.LoadBoard;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.SyncAdapterHelper;

public class UpdateService extends Service
{

	private static SyncAdapterHelper syncAdapter = null;
	private static final Object lock = new Object();

	private boolean syncEnabled = true;

	public UpdateService() {
		
	}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) 
	{
        // START_STICKY asks the system to restart the service after it is killed; no work is done
        // for each start.
        return START_STICKY;
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
    	
    }
	
	@Override
	public void onCreate()
	{
		synchronized (lock)
		{
			// The null check under the lock makes the setup run once per process, even if onCreate
			// runs again or on another thread.
			if (syncAdapter == null)
			{
				Util.loggingEnabled = getResources().getBoolean(R.bool.debug);
				
				// The native libraries are loaded before the database is opened.
				SQLiteDatabase.loadLibs(getApplicationContext());
				DatabaseHelper.MyDatColumns.initColumns(getApplicationContext());
				DatabaseHelper.openDatabase(getApplicationContext());
				
				syncAdapter = new SyncAdapterHelper(getApplicationContext());
			}			
		}	
	}

	@Override
	public void onDestroy() 
	{
	}

	@Override
	public IBinder onBind(Intent intent) {
		return syncAdapter.getSyncAdapterBinder();
	}
}
