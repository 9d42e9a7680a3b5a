/*
 * Shows a hotel's FEATURES text in one TextView appended to the hotelAmenityLayout container, then
 * sets up the ad. The ParcelMap record travels under a single bundle key: newInstance puts it in
 * the arguments, onSaveInstanceState puts it in saved state, and onCreateView reads saved state
 * before the arguments.
 */
package com.drarevo.android.LoadBoard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class HotelAmenitiesFragment extends AdFragment {

  private ParcelMap parcelMap = null;

  /**
   * The record is stored under "com.drarevo.hotelamenitiesrecord", the same key that onCreateView
   * and onSaveInstanceState use.
   */
  public static HotelAmenitiesFragment newInstance(final ParcelMap amenities) {
    final HotelAmenitiesFragment frag = new HotelAmenitiesFragment();
    final Bundle bundle = new Bundle();
    bundle.putParcelable("com.drarevo.hotelamenitiesrecord", amenities);
    frag.setArguments(bundle);
    return frag;
  }

  @Override
  public void onCreate(final Bundle bundle) {
    super.onCreate(bundle);
    // Not retained, so after recreation the record comes back only through the bundles.
    setRetainInstance(false);
  }

  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

    if (savedInstanceState != null && savedInstanceState.containsKey("com.drarevo.hotelamenitiesrecord")) {
      parcelMap = (ParcelMap) savedInstanceState.getParcelable("com.drarevo.hotelamenitiesrecord");
    } else {
      parcelMap = (ParcelMap) getArguments().getParcelable("com.drarevo.hotelamenitiesrecord");
    }

    final View result = inflater.inflate(R.layout.hotel_amenities, container, false);

    final LinearLayout linearView = (LinearLayout) result.findViewById(R.id.hotelAmenityLayout);
    // Unlike HotelParkingFragment there is no null check here: the record must be present, and its
    // FEATURES value must be a String.
    final String features = (String) parcelMap.values.get(getString(R.string.FEATURES));

    final TextView featureText = new TextView(getActivity());
    featureText.setTextSize(20.0f);
    // Text size is in sp and padding is in raw pixels.
    featureText.setPadding(10, 10, 10, 10);

    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    featureText.setLayoutParams(params);
    // A null FEATURES value shows as empty text.
    featureText.setText(features);

    linearView.addView(featureText);
    setupAd(result);

    return result;
  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable("com.drarevo.hotelamenitiesrecord", parcelMap);
    setUserVisibleHint(true);
  }
}
