package com.drarevo.android.LoadBoard;

/**
 * Told by the list fragments when their loader has finished: onSearch(boolean) and
 * onSearchRefresh(). The fragments call them under other names too, and those names reach them
 * here.
 */
public interface loadCompleteListener {

	/**
	 * Opens the search again; true when the last load found nothing.
	 */
	void onSearch(boolean empty);

	/**
	 * Re-applies the screen's sort to a freshly loaded list.
	 */
	void onSearchRefresh();

	default void onLoadEmpty(boolean empty) {
		onSearch(empty);
	}

	default void onSearchFinished(boolean empty) {
		onSearch(empty);
	}

	default void onComplete(boolean empty) {
		onSearch(empty);
	}

	default void notifyLoadComplete() {
		onSearchRefresh();
	}

	default void refresh() {
		onSearchRefresh();
	}

	default void onLoadComplete() {
		onSearchRefresh();
	}

	default void refreshResults() {
		onSearchRefresh();
	}

	default void onComplete() {
		onSearchRefresh();
	}
}
