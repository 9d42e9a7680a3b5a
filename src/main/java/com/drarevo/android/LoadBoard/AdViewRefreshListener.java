package com.drarevo.android.LoadBoard;

/**
 * A pager page that carries an ad; InPlaceAdapter calls refreshAd as pages come into view.
 */
public interface AdViewRefreshListener {
	void refreshAd();
}
