package com.drarevo.android.LoadBoard;

import com.actionbarsherlock.app.SherlockListFragment;

/**
 * Base of the list screens' fragments. This version carries no ad network, so the list has no ad
 * row.
 */
public abstract class AdListFragment extends SherlockListFragment {
}
