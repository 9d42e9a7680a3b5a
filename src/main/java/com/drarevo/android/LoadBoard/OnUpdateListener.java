package com.drarevo.android.LoadBoard;

/**
 * Marks a detail screen that rebuilds its pages when its record changes (RatingsActivity holds one).
 */
public interface OnUpdateListener {
}
