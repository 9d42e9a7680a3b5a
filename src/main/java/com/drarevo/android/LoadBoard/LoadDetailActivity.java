/*
 * Shows a one-tab detail pager for load entries, built from a cursor opened in onResume. onResume
 * closes any previous cursor, runs the amenities loader's query directly on the calling thread,
 * and sets the sort column, all before super.onResume is called. refreshDetail builds a General
 * tab from the cursor and its IMAGE column and attaches it to the pager.
 */
package com.drarevo.android.LoadBoard;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Base64;

import com.actionbarsherlock.app.ActionBar;

import java.util.ArrayList;
import java.util.Collections;

public class LoadDetailActivity extends BaseDetailActivity {

	@Override
	protected void onResume() {
		// The previous cursor is closed before being replaced, so each resume leaves only one
		// open.
		if (cursor != null ) {
			if (cursor.isClosed() != true) {
				cursor.close();
			}
		}
		getIntent().getStringExtra(getString(R.string.SORT_ORDER));
        DatabaseHelper.getHelper();

       // Calling loadInBackground directly runs the query on the current thread rather than
       // through a LoaderManager.
       cursor =  DatabaseHelper.createAmenitiesLoader(getApplicationContext()).loadInBackground();

		sortColumn = DatabaseHelper.MyDatColumns.tagCompanyName;
			
		super.onResume();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle("Loads");
	}

     @Override
     protected void onStart() {
     super.onStart();
     }


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected final void refreshDetail() {
		setContentView(R.layout.detail_notitle);
		
		String[] tmpNames = {"General"};    
		tabTitles = tmpNames;
        
        viewPager = (ViewPager) this.findViewById (R.id.pager);
                
		// A new adapter is built on each refresh and registers itself as the pager's page
		// listener.
		pagerAdapter = new InPlaceAdapter(getSupportFragmentManager(), viewPager);
		
        ArrayList<String> tags = new ArrayList<String>();  // tag Cursor
        Collections.addAll(tags, tmpNames);
        
        
        ArrayList fragments = new ArrayList() ;
		ParcelMap pmap= ParcelMap.fromCursor(cursor);
		byte[] blob = null;
		int column = cursor.getColumnIndex("IMAGE");
		// IMAGE may hold Base64 text or raw bytes: text is decoded, a blob is read as is, and any
		// other type such as NULL leaves blob null.
		switch(cursor.getType(column)) {
		case Cursor.FIELD_TYPE_STRING:
			String base = cursor.getString(cursor.getColumnIndex("IMAGE"));
			if (Util.loggingEnabled) {}
			if (base != null)
				blob = Base64.decode(base, Base64.DEFAULT);
			break;
		case Cursor.FIELD_TYPE_BLOB:
			if (Util.loggingEnabled) {}     

			blob = cursor.getBlob(cursor.getColumnIndex("IMAGE"));
		}

		fragments.add(LoadGeneralFragment.newInstance(pmap, blob));

		// One title and one fragment, matched by index as the adapter expects.
		pagerAdapter.setItems(fragments, tags);
        
		viewPager.setAdapter(pagerAdapter);
	}
	


}
