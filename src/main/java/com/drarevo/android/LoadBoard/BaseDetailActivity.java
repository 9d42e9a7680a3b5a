/*
 * Base for detail screens that page through the rows of a cursor supplied by the subclass.
 * onResume moves the cursor to the position stored in the intent, onPause writes the current row
 * id and position back into the intent, and onStop closes the cursor. The Next and Previous menu
 * items move the cursor and stop at either end, reset the content to the detail layout and call
 * refreshDetail, which subclasses override to show the row.
 */
package com.drarevo.android.LoadBoard;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.viewpagerindicator.TitlePageIndicator;

public abstract class BaseDetailActivity extends BaseActivity implements ActionBar.TabListener
{
	
		
	/**
	 * Static, so it is shared by every detail activity. It is set only by the Next handler.
	 */
	protected static int currentId=0;
	protected String[] columnNames=null;
	protected String[] tabTitles=null;
	protected String sortColumn=null;
	protected Cursor cursor=null;
	
	protected String subtitle=null;
	protected String title = null;
	
	protected ViewPager viewPager = null;
	protected InPlaceAdapter pagerAdapter = null;
	protected TitlePageIndicator titleIndicator = null;	
	
	@Override
	protected final void sortBy(CharSequence text)
	{
		
	}
	@Override
	public void onBackPressed() {

			super.onBackPressed();
		


    }	
		
    @Override
    protected void onResume() 
    {
		
		// Read before super.onResume. When the extra is missing it defaults to 0, the first row.
		int position = getIntent().getIntExtra(getString(R.string.POSITION), 0);
    	
    	super.onResume();
    	// cursor must be set and open by this point. A position outside the rows makes
    	// moveToPosition return false, and the activity finishes.
    	boolean success = cursor.moveToPosition(position);
    	
    	if (!success) {
    		if (Util.loggingEnabled) {
        	}
    		finish();
    		return;
    	}
    	try {
    		actionBar.setSubtitle(null);
    	}
    	catch (Throwable caught) {
    		
    	}
    	actionBar.setDisplayShowHomeEnabled(false);
        
    	refreshDetail();
    	
		try {
			View spinner = this.findSpinner();
			spinner.setVisibility(View.INVISIBLE);
		}
		catch(Throwable caught) {
			
			if (Util.loggingEnabled) {
			}
		}  		    	
    	
    }
		
	@Override
	protected void onStart()
	{
		super.onStart();
	}
			
	@Override
	protected void onPause() 
	{
		super.onPause();

		// After onStop has closed the cursor there is nothing to save.
		if (cursor == null || cursor.isClosed())
			return;
		
		try {
			if (Util.loggingEnabled) {
	    	}
			int selectedPosition = cursor.getPosition();			
		    int pos = cursor.getColumnIndex(DatabaseHelper.MyDatColumns.idColumn);		    
     		// The row id is read as an int and stored as an int extra, alongside the position that
     		// onResume reads back.
     		long rowId = cursor.getInt(pos);	    

    		getIntent().putExtra(getString(R.string.INDEX), (int) rowId);    		
    		getIntent().putExtra(getString(R.string.POSITION), selectedPosition);
		}
		catch(Throwable caught)  {
			
		}
		
		
	}
		
	@Override
	protected void onStop() 
	{
		super.onStop();
		// Once closed here, the cursor must be replaced before the next onResume moves it.
		if (cursor != null && !cursor.isClosed()) 
		{
			cursor.close();   
			if (Util.loggingEnabled) {
	    	}
		}
	}
	   
	
	
	@Override
	protected void onCreate(Bundle b)
	{		
		super.onCreate(b);

        actionBar.setNavigationMode(4);
        actionBar.setDisplayHomeAsUpEnabled(true);
        
        actionBar.setTitle(null);
		
	}
		
	
	protected void refreshDetail() 
	{
		if (Util.loggingEnabled) 
		{
		}
		
	}

	public void setTitle(String str)
    {
            title = str;
            actionBar.setTitle(str);
            
            
    }	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)  
	{
            
            // Two menus are inflated into the same Menu: the action items through the library
            // inflater and the detail options through a new MenuInflater.
            getSupportMenuInflater().inflate(R.menu.action, menu);

            

            MenuInflater inflater = new MenuInflater(this);
            inflater.inflate(R.menu.detail_options, menu);
            
            menu.findItem(R.id.next).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            	
                @Override
                public final boolean onMenuItemClick(MenuItem item) 
                {
                	if (cursor == null || cursor.isClosed())
                	{
                		if (Util.loggingEnabled) {
                    	}
                		return false;
                	}
                	else 
                	{
                		// Example: with 3 rows at position 2, moveToNext fails and leaves the
                		// cursor after the last row. moveToLast then returns it to 2, so Next on
                		// the last row stays there.
                		if (cursor.isAfterLast()) {
	                		cursor.moveToLast();
	                		
                		}
                		else {
		                	if (Util.loggingEnabled) {
		                	}
		                	
		                	if (!cursor.moveToNext()) {
		                		
		                		if (Util.loggingEnabled) {
			                	}

		                		cursor.moveToLast();                	
		                		
		                	}
                		}
                     	// The id column name comes from a string resource.
                     	currentId = cursor.getInt(cursor.getColumnIndex(BaseDetailActivity.this.getString(R.string._ID)));
                	}
                
                	setContentView(R.layout.detail);
                	refreshDetail();
                    
                    // Returning false lets the click continue to onOptionsItemSelected, where the
                    // base handler returns false for this id.
                    return false;
                }
            });   
            

            menu.findItem(R.id.previous).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            	
                @Override
                public final boolean onMenuItemClick(MenuItem item) 
                {
                		
                		// Mirrors Next: at the first row moveToPrevious fails and moveToFirst
                		// keeps the cursor at row 0.
                		if (cursor.isBeforeFirst()) {
	                		cursor.moveToFirst();
	                		
                		}	                	
                	
                		else if (!cursor.moveToPrevious()) {
                			cursor.moveToFirst();
                		}
                	
                	setContentView(R.layout.detail);
                	if (Util.verboseEnabled) {
                	}
                	refreshDetail();
                                        
                    return false;
                }
            });                
            
		return super.onCreateOptionsMenu(menu);		
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		if (Util.loggingEnabled) {
			CharSequence label = tab.getContentDescription();
		}
	}
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		if (Util.loggingEnabled) {
			CharSequence label = tab.getContentDescription();
		}
	}
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		if (Util.loggingEnabled) {
			CharSequence label = tab.getContentDescription();
		}
		
	}
	/**
	 * Unlike the base version, this does not re-fire navigation selection. It only hides the
	 * spinner.
	 */
	@Override
	public final void onActionBarRefresh()
	{

		try {
			View spinner = this.findSpinner();
			spinner.setVisibility(View.INVISIBLE);
		}
		catch(Throwable caught) {
			
			if (Util.loggingEnabled) {
			}
		}  		
		
		return;
	}
	/**
	 * final here, so detail subclasses cannot override it. It only hides the spinner.
	 */
	@Override
	public final void onFormStart(String name)
	{
		try {
			View spinner = this.findSpinner();
			spinner.setVisibility(View.INVISIBLE);
		}
		catch(Throwable caught) {
			
			if (Util.loggingEnabled) {
			}
		}  		
		
		return;
	}
}
