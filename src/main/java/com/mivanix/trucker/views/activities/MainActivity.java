/*
 * Runs the main screen: a two-page pager with a map tab and a places list tab, a toolbar with
 * sort, filter and city search actions, and a navigation drawer. onDatCreate builds the pager,
 * toolbar, drawer header and drawer, and each onDatResume refreshes the header email and drawer
 * item visibility, launches the tutorial or special message if not yet shown, and starts a sync
 * job. Once the tutorial is recorded as shown and location permission is granted,
 * onResumeFragments starts location tracking and then shows at most one of the driver type dialog,
 * an interstitial ad or the rating prompt. Tab, dialog and fragment callbacks share mSettings and
 * the mIsPlacesListShowing flag to choose between refreshing the list and refreshing the map pins,
 * and closing the filter, sort, intent, map options or city search dialog asks the interstitial
 * presenter to show an ad.
 */
package com.mivanix.trucker.views.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.mivanix.common.auth.Auth0SessionManager;
import com.mivanix.common.data.PointsDatabase;
import com.mivanix.common.data.enums.Permission;
import com.mivanix.common.data.repos.AuthSettingsRepository;
import com.mivanix.common.interfaces.AsyncResultHandler;
import com.mivanix.common.models.EmptyResponse;
import com.mivanix.common.models.features.CommonFeature;
import com.mivanix.common.models.features.FeatureSettings;
import com.mivanix.common.models.location.City;
import com.mivanix.common.models.location.Location;
import com.mivanix.common.modules.DatLocationManager;
import com.mivanix.common.modules.Log;
import com.mivanix.common.modules.StyleHelper;
import com.mivanix.common.views.fragments.LocationPickerFragment;
import com.mivanix.trucker.R;
import com.mivanix.trucker.TruckerApplication;
import com.mivanix.trucker.TruckerSettings;
import com.mivanix.trucker.analytics.segment.FilterTracking;
import com.mivanix.trucker.data.PlacesRepositoryCache;
import com.mivanix.trucker.data.enums.PlaceSortOption;
import com.mivanix.trucker.data.repo.TruckerSettingsRepository;
import com.mivanix.trucker.domain.AppRatingPromptManager;
import com.mivanix.trucker.domain.Places;
import com.mivanix.trucker.domain.TagFilter;
import com.mivanix.trucker.domain.TagFilterSortByName;
import com.mivanix.trucker.gateways.TruckerUserGateway;
import com.mivanix.trucker.models.InterstitialAdPresenter;
import com.mivanix.trucker.models.Place;
import com.mivanix.trucker.models.TruckerUser;
import com.mivanix.trucker.services.SyncJobService;
import com.mivanix.trucker.views.adapters.MainFragmentPagerAdapter;
import com.mivanix.trucker.views.fragments.AppRatingDialogFragment;
import com.mivanix.trucker.views.fragments.FilterDialogFragment;
import com.mivanix.trucker.views.fragments.IntentDialogFragment;
import com.mivanix.trucker.views.fragments.LocationPickerDialogFragment;
import com.mivanix.trucker.views.fragments.MapFragment;
import com.mivanix.trucker.views.fragments.MapOptionsDialogFragment;
import com.mivanix.trucker.views.fragments.PlacesListFragment;
import com.mivanix.trucker.views.fragments.SingleSelectDialogFragment;
import com.mivanix.trucker.views.viewmodels.MainActivityViewModel;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the listener interfaces of its fragments and dialogs so they report selections and
 * dismissals back here, where the data refresh and ad logic live.
 */
public class MainActivity extends DatActivity
	implements PlacesListFragment.PlacesListFragmentListener, MapFragment.MapFragmentListener,
	FilterDialogFragment.FilterListener, IntentDialogFragment.IntentListener, LocationPickerFragment.LocationSelectedListener,
	MapOptionsDialogFragment.MapOptionsListener {
	/**
	 * Page 0 is the map and any other page is the list; onPrepareOptionsMenu reads the current
	 * page to decide the sort item state.
	 */
	private ViewPager mViewPager;
	private Places mPlaces;
	/**
	 * Set only by the tab listener, so it stays false until a tab is selected and updateData
	 * refreshes the map pins by default.
	 */
	private boolean mIsPlacesListShowing;
	/**
	 * Captured in onPrepareOptionsMenu; while null, enabling or disabling the sort item does
	 * nothing.
	 */
	private Menu mMenu;
	private MainFragmentPagerAdapter mMainFragmentPagerAdapter;
	/**
	 * Holds only the most recently shown rating, filter or city search dialog so onPause and
	 * locationSelected can dismiss it.
	 */
	private DialogFragment mCurrentDialogFragment;
	/**
	 * Holds either the driver type dialog or the sort dialog, whichever was shown last.
	 */
	private SingleSelectDialogFragment mCurrentSingleSelectDialog;
	private static final String DELIMETER = ",";
	/**
	 * Expects the sort action to be the first item of the inflated main menu.
	 */
	private final int SORT_MENU_ITEM_INDEX = 0;
	/**
	 * Reloaded from settings on each tab selection and sorted by name before the analytics string
	 * is built from it.
	 */
	private ArrayList<TagFilter> mFilters;
	/**
	 * Passed with every analytics event as the screen the user is on; the default matches the map
	 * tab at position 0.
	 */
	private String currentScreen = "Places Map";
	private NavigationView navigationView;
	private RelativeLayout headerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerLayout mDrawerLayout;
	private PlacesRepositoryCache mPlacesRepositoryCache;
	private InterstitialAdPresenter mInterstitialAdPresenter;
	private AppRatingPromptManager mAppRatingPromptManager;
	private MainActivityViewModel viewModel;
	private FeatureSettings featureSettings;
	/**
	 * Request code for the tutorial; onActivityResult matches it to record that the tutorial was
	 * shown.
	 */
	private final int TUTORIAL_RESULT = 1;
	
	@Override
	protected void onDatCreate(Bundle savedInstanceState) {
		super.onDatCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The view model only forwards analytics events in this class.
		viewModel = ViewModelProviders.of(this).get(MainActivityViewModel.class);
		mPlaces = new Places();
		mPlacesRepositoryCache = new PlacesRepositoryCache(mSettings);
		featureSettings = ((TruckerApplication) getApplication()).getFeatureSettings();

		// Order matters: setupNavigationHeaderLayout must assign navigationView and headerLayout
		// before setupDrawer uses them, and featureSettings must be read before setupDrawer checks
		// feature flags.
		setupTabs();
		setupToolbar();
		setupNavigationHeaderLayout();
		setupDrawer();
		
		// Created only when no presenter exists yet.
		if (mInterstitialAdPresenter == null) {
			mInterstitialAdPresenter = new InterstitialAdPresenter(
				this,
				getResources().getString(R.string.interstitial_ad_unit_id),
				mSettings
			);
		}

		mAppRatingPromptManager = new AppRatingPromptManager(mSettings);
		// Each create counts as one app open, kept by the same manager that onResumeFragments asks
		// whether to prompt for a rating.
		mAppRatingPromptManager.incrementAppOpenCount();
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
	    super.onPostCreate(savedInstanceState);
		// Aligns the drawer indicator with the drawer's restored open or closed state.
		if (mDrawerToggle != null)
			mDrawerToggle.syncState();
	}
	
	@Override
	protected void onDatResume() {
		super.onDatResume();
		setupNavigationHeaderLayout(); // must be before setupDrawerUserEmail call
		// Rereads the stored email on each resume so a changed account shows in the header.
		setupDrawerUserEmail();
		setupDrawerNavigationItemsVisibility();
		// The tutorial is started for a result so its return marks it as shown; both activities
		// can be launched in the same resume.
		showStarterActivitiesIfNecessary();
		// Requests a sync on every resume.
		SyncJobService.Companion.startImmediately(this);
	}

	/**
	 * Shown from onResumeFragments when the rating manager says a prompt is due.
	 */
	private void showAppRatingPrompt() {
		mCurrentDialogFragment = new AppRatingDialogFragment();
		mCurrentDialogFragment.show(getSupportFragmentManager(), "AppRatingDialogFragment");
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();

		// Nothing happens until the tutorial is recorded as shown. With permission granted,
		// location tracking starts; without it, API 23 and later ask for permission, and earlier
		// versions do nothing here.
		if (tutorialHasShown()) {
			if (mStateReporter.hasUserAllowedLocationPermission()) {
				initializeLocationDependantFunctionality();
				
				// The else-if chain shows at most one of the three per resume, with the driver
				// type dialog first, then the ad, then the rating prompt.
				if (shouldShowDriverTypeDialog())
					showDriverTypeDialog();
				else if ((mInterstitialAdPresenter != null) && mInterstitialAdPresenter.shouldShow())
					mInterstitialAdPresenter.show();
				else if ((mAppRatingPromptManager != null) && mAppRatingPromptManager.shouldPromptForAppRating())
					showAppRatingPrompt();
			} else {
				if (android.os.Build.VERSION.SDK_INT >= 23)
					requestUserPermission();
			}
		}
	}

	/**
	 * The location manager singleton is created here, so the start and stop tracking helpers do
	 * nothing until permission has been granted at least once.
	 */
	private void initializeLocationDependantFunctionality() {
		DatLocationManager.initializeSingleton(this, TruckerSettingsRepository.getSingleton());
		startNetworkLocationTracking();
	}

	private void requestUserPermission() {
		// After one recorded denial the app shows its own alert pointing to settings instead of
		// the system permission dialog; the request code is not checked in
		// onRequestPermissionsResult.
		if (userHasDeniedPermissionOnce())
			showPermissionsNeededAlert();
		else
			requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 123);
	}

	private boolean userHasDeniedPermissionOnce() {
		return mSettings.getHasDeniedLocationPermissionOnce();
	}

	private boolean tutorialHasShown() {
		return mSettings.getHasShownTutorial();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is checked, which is coarse location, the first permission
		// requested; an empty result array counts as denied.
		boolean permissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

		if (!permissionGranted)
			mSettings.setHasDeniedLocationPermissionOnce(true);
	}

	private void showPermissionsNeededAlert() {
		// Choosing OK clears the denial flag and closes the activity, so the next launch asks
		// through the system dialog again.
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (userHasDeniedPermissionOnce()) {
					mSettings.setHasDeniedLocationPermissionOnce(false);
					finish();
				}
			}
		};

		showAlert(
				"Location permission needed",
				"DAT Trucker requires location to run.",
				"Go to settings",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the system application settings so the user can grant location by
						// hand; the result is not handled here.
						startActivityForResult(new Intent(Settings.ACTION_APPLICATION_SETTINGS), 0);
					}
				},
				"OK",
				okListener);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code, including cancel, marks the tutorial as shown, and the ad presenter's
        // display interval is restarted.
        if (requestCode == TUTORIAL_RESULT) {
			mSettings.setHasShownTutorial(true);

			if (mInterstitialAdPresenter != null)
				mInterstitialAdPresenter.resetDisplayInterval();
        }
    }
	
	@Override
	public void onPause() {
		super.onPause();
		// Both dialogs are dismissed when the activity pauses; the driver type dialog is shown
		// again on the next resume while the user still has no driver type.
		if (mCurrentSingleSelectDialog != null)
			mCurrentSingleSelectDialog.dismiss();
		if (mCurrentDialogFragment != null)
			mCurrentDialogFragment.dismiss();

	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops network monitoring and slows location updates; startNetworkLocationTracking
		// restores normal updates on the next resume with permission.
		stopNetworkSlowLocationTracking();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}
	
	private boolean shouldShowDriverTypeDialog() {
		TruckerUser user = mSettings.getTruckerUser();
		// Returns false when no user is stored, so the dialog is shown only for a stored user
		// without a driver type.
		return user == null ? false : ! user.hasDriverType();
	}
	
	private void showStarterActivitiesIfNecessary() {
		if (!tutorialHasShown())
			showTutorial();

		if (!mSettings.getHasShownSpecialMessage())
			showSpecialMessage();
	}
	
	private void showSpecialMessage() {
		Intent intent = new Intent(this, SpecialMessageActivity.class);
        startActivity(intent);
	}
	
	private void showTutorial() {
		Intent intent = new Intent(this, TutorialActivity.class);
		startActivityForResult(intent, TUTORIAL_RESULT);
	}
	
	/**
	 * Uses the same driver type choices as the profile screen; cancel is disabled so the dialog
	 * can only be closed by picking a value.
	 */
	private void showDriverTypeDialog() {
		mCurrentSingleSelectDialog = new SingleSelectDialogFragment();
		mCurrentSingleSelectDialog.setListener(new SingleSelectDialogFragment.ChooserDialogListener() {
			public void userSelectedValue(String value) {
				mCurrentSingleSelectDialog.dismiss();
				TruckerUser user = mSettings.getTruckerUser();
				// The type is set on the user read from settings before the save is attempted.
				user.setDriverType(value);
				saveDriverType(user);
				
			}
			public void dialogDismissed() {
			}
		});
		mCurrentSingleSelectDialog.setTitle(getString(R.string.activity_profile_select_driver_type));
		mCurrentSingleSelectDialog.setItems(ProfileActivity.getItemsForDriverType());
		mCurrentSingleSelectDialog.disableCancel();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
	    
	    mCurrentSingleSelectDialog.show(ft, "Driver Select Dialog");
	}

	private void saveDriverType(final TruckerUser user) {
		new TruckerUserGateway().updateUser(user, new AsyncResultHandler<EmptyResponse>() {
			@Override
			public void handleSuccess(EmptyResponse result) {
				// Only a successful update stores the changed user in the settings singleton.
				TruckerSettings truckerSettings = (TruckerSettings) TruckerSettingsRepository.getSingleton();
				truckerSettings.setTruckerUser(user);
			}

			@Override
			public void handleError(Exception exception) {
				// On failure the error is logged and the dialog is dismissed; a later resume shows
				// it again while the stored user lacks a driver type.
				Log.error("Unable to save user driver type from main activity", exception);
				mCurrentSingleSelectDialog.dismiss();
			}
		});
	}
	
	private void stopNetworkSlowLocationTracking() {
		// The singleton is null until initializeLocationDependantFunctionality has run, so both
		// tracking helpers check for it first.
		if (DatLocationManager.getSingleton() != null) {
			DatLocationManager.getSingleton().stopNetworkMonitoring();
			DatLocationManager.getSingleton().slowLocationUpdates();
		}
	}
	
	private void startNetworkLocationTracking() {
		if (DatLocationManager.getSingleton() != null) {
			DatLocationManager.getSingleton().setupNetworkMonitoring();
			DatLocationManager.getSingleton().startGpsListener();
	   		DatLocationManager.getSingleton().startNormalLocationUpdates();
		}
	}
	
	private void setupTabs() {
		// Find the ViewPager responsible for all the tabs and assign its adapter
		mViewPager = (ViewPager)findViewById(R.id.pager);
		mMainFragmentPagerAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager(), this);
		// Attach the ViewPager to the adapter
		mViewPager.setAdapter(mMainFragmentPagerAdapter);
		
		// Give the Tab Layout the ViewPager
		TabLayout mFinancialTabs = (TabLayout)findViewById(R.id.sliding_tabs);
		mFinancialTabs.setupWithViewPager(mViewPager);
	    
	    // The super call keeps the pager on the tapped page before tracking and refresh run.
	    mFinancialTabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager) {
	    	@Override
	    	public void onTabSelected(TabLayout.Tab tab) {
	    		super.onTabSelected(tab);
	    		// Filters are sorted by name before building the analytics string from them, the
	    		// full-text filter and its parent.
	    		mFilters = mSettings.getPlaceFilters();
	    		Collections.sort(mFilters, TagFilterSortByName.INSTANCE);
	    		String places = FilterTracking.getTrackingStringForFilters(mFilters, mSettings.getFTSFilter(), mSettings.getParentFts());
	    		// Map tab: the sort item is dimmed and pins are redrawn without moving the camera.
	    		// List tab: sort is enabled and the list reloads.
	    		if (tab.getPosition() == 0) { // Map
					currentScreen = "Places Map";
					viewModel.trackUserEventSelectedMap(places, currentScreen);
					disableSortMenuItem();
					mIsPlacesListShowing = false;
					refreshPinsOnMap(false);
	    		} else { // List
					currentScreen = "Places List";
					viewModel.trackUserEventSelectedPlacesList(places, currentScreen);
					mIsPlacesListShowing = true;
					enableSortMenuItem();
					refreshList();
	    		}	    		
	    	}
	    });
	    
	    // Have the sliding tabs conform to the width of the page
	    mFinancialTabs.setTabMode(TabLayout.MODE_FIXED);
	    
	    // Have the sliding tabs fill the available width
	    mFinancialTabs.setTabGravity(TabLayout.GRAVITY_FILL);
	}
	
	private void setupToolbar() {
		// Setup Toolbar					
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		if (getSupportActionBar() != null) {
			// The up button becomes the drawer toggle's indicator.
			getSupportActionBar().setDisplayHomeAsUpEnabled(true); // Up button
			getSupportActionBar().setHomeButtonEnabled(true);
		}
		
		// Set Title of Action Bar
		setTitle("");	
	}
	
	private void setupDrawer() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
	    // Invalidating the menu on open and close reruns onPrepareOptionsMenu, which disables sort
	    // again when the map page is current.
	    mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
	        public void onDrawerOpened(View drawerView) { // Called when a drawer has settled in a completely open state.
	            super.onDrawerOpened(drawerView);
				invalidateOptionsMenu(); 
				
				viewModel.trackUserEventExpandedNavigationDrawer(currentScreen);
	        }
	        public void onDrawerClosed(View view) { // Called when a drawer has settled in a completely closed state.
	        	 super.onDrawerClosed(view);
	        	 invalidateOptionsMenu();	
	        }
	    };
	    
	   // Set the drawer toggle as the DrawerListener
		mDrawerToggle.setDrawerIndicatorEnabled(true);
	    // The toggle must be a drawer listener for its open and close callbacks to fire.
	    mDrawerLayout.addDrawerListener(mDrawerToggle);

		// These use navigationView and headerLayout, so setupNavigationHeaderLayout must run
		// first.
		setupDrawerHeader();
		setupDrawerMenu();
		setupDrawerNavigationItemsVisibility();
	}

	/**
	 * Only hides items and never shows them again, so an item hidden on one resume stays hidden
	 * for the life of the activity.
	 */
	private void setupDrawerNavigationItemsVisibility() {
		Auth0SessionManager sessionManager = Auth0SessionManager.getSingleton();

		if (! featureSettings.isFeatureEnabled(CommonFeature.DEVELOPER_SETTINGS.INSTANCE))
			hideNavigationMenuItem(R.id.item_developer_settings);

		if (! sessionManager.hasPermission(Permission.CAN_ADD_USER_PLACES))
			hideNavigationMenuItem(R.id.item_add_place);
	}

	private void setupDrawerMenu() {
		// setup menu
		navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(MenuItem item) {

				// Each listed item does its action and then closes the drawer; an id not listed
				// here throws, so new drawer items need a case.
				switch (item.getItemId()) {
					case R.id.item_add_place:
						mPlaces.showAddPlace(MainActivity.this);
						break;
					case R.id.item_developer_settings:
						showDeveloperSettings();
						break;
					case R.id.item_feedback:
						showFeedback();
						break;
					case R.id.item_find_loads:
						showFindLoads();
						break;
					case R.id.item_help:
						showHelp();
						break;
					case R.id.item_load_board_for_trucker:
						viewModel.trackUserEventNavigatedToLB4T("Navigation Drawer", currentScreen);
						redirectToLoadBoardForTrucker();
						break;
					case R.id.item_logout:
						viewModel.resetAnalytics();
						redirectToLogin();
						break;
					case R.id.item_places_and_services:
						showIntentDialog();
						break;
					case R.id.item_profile:
						showProfile("Navigation Drawer");
						break;
					case R.id.item_rate_app:
						showRateApp();
						break;
					case R.id.item_show_everything:
						showEverythingNearby();
						break;
					case R.id.item_special_message:
						showSpecialMessage();
						break;
					default:
							throw new RuntimeException("Invalid menu item ID");
				}

				mDrawerLayout.closeDrawer(navigationView);

				return true;
			}
		});
	}

	private void showRateApp() {
		viewModel.trackUserEventNavigatedToRateApp(currentScreen);
		mCurrentDialogFragment = new AppRatingDialogFragment();
		mCurrentDialogFragment.show(getSupportFragmentManager(), "Rate app");
	}

	private void hideNavigationMenuItem(int menuItemId) {
		// Expects the id to exist in the drawer menu.
		navigationView.getMenu().findItem(menuItemId).setVisible(false);
	}

	private void setupNavigationHeaderLayout() {
		navigationView = (NavigationView) findViewById(R.id.navigation_drawer); 

		if (navigationView.getHeaderCount() == 0) { // inflate the header only the first time
			headerLayout = (RelativeLayout) navigationView.inflateHeaderView(R.layout.drawer_header);

			// On Lollipop and later the header gets a top padding equal to the status bar height
			// so its content sits below the status bar.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				headerLayout.setPadding(0, StyleHelper.getStatusBarHeight(this), 0, 0);
		} else { // reuse the header inflated earlier
			headerLayout = (RelativeLayout) navigationView.getHeaderView(0);
		}
	}

	private void setupDrawerUserEmail() {
		AuthSettingsRepository authSettingsRepository = AuthSettingsRepository.getSingleton();
		// Expects headerLayout to be set by setupNavigationHeaderLayout.
		TextView text = (TextView) headerLayout.findViewById(R.id.email_text);
		text.setText(authSettingsRepository.getUserEmail());
	}

	private void setupDrawerHeader() {
		headerLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			    showProfile("Navigation Drawer Header");
				mDrawerLayout.closeDrawer(navigationView);
			}
		});

		setupDrawerUserEmail();
	}

	private void showHelp() {
		startActivity(new Intent(this, TutorialActivity.class));
	}
	
	private void showFeedback() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.support_feedback_url))));
	}
	
	private void showFindLoads() {
		startActivity(new Intent(this, FindLoadsActivity.class));
	}
	
	private void showIntentDialog() {
		IntentDialogFragment dialog = IntentDialogFragment.newInstance(currentScreen);
	    dialog.show(getSupportFragmentManager(), "intent");
	}
	
	private void showEverythingNearby() {
		// Replaces the saved filters with all filters and turns the full-text filter back on, so
		// the no-filters text can be hidden without checking the cache.
		mSettings.setPlaceFilters(TagFilter.allFilters);
		enableFTSFilter();
		hideNoFiltersText();

		MapFragment map = mMainFragmentPagerAdapter.getMap();
		// The map is zoomed for nearby results; the list is reloaded only while its tab shows.
		map.setZoomLevelForNearby();
		if (isShowingList())
			refreshList();
	}

	private void enableFTSFilter() {
		// Reads the stored filter, clears its disabled flag and writes it back; does nothing when
		// no such filter is stored.
		if (mSettings.getFTSFilter() != null) {
			TagFilter filter = mSettings.getFTSFilter();
			filter.setDisabled(false);
			mSettings.setFTSFilter(filter);
		}
	}
	
	private void disableSortMenuItem() {
		if (mMenu != null) {
			MenuItem item = mMenu.getItem(SORT_MENU_ITEM_INDEX);
			// An alpha of 85 out of 255 shows the disabled icon at about a third of full opacity;
			// enableSortMenuItem restores 255.
			item.getIcon().setAlpha(85);
			item.setEnabled(false);
		}
	}
	
	private void enableSortMenuItem() {
		if (mMenu != null) {
			MenuItem item = mMenu.getItem(SORT_MENU_ITEM_INDEX);
			item.getIcon().setAlpha(255);
			item.setEnabled(true);
		}
	}
	
	private void refreshList() {
		// The list fragment may not exist yet, in which case nothing is refreshed.
		PlacesListFragment fragment = mMainFragmentPagerAdapter.getList();
		if (fragment != null)
			fragment.refreshList();
		
	}
	public void mapOptionsChanged() {
		mMainFragmentPagerAdapter.getMap().mapOptionsChanged();
	}
	public void mapOptionsDialogDismissed() {
		showInterstitialAd();
	}
	private void refreshPinsOnMap(boolean moveCamera) {
		MapFragment fragment = mMainFragmentPagerAdapter.getMap();
		if (fragment != null)
			fragment.refreshPinsOnMap(moveCamera);
	}
	
	/* Disables the sort menu item when the map is showing */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Keeps the menu for the enable and disable helpers; on the list page the sort item is
		// left in whatever state the menu has.
		mMenu = menu;
		if (mViewPager == null || mViewPager.getCurrentItem() == 0)
			disableSortMenuItem();
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_sort:
			showSortDialog();
			break;
		case R.id.action_filter:
			showFilterDialog();
			break;
		case R.id.action_search:
			showCitySearch();
			break;
		default:
			
		}
		// Every item, including the actions above, is then offered to the drawer toggle, which
		// handles the home button.
		return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	public void showPlace(Place place) {
		// A null place is logged and ignored; otherwise only the place id is passed to the detail
		// screen.
		if (place == null) {
			Log.debug("Place cannot be null when trying to show it.");
			return;
		}

		viewModel.trackUserEventSelectedPlace(place.getId(), place.getIconType().name(), currentScreen);
		Intent intent = new Intent(this, PlaceDetailReadActivity.class);
		intent.putExtra("place", place.getId());
		startActivity(intent);
	}

	public void mapLoaded() {
		// The list is built from the map's bounds, so an empty list is reloaded once the map has
		// loaded.
		if (isShowingList())
			if (isListEmpty())
				refreshList();
		checkNoFiltersSet();
	}

	public void showFilterDialog() {
		viewModel.trackUserEventClickedToFilterPlaces(currentScreen);
		mCurrentDialogFragment = new FilterDialogFragment();
		mCurrentDialogFragment.show(getSupportFragmentManager(), "dialog");
	}

	public void showSortDialog() {
        List<SingleSelectDialogFragment.Item> items = new ArrayList<SingleSelectDialogFragment.Item>();
        items.add(new SingleSelectDialogFragment.Item(R.string.sort_distance, R.drawable.sort_distance, PlaceSortOption.distance.toString()));
        items.add(new SingleSelectDialogFragment.Item(R.string.sort_direction, R.drawable.sort_direction, PlaceSortOption.direction.toString()));
        items.add(new SingleSelectDialogFragment.Item(R.string.sort_interstate, R.drawable.sort_interstate, PlaceSortOption.interstate.toString()));
		// The fuel sort option is offered only while a fuel filter is set; the other four options
		// are always listed.
		if (mPlacesRepositoryCache.hasFuelFilterSet())
			items.add(new SingleSelectDialogFragment.Item(R.string.sort_fuel, R.drawable.sort_fuel, PlaceSortOption.fuel.toString()));
        items.add(new SingleSelectDialogFragment.Item(R.string.sort_name, R.drawable.sort_name, PlaceSortOption.name.toString()));
		mCurrentSingleSelectDialog = new SingleSelectDialogFragment();
		mCurrentSingleSelectDialog.setListener(new SingleSelectDialogFragment.ChooserDialogListener() {
			public void userSelectedValue(String value) {
				// Values are the sort options' string forms and are parsed back with valueOf, then
				// the visible tab is refreshed.
				mSettings.setPlaceSort(PlaceSortOption.valueOf(value));
				updateData();
			}
			public void dialogDismissed() {
				showInterstitialAd();
			}
		});
		
		mCurrentSingleSelectDialog.setTitle(getString(R.string.sort_dialog_title_sort_by));
		mCurrentSingleSelectDialog.setItems(items.toArray(new SingleSelectDialogFragment.Item[items.size()]));
		// Marks the stored sort as the current choice.
		mCurrentSingleSelectDialog.setSelected(mSettings.getPlaceSort().toString());
		mCurrentSingleSelectDialog.show(getSupportFragmentManager(), "Sort by Dialog");
	}
	
	private void showProfile(String from) {
		viewModel.trackUserEventNavigatedToProfile(from, currentScreen);
		startActivity(new Intent(this, ProfileActivity.class));
	}

	private void showDeveloperSettings() {
		startActivity(new Intent(this, DeveloperSettingsActivity.class));
	}

	public void filtersChanged() {
		updateData();
	}

	public void filterDialogDismissed() {
		showInterstitialAd();
	}

	private void showInterstitialAd() {
		if (mInterstitialAdPresenter != null)
			mInterstitialAdPresenter.show();
	}

	public void intentSelected() {
		updateData();
	}

	public void findLoadsSelectedFromIntent() {
		showFindLoads();
	}

	public void intentDialogDismissed() {
		showInterstitialAd();
	}

	/**
	 * Shared by filter, intent and sort changes; the map refresh moves the camera, unlike the tab
	 * switch refresh.
	 */
	private void updateData() {
		checkNoFiltersSet();
		if (isShowingList())
			refreshList();
		else
			refreshPinsOnMap(true);
	}

	public void checkNoFiltersSet() {
		// Also called from mapLoaded so the text matches the filters when the map first appears.
		if (!mPlacesRepositoryCache.hasFiltersSet())
			showNoFiltersText();
		else
			hideNoFiltersText();
	}

	private void showNoFiltersText() {
		TextView listNoFiltersText = ((TextView) findViewById(R.id.list_no_filters_text));
		TextView mapNoFiltersText = ((TextView) findViewById(R.id.map_no_filters_text));
		// Either text view may be absent from the layout at the time, so each is checked before
		// changing it.
		if (listNoFiltersText != null)
			listNoFiltersText.setVisibility(View.VISIBLE);
		if (mapNoFiltersText != null)
			mapNoFiltersText.setVisibility(View.VISIBLE);
	}

	private void hideNoFiltersText() {
		TextView listNoFiltersText = ((TextView) findViewById(R.id.list_no_filters_text));
		TextView mapNoFiltersText = ((TextView) findViewById(R.id.map_no_filters_text));
		if (listNoFiltersText != null)
			listNoFiltersText.setVisibility(View.GONE);
		if (mapNoFiltersText != null)
			mapNoFiltersText.setVisibility(View.GONE);
	}

	public ArrayList<Place> getPlacesList(LatLngBounds bounds) {
		// The list from the cache is cloned so callers get their own shallow copy and changes to
		// it leave the cache's list unchanged.
		return (ArrayList<Place>) mPlacesRepositoryCache.getPlacesListForBounds(bounds, getAllTagFilters()).clone();
	}

	public ArrayList<Place> getPlacesList() {
		// Sorted variant that uses the map's current visible bounds, so the map fragment must
		// exist.
		return (ArrayList<Place>) mPlacesRepositoryCache.getSortedPlacesListForBounds(mMainFragmentPagerAdapter.getMap().getMapBounds(), getAllTagFilters()).clone();
	}

	private List<TagFilter> getAllTagFilters() {
		// Combines the saved place filters with the full-text filter when one is stored and not
		// disabled.
		List<TagFilter> allFilters = mSettings.getPlaceFilters();
		if ((mSettings.getFTSFilter() != null) && (! mSettings.getFTSFilter().isDisabled()))
			allFilters.add(mSettings.getFTSFilter());
		return allFilters;
	}

	public boolean isShowingList() {
		return mIsPlacesListShowing;
	}

	public boolean isListEmpty() {
		// Expects the list fragment to exist; mapLoaded calls this only while the list tab shows.
		PlacesListFragment listFragment = (PlacesListFragment) mMainFragmentPagerAdapter.getList();
		return listFragment.isEmpty();
	}

	private void showCitySearch() {
		viewModel.trackUserEventClickedToSearchCities(currentScreen);
		mCurrentDialogFragment = new LocationPickerDialogFragment();
		((LocationPickerDialogFragment) mCurrentDialogFragment).setDatabase(PointsDatabase.getDatabase());
		mCurrentDialogFragment.show(getSupportFragmentManager(), "citySearchDialog");
	}

	public void locationSelected(Location location, String search) {
		// Only a City moves the map, refreshes the visible list and closes the search dialog; any
		// other location or null skips those steps.
		if ((location != null) && (location instanceof City)) {
			City city = (City) location;
			viewModel.trackUserEventSearchedCity(city.getName() + ", " + city.getState(), currentScreen);
			mMainFragmentPagerAdapter.getMap().setLocationAfterSearch(city.getLocation());
			if (isShowingList())
				refreshList();
			if (mCurrentDialogFragment != null)
				mCurrentDialogFragment.dismiss();
		}
		// The ad presenter is asked to show an ad whether or not a city was picked.
		showInterstitialAd();
	}
}
