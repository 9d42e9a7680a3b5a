/*
 * Shows one hotel's details as swipeable tabs backed by a cursor of hotels. onResume replaces the
 * cursor and sort column before the base class resumes, and onStop closes the cursor.
 * refreshDetail builds a ParcelMap from the cursor and hands that record to each tab fragment.
 * sendFeedback emails the record's fields while the cursor is open.
 */
package com.drarevo.android.LoadBoard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.Collections;

public class HotelsDetailActivity extends BaseDetailActivity implements OnUpdateListener {

  @Override
  protected void onResume() {
    // Closing the previous cursor first keeps repeated resumes from leaving old cursors open.
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
    getIntent().getStringExtra(getString(R.string.SORT_ORDER));
    cursor = DatabaseHelper.queryHotels(getApplicationContext());

    sortColumn = DatabaseHelper.MyDatColumns.nameColumn;

    super.onResume();
    actionBar.setTitle("Hotels");

  }
  
  @Override
  protected void onStop() {
    super.onStop();
    // Closed here and reopened in onResume.
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
      if (Util.loggingEnabled) {
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected final void refreshDetail() {
    setContentView(R.layout.detail);
    viewPager = (ViewPager) findViewById(R.id.pager);
    pagerAdapter = new InPlaceAdapter(getSupportFragmentManager(), viewPager);
    ArrayList<Fragment> contentList = new ArrayList<Fragment>();
    // Every tab receives this same record.
    final ParcelMap amenities = ParcelMap.fromCursor(cursor);

    final String offer = (String) amenities.values.get(getString(R.string.OFFER_FLAG));

    contentList.add(HotelsGeneralFragment.newInstance(amenities));

    // An OFFER_FLAG of three or more characters adds the Discount tab: Yes (3 characters) adds it
    // and No (2) does not. Each title list must follow the order in which the fragments are added.
    if (offer != null && offer.length() > 2) {
      contentList.add(HotelsDiscountFragment.newInstance(amenities));
      tabTitles = new String[] { "General", "Discount", "Amenities", "Parking" };
    } else {
      tabTitles = new String[] { "General", "Amenities", "Parking" };
    }

    contentList.add(HotelAmenitiesFragment.newInstance(amenities));

    contentList.add(HotelParkingFragment.newInstance(amenities));

    final ArrayList<String> mapTitles = new ArrayList<String>();
    // Copied into a list so the Map title can be appended after the fixed titles.
    Collections.addAll(mapTitles, tabTitles);

    final long maxMemory = Runtime.getRuntime().maxMemory();
    if (Util.loggingEnabled) {
    }

    // Only show the map when enough memory is available.
    if (maxMemory > 3.3554416E7 && ServicesMap.isPlayServicesAvailable(getApplicationContext())) {
      // The map title and its fragment are both added last, so titles and fragments stay aligned.
      mapTitles.add("Map");
      contentList.add(ServicesMap.create(amenities, this));
    }
    pagerAdapter.setItems(contentList, mapTitles);

    viewPager.setAdapter(pagerAdapter);
    titleIndicator = (TitlePageIndicator) findViewById(R.id.indicator);
    titleIndicator.setViewPager(viewPager);
  }

  @Override
  protected final void sendFeedback() {

    final String[] fields = { "NAME", "ADDRESS", "CITY", "STATE", "POSTAL_CODE", "PHONE", "FEATURES", "PARKING" };
    // With no open cursor there is no record to send, so a general support email goes out instead.
    if (cursor != null && !cursor.isClosed()) {

      Util.sendDetailEmail(this, ParcelMap.fromCursor(cursor), "Acme Road Services - Hotel Feedback", fields);

    } else {
      Util.sendSupportEmail(this);
    }
  }
}
