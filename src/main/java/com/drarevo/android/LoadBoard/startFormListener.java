package com.drarevo.android.LoadBoard;

/**
 * What the start-up dialogs and the data tasks ask of a screen. The dialogs and tasks call it
 * under their own names too, and those names reach the screen's methods here.
 */
public interface startFormListener {

	void onLoadStatus(String status);

	/**
	 * A data file download ended; error is null on success.
	 */
	void onLoadComplete(String error);

	void onLoadStart();

	void showInitDialog(boolean updating);

	void downloadInitialData();

	void updateFeedData();

	void onActionBarRefresh();

	void openPreferences();

	void checkFirstRunUpdate(boolean firstrun);

	/**
	 * The initial data download ended; error is null on success.
	 */
	default void onDataDownloaded(String error) {
		onLoadComplete(error);
	}

	default void onDialogDismissed() {
	}

	default void onLocationAvailabilityChanged(boolean isAvailable) {
	}

	default void openLocationSettings() {
	}

	/** Continue on the first-run warning. */
	default void startForm() {
		downloadInitialData();
	}

	default void onDownloadComplete(String error) {
		onDataDownloaded(error);
	}

	/**
	 * True when a download starts, false when the update chain has ended and its dialog can go.
	 */
	default void setBusy(boolean busy) {
		if (busy) {
			showInitDialog(false);
		} else {
			checkFirstRunUpdate(false);
		}
	}

	default void onDownload(boolean updating) {
		showInitDialog(updating);
	}

	default void startUpdate() {
		updateFeedData();
	}

	default void openSettings() {
		openPreferences();
	}

	default void onGpsRequested() {
		openLocationSettings();
	}
}
