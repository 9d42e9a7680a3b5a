/*
 * Shows a hotel's PARKING text in a TextView appended to hotelParkingLayout, then sets up the ad.
 * The record is kept under one bundle key. It is read from saved state when present and otherwise
 * from the arguments, and onSaveInstanceState writes it back.
 */
package com.drarevo.android.LoadBoard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class HotelParkingFragment extends AdFragment {

  private ParcelMap parcelMap = null;

  public static HotelParkingFragment newInstance(final ParcelMap map) {
    final HotelParkingFragment frag = new HotelParkingFragment();
    final Bundle bundle = new Bundle();
    bundle.putParcelable("com.drarevo.hotelparkingrecord", map);
    frag.setArguments(bundle);
    return frag;
  }

  @Override
  public void onCreate(final Bundle bundle) {
    super.onCreate(bundle);
    // Not retained; after recreation the record is restored from the bundles.
    setRetainInstance(false);
  }

  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    if (savedInstanceState != null && savedInstanceState.containsKey("com.drarevo.hotelparkingrecord")) {
      parcelMap = (ParcelMap) savedInstanceState.getParcelable("com.drarevo.hotelparkingrecord");
    } else {
      parcelMap = (ParcelMap) getArguments().getParcelable("com.drarevo.hotelparkingrecord");
    }

    final View result = inflater.inflate(R.layout.hotel_parking, container, false);
    final LinearLayout linearView = (LinearLayout) result.findViewById(R.id.hotelParkingLayout);
    // A null record or a null PARKING value leaves the container empty, but the ad is still set
    // up.
    if (parcelMap != null) {
      // Looked up by the literal key PARKING rather than through a string resource like the other
      // fields.
      final String parking = (String) parcelMap.values.get("PARKING");
      if (parking != null) {
        final TextView parkingText = new TextView(getActivity());
        parkingText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        // Text size is in sp; padding is in pixels.
        parkingText.setTextSize(20.0f);
        parkingText.setPadding(10, 10, 10, 10);

        parkingText.setText(parking);

        linearView.addView(parkingText);
      }
      if (Util.loggingEnabled) {
      }
    } else {
      if (Util.loggingEnabled) {
      }
    }

    setupAd(result);

    return result;
  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    // A null record is saved as null, which still makes containsKey return true on restore.
    outState.putParcelable("com.drarevo.hotelparkingrecord", parcelMap);
    setUserVisibleHint(true);
  }
}
