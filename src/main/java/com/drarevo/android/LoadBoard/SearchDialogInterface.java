package com.drarevo.android.LoadBoard;

/**
 * The city search a list fragment can be handed; SearchList opens it.
 */
public interface SearchDialogInterface {
	void showSearch();
}
