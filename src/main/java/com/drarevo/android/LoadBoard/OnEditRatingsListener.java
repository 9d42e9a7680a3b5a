package com.drarevo.android.LoadBoard;

/**
 * A detail screen whose record can be rated; the General page's rate button calls openRatings.
 */
public interface OnEditRatingsListener {
	void openRatings();
}
