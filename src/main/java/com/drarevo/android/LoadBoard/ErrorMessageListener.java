package com.drarevo.android.LoadBoard;

/**
 * A screen that tells the user when a load search came back with nothing to show.
 */
public interface ErrorMessageListener {
	void onLoadFinished(boolean finished);
}
