/*
 * Runs the app's start screen: on creation it styles the action bar, loads stored flags and dates,
 * and gates startup through runStartupChecks, which checks connectivity, a maintenance notice,
 * first-run date stamping and GPS state, then may show storage, continue-or-exit and EULA dialogs.
 * onStart brings up the location library, the encrypted database, a short-lived GPS listener and
 * the search-request factory, passing any utm_source or referrer query parameter from the launch
 * URI to it. Buttons wired in lockOrientation open list screens, mostly through LaunchListTask,
 * which shows a progress dialog, builds an intent carrying the last known latitude and longitude,
 * and starts the activity. onResume, onPause and UpdateWaitTask dismiss those dialogs both through
 * fields and by fragment tag, and UpdateWaitTask polls the update_sync preference for up to a
 * minute. The firstTime preference, mirrored in firstTimeState, chooses between install-time exit
 * dialogs and softer alerts throughout.
 */
package com.drarevo.android.LoadBoard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo;
import com.littlefluffytoys.littlefluffylocationlibrary.LocationLibrary;

import java.util.Date;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.SearchRequestFactory;
import unnamed.FeedRequest;

/**
 * Relies on the inherited actionBar, updateDate, findSpinner, showAbout and checkFirstRunUpdate,
 * and overrides several base hooks with empty bodies.
 */
public class StartForm extends BaseActivity {

	/**
	 * Result of the last network check in runStartupChecks; it is false until that method runs.
	 */
	private boolean hasConnection;

	/**
	 * Last known coordinates copied from the location library each time a list screen is launched;
	 * every launch overwrites them, including launches from the background thread of
	 * LaunchListTask.
	 */
	private float latitude;
	private float longitude;
	/**
	 * Created in onStart, or in runStartupChecks if it is still null. onDestroy removes the
	 * listener and sets this back to null, so each use either checks for null or recreates it.
	 */
	private LocationManager locationManager = null;

	/**
	 * Kept so that onResume and UpdateWaitTask can dismiss the dialogs. Each new task replaces the
	 * reference, and the dialogs are also looked up by tag, because a recreated activity starts
	 * with these fields set to null.
	 */
	private ProgressDialogFragment searchDialog = null;
	private ProgressDialogFragment updateDialog = null;

	/**
	 * Mirror of the firstTime preference, which defaults to 0. The value 0 selects the install
	 * paths that exit on failure; runStartupChecks moves 1 to 2 and persists it once the stored
	 * update date is more than six hours old.
	 */
	private int firstTimeState = 0;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The logging switches are set from resources first, so later Util calls in this method
		// already honour them.
		Util.loggingEnabled = getResources().getBoolean(R.bool.debug);
		Util.verboseEnabled = getResources().getBoolean(R.bool.verbose);

		actionBar.setTitle("Freight Companion");
		actionBar.setDisplayShowHomeEnabled(true);

		// Looks up the id of the platform action bar's home view; a result of 0 means the id does
		// not exist, and the icon tweak is skipped.
		int upId = Resources.getSystem().getIdentifier("up", "id", "android");
		if (upId > 0) {

			// Precondition: the home view is an ImageView, the blank drawable is a bitmap, and the
			// view's parent uses FrameLayout params. Otherwise the casts below throw.
			ImageView homeIcon = (ImageView)findViewById(upId);
			homeIcon.setImageResource(R.drawable.ic_blank);
			homeIcon.setScaleType(ImageView.ScaleType.FIT_XY);
			homeIcon.setAdjustViewBounds(true);

			Bitmap b = ((BitmapDrawable)homeIcon.getDrawable()).getBitmap();

			// Scales down large icons

			int width = b.getWidth();
			int height = b.getHeight();
			
			// Calculate the scale
			float scaleWidth = ((float) 20 / width);
			float scaleHeight = ((float) 20 / height);
			// Taking the smaller factor keeps the icon inside a 20x20 box with its aspect ratio.
			// For an 80x40 bitmap, 20/80 = 0.25 and 20/40 = 0.5, so 0.25 is used and gives 20x10.
			float scaleFactor = scaleWidth <= scaleHeight ? scaleWidth : scaleHeight;

			// Create a matrix for the manipulation
			Matrix matrix = new Matrix();
			// Resize the bitmap
			matrix.postScale(scaleFactor, scaleFactor);

			// Recreate the bitmap
			Bitmap resizedBitmap = Bitmap.createBitmap(b, 0, 0, width, height, matrix, true);
			BitmapDrawable bd = new BitmapDrawable(resizedBitmap);

			int w = resizedBitmap.getWidth();
			int h = resizedBitmap.getHeight();

			homeIcon.setImageDrawable(bd);

			// The layout size is set to the scaled bitmap, so FIT_XY does not stretch the image
			// back out to larger view bounds.
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)homeIcon.getLayoutParams();
			layoutParams.width = w;
			layoutParams.height = h;
			homeIcon.setLayoutParams(layoutParams);
		}

		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		
		// The content view is set after the action bar setup. The spinner returned by findSpinner
		// is made invisible but still takes its layout space.
		setContentView(R.layout.start_form_no_menubtn);
		findSpinner().setVisibility(View.INVISIBLE);

		actionBar.show();

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DITHER, WindowManager.LayoutParams.FLAG_DITHER);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		firstTimeState = prefs.getInt("firstTime", 0);

		// A missing amenities date defaults to now, so a fresh install reads as just updated.
		// runStartupChecks needs updateDate to be loaded here before it runs.
		Long dateValue = prefs.getLong("trucker_amenities_updateDate", new Date().getTime());
		updateDate = new Date(dateValue);

		// An undefined orientation falls back to landscape, anything else to portrait

		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_UNDEFINED) {

			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		} else {

			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		}

		// runStartupChecks may show an exit or alert dialog and returns false when startup must
		// stop; the storage and EULA steps run only when it returns true.
		StartupState ss = new StartupState();
		ss.checksPassed = runStartupChecks();

		if (ss.checksPassed) {

			// Runs on a first install (state 0) or after an app version change.
			if (Util.isVersionUpdated(this) || firstTimeState == 0) {

				long internalFreeSpace = Util.getInternalFreeSpace();
				long externalFreeSpace = Util.getExternalFreeSpace();

				// Any internal free space under 60 MB stops the install, whatever the external
				// storage holds. For example, 55 MB internal with ample external space still shows
				// the exit dialog.
				if ((internalFreeSpace < (50 * 1024 * 1024) && externalFreeSpace < (10 * 1024 * 1024)) || internalFreeSpace < (60 * 1024 * 1024)) {

					 String beforeMessage = "There's not enough space to install, you need at least 60 free megabytes of internal storage.";
					 
					 Util.showExitDialog(this, "Not enough free space to install", beforeMessage);
					
				} else {

					// When there is enough space, the continue-or-exit dialog reports back to this
					// activity through setCallback.
					ContinueOrExitDialog upsellDialog = ContinueOrExitDialog.newInstance(this.getString(R.string.netSpeedTitle),
							this.getString(R.string.netSpeedMessage));
					upsellDialog.setCallback(this);
					upsellDialog.show(getSupportFragmentManager(), "coe_dialog");

				}

			}

			// This check is independent of the install branch, so on a first run both dialogs can
			// be shown.
			if (EulaDialog.needsAcceptance(this)) {

				EulaDialog eula = EulaDialog.newInstance();  
				eula.show(getSupportFragmentManager(), "eula_dialog");

			}

		}

	}

	/**
	 * Set by runStartupChecks from the feed when a connection exists and left null otherwise;
	 * runStartupChecks treats null as having no connection.
	 */
	public String maintenanceMessage;

	@Override
	protected void onUserLeaveHint() {
	}

	/**
	 * Wires the button listeners, registers the preference listener, releases the orientation to
	 * the sensor and starts the two update services. onConfigurationChanged calls this after
	 * replacing the content view, because the new views have no listeners yet. Precondition: every
	 * button except show_about exists in the layout, or a NullPointerException is thrown.
	 */
	@Override
	protected final void lockOrientation() {

		PreferenceManager.getDefaultSharedPreferences(this).
		registerOnSharedPreferenceChangeListener(preferenceListener);

		Button v2 = (Button)this.findViewById(R.id.show_about);

		if (v2 != null) {
			v2.setOnClickListener(aboutClickListener);
		}

		Button local_button = (Button)findViewById(R.id.list_local_button);
		local_button.setOnClickListener(localClickListener);

		Button fuel_button = (Button)findViewById(R.id.list_fuel_button);
		fuel_button.setOnClickListener(fuelClickListener);

		Button load_button = (Button)findViewById(R.id.list_loads_button);
		load_button.setOnClickListener(statesClickListener);

		Button pacpride_button = (Button)findViewById(R.id.list_pacpride_button);
		pacpride_button.setOnClickListener(pacPrideClickListener);

		Button reststop_button = (Button)findViewById(R.id.list_reststops_button);
		reststop_button.setOnClickListener(reststopsClickListener);

		Button truckwash_button = (Button)findViewById(R.id.list_truckwash_button);
		truckwash_button.setOnClickListener(truckwashClickListener);

		Button walmart_button = (Button)findViewById(R.id.list_walmart_button);
		walmart_button.setOnClickListener(walmartClickListener);

		Button scales_button = (Button)findViewById(R.id.list_scales_button);
		scales_button.setOnClickListener(scalesClickListener);

		Button hotels_button = (Button)findViewById(R.id.list_hotels_button);
		hotels_button.setOnClickListener(hotelsClickListener);

		Button services_button = (Button)findViewById(R.id.list_services_button);
		services_button.setOnClickListener(servicesClickListener);
		
		// Replaces the fixed portrait or landscape request made in onCreate.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

		// Each call starts both services again. Starting a service that is already running goes to
		// its onStartCommand rather than creating a second instance.
		Intent intent = new Intent(getApplicationContext(), UpdateService.class);
		startService(intent);

		Intent intent2 = new Intent(getApplicationContext(), UpdateAccountService.class);
		startService(intent2);

	}
	
	private final View.OnClickListener aboutClickListener = new View.OnClickListener() {
		public void onClick(View source) {
			showAbout();
		}
	};
	
	/**
	 * Each tap starts a fresh LaunchListTask, because an AsyncTask instance can run only once. The
	 * string must match a branch in doInBackground.
	 */
	private final View.OnClickListener localClickListener = new View.OnClickListener() {
		public void onClick(View source) {

			new LaunchListTask().execute(new String[] { "TruckMainActivityLocal" });
			
		}
	};
	
	private final View.OnClickListener fuelClickListener = new View.OnClickListener() {
		public void onClick(View source) {

			new LaunchListTask().execute(new String[] { "TruckMainActivityFuel" });
			
		}
	};
	
	private final View.OnClickListener pacPrideClickListener = new View.OnClickListener() {
		public void onClick(View source) {

			new LaunchListTask().execute(new String[] { "PacPrideMainActivity" });
			
		}
	};
	
	private final View.OnClickListener walmartClickListener = new View.OnClickListener() {
		public void onClick(View source) {

			new LaunchListTask().execute(new String[] { "WalmartMainActivity" });
			
		}
	};
	
	/**
	 * Services are opened directly on the UI thread, with no progress dialog and no location
	 * extras.
	 */
	private final View.OnClickListener servicesClickListener = new View.OnClickListener() {
		public void onClick(View source) {

			Intent listIntent = new Intent(StartForm.this, ServicesList.class);
			listIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(listIntent);
			
		}
	};
	
	private final View.OnClickListener hotelsClickListener = new View.OnClickListener() {
		public void onClick(View source) {

			new LaunchListTask().execute(new String[] { "HotelsMainActivity" });
			
		}
	};
	
	private final View.OnClickListener scalesClickListener = new View.OnClickListener() {
		public void onClick(View source) {

			new LaunchListTask().execute(new String[] { "ScalesMainActivity" });
			
		}
	};
	
	private final View.OnClickListener reststopsClickListener = new View.OnClickListener() {
		public void onClick(View source) {

			new LaunchListTask().execute(new String[] { "ReststopMainActivity" });
			
		}
	};
		
	private final View.OnClickListener truckwashClickListener = new View.OnClickListener() {
		public void onClick(View source) {
			
			new LaunchListTask().execute(new String[] { "TruckwashMainActivity" });
			
		}
	};

	/**
	 * Works like LaunchListTask but runs on the UI thread without the progress dialog. Any
	 * exception while reading the location or starting the activity is caught and dropped, and the
	 * tap then does nothing.
	 */
	private final View.OnClickListener statesClickListener = new View.OnClickListener() {
		public void onClick(View source) {
			
			try {
				
				Intent listIntent;
				listIntent = new Intent(StartForm.this, StatesList.class);
				
				// Creating a location info service every single time instead of reusing a current one made by the service because we want to avoid mutex conflicts
				
				LocationInfo locationInfo = new LocationInfo(getApplicationContext());
				
				latitude = (float) locationInfo.lastLat;
				longitude = (float) locationInfo.lastLong;

				// The coordinates are boxed to Float, so the intent stores them as Serializable
				// values rather than primitive floats.
				listIntent.putExtra("com.drarevo.android.LoadList.latitude", Float.valueOf(latitude));
				listIntent.putExtra("com.drarevo.android.LoadList.longitude", Float.valueOf(longitude));
				
				listIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				startActivity(listIntent);

			} catch (Exception ex) {

			}

		}
	};

	/**
	 * Wrapping the handler in a Messenger lets other components send messages to this activity.
	 * The handler is built with the activity, so it runs on the creating thread's looper.
	 */
	final Messenger messenger = new Messenger(new IncomingHandler());
	
	final class IncomingHandler extends Handler { 

		@Override
		public void handleMessage(Message msg) {

			switch(msg.what) {
			case 6:

				// Message 6 is consumed without further action
                break;

			default:
                super.handleMessage(msg);
			}

		}
	}
	
	/**
	 * Registered in lockOrientation and does nothing on a change. It is kept in a field because
	 * the preferences store holds its listeners only weakly, so an inline instance could be
	 * garbage-collected.
	 */
	private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
		}
		
	};

	/**
	 * Handles the change in place: the layout is reinflated for the new configuration, and
	 * lockOrientation rewires the fresh buttons and starts the services again.
	 */
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        setContentView(R.layout.start_form_no_menubtn);
        
        lockOrientation();
        
    }
	
	@Override
	protected  void onStart() {
		super.onStart();
			
		// The location library is initialised with timing values of 15,000 ms and 60,000 ms, and a
		// forced update is requested before its alarm and listener start.
		LocationLibrary.initialiseLibrary(getBaseContext(), 15 * 1000, 60 * 1000, "com.drarevo.android.LoadBoard");
		LocationLibrary.forceLocationUpdate(getBaseContext());
	 	
		LocationLibrary.startAlarmAndListener(getBaseContext());
		
		// The native encryption libraries are loaded before the database helper opens the
		// database, and the columns are initialised before that opening.
		SQLiteDatabase.loadLibs(getApplicationContext());
		
		DatabaseHelper.MyDatColumns.initColumns(this.getApplicationContext());
		
		DatabaseHelper.openDatabase(getApplicationContext());
		
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Minimum time is 3,600,000 ms (one hour) and minimum distance 1000 m. The listener
		// removes itself after its fifth fix, and onStop removes it in any case.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, (60 * 60 * 1000), 1000, locationListener);
		
		final Intent startIntent = getIntent();
	    						
	    final Uri intentUri = startIntent.getData();
	    
	    // Creates the shared factory lazily and attaches this activity on every start.
	    if (SearchRequestFactory.instance == null) {

	    	SearchRequestFactory.instance = new SearchRequestFactory();

		}

	    SearchRequestFactory.instance.attach(this);


		// Launch data is present when the app is opened through a URI; only its query parameters
		// are used.
		if (intentUri != null) {

			String campaignCode = intentUri.getQueryParameter("utm_source");

			String referrer = intentUri.getQueryParameter("referrer");

		    // When both parameters are present utm_source wins. Its handler receives the
		    // parameter value.
		    if (campaignCode != null) {

		    	SearchRequestFactory.getInstance().handleUtmSource(campaignCode);
		    	
		    } else if (referrer != null) {
		    	
		    	SearchRequestFactory.getInstance().handleReferrer(intentUri.getQueryParameter("referrer"));

		    }
		    
		}

	}
	
	/**
	 * Holder for the result of runStartupChecks in onCreate.
	 */
	final class StartupState {
		
		boolean checksPassed = false;
		
	}
	
	/**
	 * Fixes are only counted, not stored. The counter lives in this one instance and is never
	 * reset, so after the fifth fix has removed the listener, a later registration in onStart is
	 * dropped on its very next fix.
	 */
	LocationListener locationListener = new LocationListener() {

		int updateCount = 0;

	    @Override
	    public void onLocationChanged(Location location) {
	    	// Stop listening after a few updates
	    	if (updateCount++ > 3) {
	    		
		    	if (locationManager != null && this != null) {
			    	locationManager.removeUpdates(this);
		    	}
		    	
	    	}
	    }

	    @Override
	    public void onStatusChanged(String provider, int status, Bundle extras) {
	        // stub
	    }

	    @Override
	    public void onProviderEnabled(String provider) {
	        // stub
	    }

	    @Override
	    public void onProviderDisabled(String provider) {
	        // stub
	    }
	};

	/**
	 * Returns false when startup must stop, after showing the reason; true lets onCreate continue.
	 * Called from onCreate, it runs FeedRequest.update synchronously, along with the two-second
	 * sleep below.
	 */
	private boolean runStartupChecks() {

		hasConnection = Util.isNetworkConnected(this);
		
		if (hasConnection) {

			// The maintenance notice is read only after a feed update, and only when a connection
			// was found.
			FeedRequest.update(getApplicationContext());
			maintenanceMessage = FeedRequest.getMaintenanceMessage();

		}

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        firstTimeState = prefs.getInt("firstTime", 0);

        // This second feed update runs regardless of the connection state.
        FeedRequest.update(getApplicationContext());

		int fixDate = PreferenceManager.getDefaultSharedPreferences(this).getInt("fixUpdateDate", 0);

		boolean updated = Util.isVersionUpdated(this);

		// Runs once per install, while fixUpdateDate is still 0, and again after each version
		// change.
		if (fixDate == 0 || updated) { 
			
			Date today = new Date();
			
			// Stops startup when the device clock is earlier than a fixed epoch-millisecond
			// threshold, before any dates are stamped.
			if (today.getTime() < 1377620077000l) {

				String beforeMessage = getString(R.string.noConnectionMessageInstall);
				
				Util.showExitDialog(this, getString(R.string.noConnectionAlert), beforeMessage);
				
				return false;
			}
			
			// Fix the update date
			
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
			
			// All three update dates get the same current time, and the flag is set to 1, so this
			// block is skipped until the next version change.
			editor.putLong("trucker_amenities_updateDate", today.getTime());
			editor.putLong("trucker_services_updateDate", today.getTime());
			editor.putLong("hotel_for_truckers_updateDate", today.getTime());
			editor.putInt("fixUpdateDate", 1); 
			editor.commit(); 
			
		}

        // No connection, or a connection with no maintenance notice, counts as offline. A first
        // install exits; later runs only show an alert and carry on.
        if (maintenanceMessage == null || !hasConnection) {

            if (firstTimeState == 0) {

				String message = getString(R.string.noConnectionMessageInstall);
                
				String title = getString(R.string.noConnectionAlert);
				
                Util.showExitDialog(this, title, message);
                
				return false;
				
            } else {
            	
            	String title = getString(R.string.noConnectionAlert);
                String message = getString(R.string.noConnectionMessage);
                
                Util.showNoConnectionAlert(this);
                
            }
            
        }
        
        // Notices of two characters or fewer are ignored. A longer notice stops startup only on a
        // first install; later runs pass over it.
        if (maintenanceMessage != null && maintenanceMessage.length() > 2) {
        	
        	if (firstTimeState == 0) {
        		
                String message = maintenanceMessage;
                
                String title = "System maintenance";
                Util.showFormAlert(this, title, message);

                return false;
        		
        	}
        	
        }

		boolean gpsReallyEnabled = false;

		// Show GPS prompt dialog

		if (locationManager == null) { locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE); }

		// When the GPS provider is off, a non-cancelable prompt is shown with this activity as its
		// listener, and gpsReallyEnabled becomes true only in that case.
		if (!locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER)) {

			AlertDialogFragment f = AlertDialogFragment.newInstance(R.string.gps_title, R.string.gps_text, true);
			f.setCancelable(false);
			f.setShowGpsListener(this);
			f.show(getSupportFragmentManager(), "GPS_ALERT");

			gpsReallyEnabled = true;

		}

		if (gpsReallyEnabled) {

			// The sleep blocks the calling thread, which is the main thread when this is called
			// from onCreate.
			try { Thread.sleep(2000); } catch (Throwable t) {}

		}

		// updateDate still holds the value read in onCreate, not the stamp written above. 0.25
		// days is 21,600,000 ms, so an update seven hours old (25,200,000 ms) moves the state to
		// 2.
		if (firstTimeState == 1) {

			Date today = new Date();

			// More than six hours since the last update
			
			if (updateDate.getTime() + (0.25 * 24 * 60 * 60 * 1000) < today.getTime()) {

				firstTimeState = 2;

				prefs = PreferenceManager.getDefaultSharedPreferences(this);

				SharedPreferences.Editor prefsEdit = prefs.edit();
				prefsEdit.putInt("firstTime", 2);

				prefsEdit.commit();

			}
			
		}

		return true;
		
	}

    /**
     * The home icon opens the about screen; other items fall through to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                showAbout();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * onPreExecute shows the dialog on the UI thread, and doInBackground builds and starts the
     * intent off that thread. onPostExecute does nothing, so the dialog is left for onResume or
     * onPause to dismiss.
     */
    final class LaunchListTask extends AsyncTask<String, Void, Object> {

		@Override
		protected void onPreExecute() {

			searchDialog = ProgressDialogFragment.newInstance();
			searchDialog.showDialog(StartForm.this, "Searching...", "SEARCH_DIALOG", true);
			
		}

		@Override
		protected void onPostExecute(Object result) {
			
		}

		@Override
		protected Object doInBackground(String... params) {

			String intentClass = params[0];

			Intent listIntent = null;

			// Names match case-insensitively. An unmatched name leaves listIntent null, and the
			// putExtra below then throws inside the background task.
			if (intentClass.compareToIgnoreCase("TruckMainActivityLocal") == 0) { 
				
				listIntent = new Intent(StartForm.this, TruckMainActivity.class);
				// Both truck entries open the same activity and differ only in the sort column
				// passed under the SORT_ORDER key.
				listIntent.putExtra(getString(R.string.SORT_ORDER), DatabaseHelper.MyDatColumns.distanceColumn);
				
			} else if (intentClass.compareToIgnoreCase("TruckMainActivityFuel") == 0) {
				
				listIntent = new Intent(StartForm.this, TruckMainActivity.class);
				listIntent.putExtra(getString(R.string.SORT_ORDER), DatabaseHelper.MyDatColumns.dieselPriceColumn);

			} else if (intentClass.compareToIgnoreCase("PacPrideMainActivity") == 0) {
				
				listIntent = new Intent(StartForm.this, PacPrideMainActivity.class);
				
			} else if (intentClass.compareToIgnoreCase("WalmartMainActivity") == 0) {
				
				listIntent = new Intent(StartForm.this, WalmartMainActivity.class);
				
            } else if (intentClass.compareToIgnoreCase("ServicesList") == 0) {
            	
				listIntent = new Intent(StartForm.this, ServicesList.class);
				
			} else if (intentClass.compareToIgnoreCase("HotelsMainActivity") == 0) {
				
				listIntent = new Intent(StartForm.this, HotelsMainActivity.class);
				
			} else if (intentClass.compareToIgnoreCase("ScalesMainActivity") == 0) {
				
				listIntent = new Intent(StartForm.this, ScalesMainActivity.class);
				
			} else if (intentClass.compareToIgnoreCase("ReststopMainActivity") == 0) {
				
				listIntent = new Intent(StartForm.this, ReststopMainActivity.class);
				
			} else if (intentClass.compareToIgnoreCase("TruckwashMainActivity") == 0) {
				
				listIntent = new Intent(StartForm.this, TruckwashMainActivity.class);
				
			} else if (intentClass.compareToIgnoreCase("StatesList") == 0) {
				
				listIntent = new Intent(StartForm.this, StatesList.class);

			}
			
			// Creating a location info service every single time instead of reusing a current one made by the service because we want to avoid mutex conflicts
			
			LocationInfo locationInfo = new LocationInfo(getApplicationContext());
			
			latitude = (float) locationInfo.lastLat;
			longitude = (float) locationInfo.lastLong;

			listIntent.putExtra("com.drarevo.android.LoadList.latitude", Float.valueOf(latitude));
			listIntent.putExtra("com.drarevo.android.LoadList.longitude", Float.valueOf(longitude));
			
			// CLEAR_TOP finishes any activities above an existing instance of the target instead
			// of stacking another copy.
			listIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			startActivity(listIntent);

			return null;
			
		}
		
	}

	/**
	 * Location updates stop whenever the activity is no longer visible; onStart requests them
	 * again.
	 */
	@Override
    protected void onStop() {
        super.onStop();

        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * Leftover dialogs are dismissed through the fields first; the tag lookup below also catches a
     * dialog held by a different fragment instance.
     */
    @Override
	protected void onResume() {
		super.onResume();

		if (searchDialog != null) {

			if (searchDialog.getDialog() != null) {

				searchDialog.dismiss();

			}

		}
		
		if (updateDialog != null) {

			if (updateDialog.getDialog() != null) {

				updateDialog.dismiss();

			}

		}
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int firstTime = prefs.getInt("firstTime", 0);

        // Reads the preference afresh instead of using firstTimeState.
        if (firstTime != 0) {

            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

			// This local variable shadows the searchDialog field.
			DialogFragment searchDialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag("SEARCH_DIALOG");

			if (searchDialog != null && searchDialog.getDialog() != null) {

				searchDialog.dismiss();

			}

            checkFirstRunUpdate(false);

        }
        
        // The flag is set and cleared elsewhere; here it only starts the wait task, which polls
        // it.
        Boolean updateSync = Boolean.valueOf(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("update_sync", false));
		
		// Is an update sync happening?

		if (updateSync) {

			new UpdateWaitTask().execute(new String[] { });

		}

	}
	
    /**
     * Blocks only its worker thread. It polls update_sync once a second, at most 60 times, so the
     * dialog stays up for about a minute at most.
     */
    final class UpdateWaitTask extends AsyncTask<String, Void, Object> {

		@Override
		protected void onPreExecute() {
			
			updateDialog = ProgressDialogFragment.newInstance();
			
			updateDialog.showDialog(StartForm.this, "Updating...", "UPDATING_DIALOG", true);
			
		}

		@Override
		protected void onPostExecute(Object result) {
			
			if (updateDialog != null) {
				if (updateDialog.getDialog() != null) {
					updateDialog.dismiss();
				}
			}

			// Also dismisses any dialog found under the tag, which may be a different fragment
			// instance from the one in the field.
			DialogFragment updateDialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag("UPDATING_DIALOG");

			if (updateDialog != null && updateDialog.getDialog() != null) {

				updateDialog.dismiss();

			}

		}

		@Override
		protected Object doInBackground(String... params) {

			// onPostExecute does not inspect the result, OKAY or ERROR; the dialog closes either
			// way.
			return waitForUpdateSync();

		}
		
		private String waitForUpdateSync() {
			
			// Each pass sleeps first, so even a flag that is already cleared costs one second.
			// After 60 passes, ERROR is returned.
			for (int i = 0; i < 60; i++) {
				
				try { Thread.sleep(1000); } catch (Throwable t) {}

				Boolean updateSync = Boolean.valueOf(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("update_sync", false));
	                            
				if (!updateSync) {

					// Download done
					
					return "OKAY";
					
				}

			}
			
			return "ERROR";
			
		}

	}

	/**
	 * Both progress dialogs found by tag are closed before the superclass pause runs.
	 */
	@Override
	protected void onPause() {

        DialogFragment searchDialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag("SEARCH_DIALOG");

        if (searchDialog != null && searchDialog.getDialog() != null) {
			
        	searchDialog.dismiss();
			
		}
        
        DialogFragment updateDialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag("UPDATING_DIALOG");

        if (updateDialog != null && updateDialog.getDialog() != null) {
			
        	updateDialog.dismiss();
			
		}
        
        super.onPause();

    }

	/**
	 * Removes the listener again and drops the manager, so a later runStartupChecks or onStart
	 * obtains a new one.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (locationManager != null) {

			locationManager.removeUpdates(locationListener);
			locationManager = null;
		}

	}

	/**
	 * Inflates detail_options into the menu, then returns whatever the base class returns.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater menuInflater = new MenuInflater(this);
		menuInflater.inflate(R.menu.detail_options, menu);

		return super.onCreateOptionsMenu(menu);

	}

	@Override
	protected final void sortBy(CharSequence option) {

	}

	/**
	 * These base hooks are left empty, so dialog dismissal, form start and location availability
	 * changes are ignored here.
	 */
	@Override
	public final void onDialogDismissed() {
	}

	@Override
	public final void onFormStart(String sql) {
	}

	/**
	 * A null error starts InitializeDataTask, with the update argument on a first install or after
	 * a version change and with no arguments otherwise. A non-null error exits on a first install
	 * and only shows an alert on later runs.
	 */
	@Override
	public final void onDataDownloaded(String error) {

		if (error == null) {

            if (firstTimeState == 0 || Util.isVersionUpdated(getApplicationContext())) {

				new InitializeDataTask().execute(new String[] { "update" });

			} else {

				new InitializeDataTask().execute(new String[] { });

			}

		} else {

			if (firstTimeState == 0) {

				String title = "Could not download required data";

				String message = "Cannot continue the install, either the remote server is down or there is an issue with your internet connection, please try again later";

				Util.showExitDialog(this, title, message);

			} else {

				String title = "Could not download required data";

				String message = "Either the remote server is down or there is an issue with your internet connection, please try again later";

				Util.showFormAlert(this, title, message);

			}

		}

	}

	@Override
	public final void onLocationAvailabilityChanged(boolean isAvailable) {
	}

	/**
	 * Opens the system location-source settings screen.
	 */
	@Override
	public final void openLocationSettings() {

		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivity(intent);

	}

}
