/*
 * Detail screen for one truck stop, shown as swipeable tabs. onResume replaces the record cursor
 * with a fresh amenities query and a name sort column before the base activity resumes.
 * refreshDetail then turns the cursor's current row into one ParcelMap that every tab fragment
 * receives. The same cursor row feeds the feedback and ratings screens, and onStop closes the
 * cursor.
 */
package com.drarevo.android.LoadBoard;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Detail Screen For Truck Stops
 *
 */
public class TruckDetailActivity extends BaseDetailActivity implements OnUpdateListener, OnEditRatingsListener {


    @Override
    protected void onResume() {
        // Any previous cursor is closed before the field is overwritten, so it is not left open.
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        this.getIntent().getStringExtra(getString(R.string.SORT_ORDER));
        cursor = DatabaseHelper.queryAmenities(getApplicationContext());
        sortColumn = DatabaseHelper.MyDatColumns.nameColumn;
        super.onResume();

        actionBar.setTitle("Truck Stops");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // config change events
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closing here pairs with the fresh query in onResume, so each visible period has its own
        // cursor.
        if (cursor != null && !cursor.isClosed()) {
            this.cursor.close();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final void refreshDetail() {
        // The layout is set again on each refresh, so the pager, adapter and indicator are looked
        // up anew and bound to the new views.
        setContentView(R.layout.detail);
        viewPager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new InPlaceAdapter(getSupportFragmentManager(), viewPager);

        tabTitles = new String[]{"General", "Amenities", "Parking"};
        ArrayList<String> titles = new ArrayList<String>();
        Collections.addAll(titles, tabTitles);

        ArrayList fragments = new ArrayList();
        // One map built from the cursor's current row is shared by all pages.
        ParcelMap parcelMap = ParcelMap.fromCursor(cursor);
        fragments.add(TruckGeneralFragment.newInstance(parcelMap));//page=0
        fragments.add(TruckServicesFragment.newInstance(parcelMap));//page=1
        fragments.add(TruckParkingFragment.newInstance(parcelMap));//page=2

        // show food fragment if has options
        String options = (String) parcelMap.values.get(getString(R.string.FOOD_OPTIONS_1));
        String afterhours = ((String) parcelMap.values.get(getString(R.string.FOOD_OPTIONS_2)));
        // A food tab needs at least three characters in either option: "abc" adds it, while "ab"
        // or null in both does not.
        if ((options != null && options.length() > 2) || (afterhours != null && afterhours.length() > 2)) {
            // Titles and fragments are appended in step, so index i in each list belongs to the
            // same page.
            titles.add("Food & Drink");
            fragments.add(TruckFoodFragment.newInstance(parcelMap));//page=3
        }

        //if memory is large enough, load map fragment
        long maxHeapBytes = Runtime.getRuntime().maxMemory();
        // maxMemory() returns bytes. 33554432 bytes is 32 MiB, and 33554416 is 16 bytes less, so
        // heaps of 32 MiB or more qualify. The map tab also needs Play Services.
        if (maxHeapBytes > 33554416 && ServicesMap.isPlayServicesAvailable(getApplicationContext())) {
            titles.add("Map");
            fragments.add(TruckMap.newInstance(parcelMap, this));
        }

        pagerAdapter.setItems(fragments, titles);
        viewPager.setAdapter(pagerAdapter);

        titleIndicator = (TitlePageIndicator) findViewById(R.id.indicator);
        titleIndicator.setViewPager(viewPager);
    }

    @Override
    protected final void showHelp() {
        Util.showHelpMessage(this, R.string.startHelpTruckstopText);
    }

    @Override
    protected final void sendFeedback() {
        // Don't attempt to send Feedback without record
        if (cursor != null && !cursor.isClosed()) {

            ParcelMap parcelRecord = ParcelMap.fromCursor(cursor);

            Intent oIntent = new Intent(this, Feedback.class);
            Bundle extras = new Bundle();
            extras.putParcelable("Feedback", parcelRecord);
            oIntent.putExtras(extras);
            startActivity(oIntent);
        } else {

            // With no open record, feedback falls back to a plain support email.
            Util.sendSupportEmail(this);
        }
    }

    @Override
    public final void openRatings() {
        // Without an open cursor nothing happens, since there is no record to rate.
        if (cursor != null && !cursor.isClosed()) {

            ParcelMap parcelRecord = ParcelMap.fromCursor(cursor);

            Intent oIntent = new Intent(this, RatingsActivity.class);
            Bundle extras = new Bundle();
            extras.putParcelable("com.drarevo.ratingsrecord", parcelRecord);
            oIntent.putExtras(extras);
            startActivity(oIntent);
        }
    }

}
