package com.mivanix.trucker.views.fragments;

import com.mivanix.common.views.fragments.LocationPickerFragment;

/**
 * The city search shown as a dialog from the app bar: the common location picker with its
 * defaults (local cities, every location type). The pick goes to the host activity's
 * LocationSelectedListener.
 */
public class LocationPickerDialogFragment extends LocationPickerFragment {
}
