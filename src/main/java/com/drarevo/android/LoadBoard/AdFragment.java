package com.drarevo.android.LoadBoard;

import android.view.View;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * Base of the detail pages that end with an ad. This version carries no ad network, so a page's
 * ad slot stays empty: the hook keeps the page's view, and a refresh (InPlaceAdapter calls it as
 * the page comes into view) redraws that view.
 */
public abstract class AdFragment extends SherlockFragment implements AdViewRefreshListener {

	private View adHost = null;

	/**
	 * Called at the end of onCreateView with the page's root view.
	 */
	protected final void setupAd(View view) {
		adHost = view;
		refreshAd();
	}

	protected final void setupAdView(View view) {
		setupAd(view);
	}

	protected final void loadAd(View view) {
		setupAd(view);
	}

	protected final void setupView(View view) {
		setupAd(view);
	}

	@Override
	public void refreshAd() {
		if (adHost != null) {
			adHost.invalidate();
		}
	}

	@Override
	public void onDestroyView() {
		adHost = null;
		super.onDestroyView();
	}
}
