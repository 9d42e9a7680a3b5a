/*
 * Shows the names from the states string array in a list that can be filtered by typing, and opens
 * LoadMainActivity for a tapped state. The tap handler turns the chosen name into the abbreviation
 * at the same index of state_abbr and passes it as an Intent extra. The action bar's home item
 * acts as Back.
 */
package com.drarevo.android.LoadBoard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Arrays;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.MenuItem;

public class StatesList extends SherlockListActivity {
	private String[] stateAbbreviations = null;
	private String[] stateNames = null;
	private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// The name, not the position, identifies the state: once the text filter narrows the
			// list, a row at position 0 need not be the first entry of stateNames.
			final String name = (String) parent.getItemAtPosition(position);
			// The tapped name is looked up in the full list, so state_abbr and states must
			// hold the same states in the same order.
			final String state = stateAbbreviations[Arrays.asList(stateNames).indexOf(name)];
			if (Util.verboseEnabled) {
				parent.getItemIdAtPosition(position);
			}

			final Intent listIntent = new Intent(StatesList.this, LoadMainActivity.class);
			listIntent.putExtra("com.drarevo.android.LoadList.state", state);
			startActivity(listIntent);

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_list);

		stateAbbreviations = getResources().getStringArray(R.array.state_abbr);
		stateNames = getResources().getStringArray(R.array.states);

		ActionBar ab = getSupportActionBar();
		ab.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		ab.setDisplayShowTitleEnabled(true);
		ab.setTitle("Loads going to...");

		// The adapter displays stateNames, which must already be loaded above, and the click
		// listener later maps names back into that same array.
		setListAdapter(new ArrayAdapter<String>(this, R.layout.states_list, stateNames));
		final ListView listView = getListView();
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(itemClickListener);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Home behaves like Back. Returning true marks the item as handled, while false
				// lets other handlers see it.
				super.onBackPressed();
				return true;
			default:
				return false;
		}

	}

}
