/*
 * Shows the details of a services row in a pager. onResume closes any old cursor, queries the
 * services table into the inherited cursor, sets the sort column to name and then calls the base
 * onResume. refreshDetail always shows a "General" page, and adds an "Hours" page when the row's
 * hours state is "no". sendFeedback emails the row's fields while the cursor is open, and
 * otherwise sends a support email. onStop closes the cursor.
 */
package com.drarevo.android.LoadBoard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ServicesDetailActivity extends BaseDetailActivity implements OnUpdateListener {

	@Override
	protected void onResume() {

		// close the cursor if it is still open
		if ((cursor != null) && (!cursor.isClosed())) {
			// Each resume runs a new query, so the previous cursor is closed first.
			cursor.close();
		}

		// Get sort order from calling activity when it was launched
		
		@SuppressWarnings("unused")
		String sortOrder = getIntent().getStringExtra(getString(R.string.SORT_ORDER));
		
		// Query the services table
		
		
		cursor = DatabaseHelper.queryServices(getApplicationContext());

		sortColumn = DatabaseHelper.MyDatColumns.nameColumn;
		
		super.onResume();
		
		actionBar.setTitle("Services");
		
	}
	
	@Override 
	protected void onStop() {
		super.onStop();

		if ((cursor != null) && (!cursor.isClosed())) {
			cursor.close();
			
		}
		
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}



	/**
	 * Used to setup the pager.
	 */

	@Override
	protected final void refreshDetail() {
		
		setContentView(R.layout.detail);
		viewPager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new InPlaceAdapter(getSupportFragmentManager(), viewPager);

		// tabTitles keeps only "General"; pageTitles is a copy that can grow to two entries.
		tabTitles = new String[] { "General" };

		List<String> pageTitles = new ArrayList<String>();
		Collections.addAll(pageTitles, tabTitles);
		
			List<Fragment> profileFragments = new ArrayList<Fragment>();

			ParcelMap detailObject = ParcelMap.fromCursor(cursor);
			
			profileFragments.add(ServicesGeneralFragment.newInstance(detailObject));

			String hoursState = (String) detailObject.values.get(getString(R.string.HOURS_STATE));

			// The match ignores case, so "no", "NO" and "No" add the Hours page, while null or any
			// other value leaves only General.
			if (hoursState != null && hoursState.compareToIgnoreCase("no") == 0) {

				pageTitles.add("Hours");
				profileFragments.add(ServicesHoursFragment.newInstance(detailObject));
			}

		pagerAdapter.setItems(profileFragments, pageTitles);
		viewPager.setAdapter(pagerAdapter);
		
		titleIndicator = (TitlePageIndicator) findViewById(R.id.indicator);
		titleIndicator.setViewPager(viewPager);
	}

	/**
	 * Sends feedback about this service by e-mail, or a support e-mail when no service data is open.
	 */

	@Override
	protected final void sendFeedback() {

		final String[] colNames = new String[] { 
				"NAME",
				"INTERSTATE",
				"ADDRESS",
				"CITY",
				"STATE",
				"POSTAL_CODE",
				"PHONE",
				"HOURS" };

		// These eight column names are sent only while the cursor is open; a closed or missing
		// cursor falls through to the support email.
		if ((cursor != null) && (!cursor.isClosed())) {

			Util.sendDetailEmail(this, ParcelMap.fromCursor(cursor), "My Haulmark Trucker Services - Truck Services Feedback", colNames);
			return;
		}

		Util.sendSupportEmail(this);
	}


}
