/*
 * Builds and runs the action bar city search for a BaseActivity. createSearchView makes a
 * SearchView with a city-name suggestions adapter and adds it as a collapsible menu item; typing
 * filters the suggestions. Clicking a suggestion clears and collapses the view, hides the
 * keyboard, puts the city in the title and calls activity.onCitySelected. showSearch opens the
 * view, or, if called before createSearchView, sets a static flag that createSearchView acts on. A
 * typed submission is consumed and does nothing more.
 */
package com.drarevo.android.LoadBoard;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;

public class SearchList implements SearchView.OnQueryTextListener, SearchView.OnCloseListener, 
	SearchView.OnSuggestionListener {
	
	private String queryText = null;
	private CityNameSuggestionsAdapter suggestionsAdapter = null;
	private SearchView searchView = null;
	private MenuItem searchMenuItem = null;		
	private InputMethodManager inputMethodManager = null;
	private BaseActivity activity = null;
	private int searchItemId = 0;
	// Set when the search is requested before the search view exists
	private static boolean pendingExpand = false;
	
	@SuppressLint("ValidFragment")
	public SearchList() {
		
	}	
	
	public final void showSearch() {
				
		// searchView is null until createSearchView runs, so the request is saved rather than
		// dropped.
		if (searchView == null) {
			pendingExpand = true;
			return;
		}
		
		if (searchMenuItem != null) searchMenuItem.expandActionView();	
		if (searchView != null) searchView.setIconified(false);
		
		if (inputMethodManager != null) {
			// The keyboard is toggled and then shown explicitly for the search view.
			inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
			inputMethodManager.showSoftInput(searchView, InputMethodManager.SHOW_IMPLICIT);
		}
	}
	
	/**
	 * Create search view using actionbar item.
	 */
	public final boolean createSearchView(Menu menu, BaseActivity a) {

		this.activity = a;
		
		SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
		
		// The theme is set before the SearchView is built from the action bar's themed context.
		activity.setTheme(R.style.MyDatGrey);
		searchView = new SearchView(activity.getSupportActionBar().getThemedContext());

		searchView.setQueryHint("Search by City,State");
		searchView.setOnQueryTextListener(this);
		searchView.setOnSuggestionListener(this);
		
		suggestionsAdapter = new CityNameSuggestionsAdapter(activity, searchManager.getSearchableInfo(activity.getComponentName()), searchView);
		searchView.setSuggestionsAdapter(suggestionsAdapter);
		searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
		searchView.setSubmitButtonEnabled(true);
		
		searchMenuItem = menu.add("Search");
		// Collapse-action-view lets the item shrink to its icon, so expandActionView and
		// collapseActionView have an effect.
		searchMenuItem.setIcon(R.drawable.abs__ic_search).setActionView(
				searchView).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM
						| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		
		searchItemId = searchMenuItem.getItemId();
		
		inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// Opens a search requested earlier and clears the static flag so it happens only once.
		if (pendingExpand) {
		    searchMenuItem.expandActionView();
		    searchView.setIconified(false);
		    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
		    inputMethodManager.showSoftInput(searchView, InputMethodManager.SHOW_IMPLICIT);
		    pendingExpand = false;
		}		

		return true;
	}	
	
	public int getSearchViewItemId() {
	    return searchItemId;
	}

	@Override
	public boolean onClose() {
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
			// A null or empty query becomes "", so the filter always gets a non-null string.
			queryText = TextUtils.isEmpty(newText) ? "" : newText;
			suggestionsAdapter.getFilter().filter(queryText);
			return true;
	}

	public String getLastSearch() {
		// Requires createSearchView to have run first, since searchView is null until then.
		return searchView.getQuery().toString();
	}
	
	@Override
	public boolean onQueryTextSubmit(String q) {

        // Returning true marks the query as handled, so SearchView does not launch a search of its
        // own.
        return true;

	}	
	

	@Override
	public boolean onSuggestionSelect(int position) {
		Cursor cursor = (Cursor)suggestionsAdapter.getItem(position);
		String selected = cursor
                .getString(cursor
                        .getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
		return true;
	}

	@Override
	public boolean onSuggestionClick(int position) {
        Cursor cursor = (Cursor) suggestionsAdapter.getItem(position);
        String selected = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
        
        // Reset the search UI
        searchView.setQuery("", false);
        // Putting the chosen city in the hint keeps it visible after the query is cleared.
        searchView.setQueryHint(selected);
        activity.actionBar.setTitle(selected);
        searchMenuItem.collapseActionView();
        searchView.setIconified(true);
        
        InputMethodManager mgr = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// With no focused view there is no window token to hide the keyboard from.
		if (activity.getCurrentFocus() != null) {
			mgr.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		}		

        // The activity starts the city search only after the search UI has been reset.
        activity.onCitySelected(selected);
        
		try
		{
			// Any failure while hiding the spinner is ignored, so the click still returns true.
			activity.findSpinner().setVisibility(View.INVISIBLE);
		}
		catch (Throwable t)
		{
		}
		
		return true;
	}	
}
