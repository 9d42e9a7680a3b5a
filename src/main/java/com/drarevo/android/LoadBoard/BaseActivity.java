/*
 * Base activity for the app's screens. It sets up the action bar, keeps the screen on and hides
 * any spinner in the view tree. It also drives the install and update flow: the download result
 * reaches onLoadComplete, which starts LoadFuelTask on success. InitializeDataTask,
 * InitializeCityDbTask and the error path of onLoadComplete all end in checkFirstRunUpdate, which
 * may show the update prompt, marks the "firstTime" preference and dismisses the progress fragment
 * tagged "INIT_DIALOG". onStart and onStop keep a count of started activities in the shared
 * SearchRequestFactory, which decides when a tracking session begins. Subclasses supply sortBy and
 * override the empty search and navigation hooks.
 */
package com.drarevo.android.LoadBoard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.EventTracker;
import unnamed.PlayServicesHelper;
import unnamed.SearchRequestFactory;

public abstract class BaseActivity extends SherlockFragmentActivity implements ActionBar.OnNavigationListener, loadCompleteListener, startFormListener 
{
	/**
	 * Called from onOptionsItemSelected with a column name from DatabaseHelper.MyDatColumns for
	 * each sort menu item.
	 */
	protected abstract void sortBy(CharSequence text);
	/**
	 * Progress fragment tagged "INIT_DIALOG". showInitDialog, downloadInitialData and
	 * InitializeCityDbTask reassign it, while checkFirstRunUpdate finds the fragment by tag
	 * instead of through this field.
	 */
	protected ProgressDialogFragment initDialog;
	
	/**
	 * Read once in onCreate from the "updateDate" preference and passed to LoadFuelTask and
	 * UpdateFeedDataTask. The value checkFirstRunUpdate stores later is not reloaded into it until
	 * the next onCreate.
	 */
	protected Date updateDate=null;
	/**
	 * Set in onCreate. onActionBarRefresh and subclass code dereference it, so they must run after
	 * onCreate.
	 */
	protected ActionBar actionBar=null;

	
	/**
	 * Paired with onStart. The counter is clamped at zero, so an unmatched stop cannot make it
	 * negative. When the count reaches zero, any pending wait task is cancelled first, so at most
	 * one StartWaitTask is scheduled, 1000 ms later.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// The factory is created lazily here and in onStart, so whichever callback runs first
		// creates it. attach(this) is repeated on every call.
		if (SearchRequestFactory.sharedInstance == null) {
			SearchRequestFactory.sharedInstance = new SearchRequestFactory();
		}
		SearchRequestFactory factory = SearchRequestFactory.sharedInstance;
		factory.attach(this);
		// While the factory is disabled, neither the counter nor the timer is touched.
		if (factory.enabled) {
			factory.activeActivities--;
			factory.activeActivities = Math.max(0, factory.activeActivities);
			factory.lastStopTime = factory.clock.currentTimeMillis();
			if (factory.activeActivities == 0) {
				// no activity is in front any more: give the next one a second to start
				factory.cancelWaitTimer();
				factory.waitTask = factory.new StartWaitTask();
				factory.waitTimer = new Timer("waitForActivityStart");
				factory.waitTimer.schedule(factory.waitTask, 1000L);
			}
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		if (SearchRequestFactory.sharedInstance == null) {
			SearchRequestFactory.sharedInstance = new SearchRequestFactory();
		}
		SearchRequestFactory factory = SearchRequestFactory.sharedInstance;
		factory.attach(this);
		if (factory.enabled) {
			// Cancels the wait task scheduled by the previous activity's onStop, so moving between
			// screens within a second never lets it run.
			factory.cancelWaitTimer();
			// a new session starts when coming back after the session timeout has passed
			if (!factory.inForeground && factory.activeActivities == 0
					&& (factory.sessionTimeout == 0L || (factory.sessionTimeout > 0L
							&& factory.clock.currentTimeMillis() > factory.lastStopTime + factory.sessionTimeout))) {
				// Example: with sessionTimeout 30000 and lastStopTime 1000, a start at time 31001
				// or later begins a new session. A timeout of 0 begins one on every return once no
				// activity is active, and a negative timeout never does.
				factory.tracker.startNewSession();
			}
			// These are set after the session check, so that check sees the state before this
			// start.
			factory.inForeground = true;
			factory.activeActivities++;
			if (factory.autoActivityTracking) {
				EventTracker tracker = factory.tracker;
				String canonicalName = getClass().getCanonicalName();
				String screenName;
				// the screen is reported under its configured name, else under the class name
				if (factory.activityNames.containsKey(canonicalName)) {
					screenName = factory.activityNames.get(canonicalName);
				} else {
					screenName = factory.parameters.getString(canonicalName);
					if (screenName == null) {
						screenName = canonicalName;
					}
					// The resolved name is cached, including the class-name fallback, so each
					// class reads parameters only once.
					factory.activityNames.put(canonicalName, screenName);
				}
				tracker.sendView(screenName);
			}
		}
	}
	

	@Override
	public void onLoadStatus(String status) {		
		
	}
	/**
	 * Result of the data download. On error, checkFirstRunUpdate runs first so the progress
	 * fragment is dismissed and the first-run flags are set before the exit dialog appears. On
	 * success, LoadFuelTask starts with the stored updateDate.
	 */
	@Override
	public final void onLoadComplete(String error) 
	{
		if (error != null) {
			checkFirstRunUpdate(false);
			Util.showExitDialog(this, "Could not download required data", "Either the remote server is down or there is an issue with your internet connection, please try again later");
		}
		else {
			new LoadFuelTask(this, updateDate).execute(new String[0]);
		}
		
	}
	@Override
	public final void onLoadStart()
	{
		if (Util.loggingEnabled) {
		}
	}	
	@Override
	public final void showInitDialog(boolean updating)
	{
		initDialog = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag("INIT_DIALOG");
		// Returns early if an "INIT_DIALOG" fragment is already visible or holds a dialog, so two
		// progress dialogs never stack.
		if (initDialog != null && (initDialog.isVisible() || initDialog.getDialog() != null))
			return;
		
		initDialog = ProgressDialogFragment.newInstance();
		int firstTime = PreferenceManager.getDefaultSharedPreferences(this).getInt("firstTime", 0);	
		int fixUpdateDate = PreferenceManager.getDefaultSharedPreferences(this).getInt("fixUpdateDate", 0);
		if (Util.loggingEnabled) {
		} 
		// Example: firstTime 1 and fixUpdateDate 0 shows the re-install message. firstTime 1,
		// fixUpdateDate 2 and updating true shows the updating message. While firstTime is 0
		// nothing is shown here, because downloadInitialData shows its own install dialog.
		if (fixUpdateDate < 2 && 0 != firstTime) {
			initDialog.showDialog(this, "Database Re-install...", "INIT_DIALOG", false);
		}
		else {
			if (0 != firstTime) {
				if (updating)
					initDialog.showDialog(this, "Updating Fuel Prices and Locations...", "INIT_DIALOG", true);
				else
					initDialog.showDialog(this, "Initializing...", "INIT_DIALOG", true);
			}
		}
	
		
	}

	@Override
	public void onSearch(boolean refresh)
	{
	}
	
	@Override
	public void onSearchRefresh()
	{
	}

	public void onCitySelected(String city)
	{
	}


	/**
	 * The progress dialog is shown only on the first install, but the download is started on every
	 * call. The activity, a loadCompleteListener, is passed to DownloadFile.
	 */
	@Override
	public final void downloadInitialData()
	{
		if (0 == PreferenceManager.getDefaultSharedPreferences(this).getInt("firstTime", 0)) {
			initDialog = ProgressDialogFragment.newInstance();
			initDialog.showDialog(this, "One time install...", "INIT_DIALOG", false);
		}		
		new DownloadFile(this).execute(DownloadFile.buildRequestArgs(this));
	}
	
	public void onFormStart(String name)
	{
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        Long newTime = new Date().getTime();
        // With no stored "updateDate", the current time is used as the default.
        Long defDate = PreferenceManager.getDefaultSharedPreferences(this).getLong("updateDate", newTime);
        updateDate = new Date(defDate.longValue());
		
        if (null == actionBar)
        	actionBar = getSupportActionBar();
        
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle("MyDAT Trucker");
		actionBar.setDisplayHomeAsUpEnabled(true);	
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// findSpinner returns null when the tree holds no spinner. The exception from
		// setVisibility is then caught and ignored, and the same pattern is repeated in onResume
		// and in the subclass.
		try {
			View spinner = this.findSpinner();
			spinner.setVisibility(View.INVISIBLE);

		}
		catch(Throwable caught) {
			
			if (Util.verboseEnabled) {
			}
		}  						
		
		
	}    
	
	/**
	 * Searches from the root of the window's view tree and returns the first spinner found in
	 * depth-first order, or null when there is none.
	 */
	protected final View findSpinner()
	{
		View custom = null;
		
		ViewGroup vg = (ViewGroup) this.findViewById(android.R.id.content).getRootView();
		ArrayList<View> views = findSpinners(vg);
		
		
		if (views.size() > 0) {
			custom = (View) views.get(0);
			
		}
		
		return custom;		
		
	}
	/**
	 * Recursive helper. Spinner types are tested before ViewGroup, so a matched spinner's children
	 * are not searched. Matches from nested groups are appended at their parent's position, which
	 * keeps the list in pre-order.
	 */
	private ArrayList<View> findSpinners(ViewGroup vg)
	{
		ArrayList<View> spinners = new ArrayList<View>();
    	for (int i = 0; i < vg.getChildCount(); i++) {
        	View v = (View) vg.getChildAt(i);
    		String viewClass = v.getClass().getName();
        	if (v instanceof android.widget.Spinner || viewClass.equals("android.support.v7.internal.widget.SpinnerICS")) {
        		spinners.add(v);
        		
        	}  		
        	else if (v instanceof IcsSpinner) {
        		spinners.add(v);
        	}
        	else if (v instanceof ViewGroup) {
        		ViewGroup group = (ViewGroup) v;
        		ArrayList<View> more = findSpinners(group);
        		
        		if (more.size() > 0) {
        			spinners.addAll(more);
        		}
        	}
  	
    	}
    	return spinners;		
		
	}

    /**
     * Called at the start of checkFirstRunUpdate.
     */
    protected void lockOrientation()
    {
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

    }
			
	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
    protected void onResume() 
    {
		super.onResume();

		int result = 0;
		// A nonzero code means the services are not usable. A recoverable code gets the library's
		// own error dialog and any other code gets a plain alert. In both cases the rest of
		// onResume still runs.
		if ((result = PlayServicesHelper.resultCode(getApplicationContext())) != 0) {

		    if (PlayServicesHelper.isUserRecoverable(result)) {
		        Dialog dialog = PlayServicesHelper.getErrorDialog(result, this);
		        dialog.show();
		    } 
		    else {
		       
		        Util.showAlert(this, "Unsupported Device", "This device is not supported, The required Google play services are not available");
		    }
		}

		
		// Loads the SQLCipher native libraries on every resume, before InitializeCityDbTask or any
		// other database work below.
		SQLiteDatabase.loadLibs(getApplicationContext());
		
		Date compareDate = new Date();
		Long time = new Date().getTime();
		
		if (Util.loggingEnabled) {
		}
		
		
		int firstTime = PreferenceManager.getDefaultSharedPreferences(this).getInt("firstTime", 0);
		// Skipped while firstTime is 0, that is, before checkFirstRunUpdate has marked the
		// install.
		if (0 != firstTime) 
		{
			InitializeCityDbTask dbTask = new InitializeCityDbTask();
			dbTask.execute(new String[0]);
		}
		
		try {
			View spinner = this.findSpinner();
			spinner.setVisibility(View.INVISIBLE);
		}
		catch(Throwable caught) {
		}  		
		
    }

    
	
    
    /**
     * onPreExecute runs on the UI thread and decides needsInit by checking whether CityDbHelper
     * has a helper yet. doInBackground initializes the helper only in that case. onPostExecute
     * always calls checkFirstRunUpdate(false), which dismisses the progress dialog.
     */
    public class InitializeCityDbTask extends AsyncTask {
    	
    	boolean needsInit=false;
    	protected InitializeCityDbTask() {
    		
    	}
    	
    	@Override
    	protected Object doInBackground(Object[] p1) 
    	{
    		
    		if (Util.loggingEnabled) {
    		}
    		
    		if (needsInit) {
    			CityDbHelper.initialize(getApplicationContext());
    		}
	  		
    		return null;
    	}

    	@Override
    	protected void onPostExecute(Object p1) 
    	{
    		checkFirstRunUpdate(false);
    		
    	}    	
    	
    	@Override
    	protected void onPreExecute()
    	{
    		needsInit = (null == CityDbHelper.getHelper());
    		if (needsInit) {
    			initDialog = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag("INIT_DIALOG");
    			// This early return only skips showing a second dialog. needsInit is already set,
    			// so the background initialization still happens.
    			if (initDialog != null && (initDialog.isVisible() || initDialog.getDialog() != null))
    				return;
    			if (null == initDialog)
    				initDialog = ProgressDialogFragment.newInstance();
    			
    			initDialog.showDialog(BaseActivity.this, "Initializing...", "INIT_DIALOG", true);
    		}
    		
    		
    	}
    }
    
    /**
     * Rebuilds the main database and initializes CityDbHelper off the UI thread. When any argument
     * equals "update", onPostExecute also stores the installed version code. It then calls
     * checkFirstRunUpdate(true).
     */
    public class InitializeDataTask extends AsyncTask {
    	
    	boolean updating=false;
    	protected InitializeDataTask() {
    		
    	}
    	
    	@Override
    	protected Object doInBackground(Object[] p1) 
    	{
    		
    		// The cast needs execute to be given String arguments, whose varargs form a String[].
    		// Null entries are skipped.
    		for (String str : (String[]) p1) {
    			if (null != str && 0 == str.compareTo("update")) {
    				updating = true;
    			}
    		}
    		
    		if (Util.loggingEnabled) {
    		}
    		
    		if (Util.loggingEnabled) {
    		}
    		SQLiteDatabase db = DatabaseHelper.rebuildDatabase(getApplicationContext());

    		if (Util.loggingEnabled) {
    		}    		
    		CityDbHelper.initialize(getApplicationContext());
    		if (Util.loggingEnabled) {
            	db.isOpen();
            }   
    		
    		return null;
    	}

    	@Override
    	protected void onPostExecute(Object p1) 
    	{
    		// The data of an install or update is in: this version no longer counts as updated.
    		if (updating) try { PreferenceManager.getDefaultSharedPreferences(BaseActivity.this).edit().putInt("version_code",
    				getPackageManager().getPackageInfo(getPackageName(), 0).versionCode).commit(); } catch (Exception e) {}
    		// Passing true makes checkFirstRunUpdate also show the update prompt when
    		// DatabaseHelper reports zero logos, even after the first run.
    		checkFirstRunUpdate(true);
    		
    	}    	
    	
    	@Override
    	protected void onPreExecute()
    	{
    		// Reset on the UI thread before each run, so only this run's arguments decide the
    		// flag.
    		updating=false;
    		
    	}
    }
	
	public final void checkFirstRunUpdate(boolean firstrun)
	{
		int firstTime = PreferenceManager.getDefaultSharedPreferences(this).getInt("firstTime", 0);
		lockOrientation();
		
		// Example: firstTime 1, firstrun true and a logo count of 0 shows the prompt again.
		// firstTime 1 with firstrun false never shows it.
		if (0 == firstTime || (firstrun && 0 == DatabaseHelper.getLogosCount())) {
			UpdateNowDialog nowDialog = (UpdateNowDialog) getSupportFragmentManager().findFragmentByTag("updn_dialog");
			// An already shown prompt is removed before a new one is shown under the same
			// "updn_dialog" tag.
			if (null != nowDialog && null != nowDialog.getDialog()) {
				nowDialog.removeFrom(this);
			}
			
				if (Util.loggingEnabled){
				}
				nowDialog = UpdateNowDialog.newInstance(getString(R.string.netUpdatesTitle), getString(R.string.netUpdatesMessage));
				nowDialog.setCallback(this);
				nowDialog.show(getSupportFragmentManager(), "updn_dialog");	
				
				// commit writes synchronously, so later reads of "firstTime" in this process see 1
				// and take the non-first-run paths.
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
				editor.putInt("firstTime", 1);
				editor.putLong("updateDate", new Date().getTime());
				editor.commit();
		}
		
		if (Util.loggingEnabled){
		}
		
		// Dismisses the progress fragment whichever task or path showed it.
		ProgressDialogFragment initDialog = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag("INIT_DIALOG");
		if (null != initDialog && null != initDialog.getDialog()) {
			initDialog.dismissDialog(this);
		}
		
		
		initDialog = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag("INIT_DIALOG");
		if (null != initDialog && null != initDialog.getDialog()) {
			initDialog.dismissDialog(this);
		}
	}
	
	/**
	 * Uses updateDate as read in onCreate.
	 */
	@Override
	public final void updateFeedData()
	{

		new UpdateFeedDataTask(this, updateDate).execute(new String[0]);
		
	}
	
	/**
	 * Inflating with a null parent means the layout root's own layout parameters get no parent to
	 * apply to before the view is handed to setContentView(View).
	 */
	@Override
	public void setContentView(int resourceId)
	{
		
        LayoutInflater inflater = getLayoutInflater();
			
		 setContentView(inflater.inflate(resourceId, null));

	}	
	
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {

		return false;

	}
	
	/**
	 * Re-fires navigation selection with the current index and an itemId of 0. The base handler
	 * returns false, so only subclasses that override onNavigationItemSelected react.
	 */
	@Override
	public void onActionBarRefresh() 
	{
		if (Util.loggingEnabled) {
		}		
		onNavigationItemSelected(actionBar.getSelectedNavigationIndex(), 0);	
		
	}	
	
	public void showAbout()
	{
		Util.showAbout(this);
	}	
	
	@Override
	public final void openPreferences()
	{
		Intent settingsActivity = new Intent(this,  Preferences.class);
		startActivity(settingsActivity);		
	}

	protected void showHelp()
	{
		Util.showHelp(this);
		
	}
	
	protected void sendFeedback()
	{
		Util.sendSupportEmail(this);
	}
	
	
	//////////////////////////////////////////////////////////////////////////////////
	/////    menu options selection code
	//////////////////////////////////////////////////////////////////////////////////
	
	@Override	
	public boolean onOptionsItemSelected(MenuItem item)
	{
		
		switch (item.getItemId()) 
		{
		// The home button acts as back.
		case  (android.R.id.home):
			super.onBackPressed();
			return true;
			
		  case R.id.feedback:
			  sendFeedback();
			  return true;
			  
		case R.id.update_feed:

			UpdateFeedDialogFragment dataDialog = null;
			dataDialog = UpdateFeedDialogFragment.newInstance("Update Data", "Would you like to get the latest fuel and location updates?", this);
			// The dialog is tagged with the help title string resource.
			dataDialog.show(getSupportFragmentManager(), getResources().getString(R.string.startHelpTitle));
			return true;
			
		  case R.id.help:
			  showHelp();
	          return true;
	          
		  case R.id.about:
			  showAbout();
	          return true;
		case R.id.sort_distance:
			sortBy(DatabaseHelper.MyDatColumns.distanceColumn);
			return true;
			
		case R.id.sort_fuel:
			sortBy(DatabaseHelper.MyDatColumns.dieselPriceColumn);
			return true;
			
			
		case R.id.sort_direction:
			sortBy(DatabaseHelper.MyDatColumns.headingColumn);
			return true;
			
		case R.id.sort_interstate:
			sortBy(DatabaseHelper.MyDatColumns.interstateColumn);			
			return true;
			
		case R.id.search:
			
			onSearch(false);
			return true;
			
		default:
		// Unknown items return false so other handlers can process them.
		return false;
		}
	        
	}	
	
	   /**
	    * The Okay button acts on the activity that currently hosts the fragment.
	    */
	   public static class UpdateFeedDialogFragment extends SherlockDialogFragment 
	   	implements DialogInterface.OnClickListener 
	   {
		        
	    	/**
	    	 * Static and set by newInstance, while the Okay handler reads the host through
	    	 * getActivity() instead.
	    	 */
	    	private static BaseActivity activity=null;
	        private View dialogView;
	        private AlertDialog dialog;
	        
	        public static UpdateFeedDialogFragment newInstance(String title, String message, BaseActivity baseActivity) 
	        {
	        	
	        	activity=baseActivity;
	        	
	            UpdateFeedDialogFragment frag = new UpdateFeedDialogFragment();            
	            Bundle args = new Bundle();
	            args.putString("stitle", title);
	            args.putString("smessage", message);
	            frag.setArguments(args);

	            return frag;
	        }
	        
	                public UpdateFeedDialogFragment()
	                {
	                        super();

	                }

			        @Override
			        public Dialog onCreateDialog(Bundle savedInstanceState) 
			        {
			        	
			        	
			        	String sTitle=getArguments().getString("stitle");
			        	String sMessage=getArguments().getString("smessage");
			        	
			        	// newInstance never sets these int arguments, so they read 0 and the
			        	// string arguments are used. A nonzero resource id would take priority.
			        	int iTitle = getArguments().getInt("title");
			        	int iMessage = getArguments().getInt("message");
			        	int iIcon = getArguments().getInt("icon");
			        	
			                dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog, null);

			                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			                if (iTitle != 0) {
			                	builder.setTitle(iTitle);
			                }
			                else if (null != sTitle){
			                	builder.setTitle(sTitle);
			                } 
			                
			                if (iMessage != 0) {
			                	builder.setMessage(iMessage);
			                }
			                else if (null != sMessage){
			                	builder.setMessage(sMessage);
			                }			                
			                if (iIcon != 0)
			                	builder.setIcon(iIcon);
			                  
			                builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() 
			                {
			                    @Override
			                    public final void onClick(DialogInterface dialog, int which) 
			                    {
			                    	BaseActivity host = (BaseActivity) getActivity();
			                    	// Shows the updating progress message, then starts
			                    	// UpdateFeedDataTask through updateFeedData.
			                    	host.showInitDialog(false);
			                    	host.updateFeedData();
			                    	dialog.dismiss();
			                    }
			                });
			                
			                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
			                {
			                	
			                	
			                    @Override
			                    public final void onClick(DialogInterface dialog, int which) {
			                    	
			                    	
			                        // cancel also triggers the fragment's onCancel.
			                        dialog.cancel();
			                    }
			                });                

			                dialog = builder.create();


			            
			                return dialog;
			        }


			        	
			        
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	        	if (Util.loggingEnabled)
	        	{
	        	}
	        }
	        
	        
	        
	        @Override
	        public void onDismiss(DialogInterface dialog)
	        {
	                super.onDismiss(dialog);
	                
	       } 
	        
	        @Override	        
	        public void onCancel(DialogInterface dialog)
	        {
	                super.onCancel(dialog);
	                
	       }        
	}	

}
