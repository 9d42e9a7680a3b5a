package com.drarevo.android.LoadBoard;

import java.util.Arrays;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * Lists the truck service categories; a tap opens ServicesSubList with that category's
 * sub-services.
 */
public class ServicesList extends SherlockListActivity {

	/**
	 * The sub-service list of each category, in the order of findtruckersvcslist.
	 */
	private static final int[] SUB_SERVICES = { R.array.mobile_repair, R.array.repair_shops, R.array.towing_service,
			R.array.national_network, R.array.truck_dealers, R.array.trailer_dealers, R.array.locksmiths, R.array.pallets };

	private String[] categories = null;

	private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// Map the possibly filtered row back to its index in the full category list.
			int category = Arrays.asList(categories).indexOf(parent.getItemAtPosition(position));

			// ServicesSubList titles itself by POSITION, lists SUBTYPE and forwards SUBTITLE as
			// the SERVICE searched for.
			Intent subIntent = new Intent(ServicesList.this, ServicesSubList.class);
			subIntent.putExtra("SUBTYPE", SUB_SERVICES[category]);
			subIntent.putExtra("POSITION", category);
			subIntent.putExtra("SUBTITLE", categories[category]);
			startActivity(subIntent);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_list);

		categories = getResources().getStringArray(R.array.findtruckersvcslist);

		ActionBar ab = getSupportActionBar();
		ab.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		ab.setDisplayShowTitleEnabled(true);
		ab.setTitle("Truck Services");

		setListAdapter(new ArrayAdapter<String>(this, R.layout.states_list, categories));
		ListView listView = getListView();
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(itemClickListener);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				super.onBackPressed();
				return true;
			default:
				return false;
		}
	}
}
