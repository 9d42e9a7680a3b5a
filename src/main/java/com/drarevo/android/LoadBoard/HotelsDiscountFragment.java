/*
 * Shows the hotel's phone contact and current deal. onCreateView takes the record from saved state
 * or the arguments and shows a call button when a usable number exists, labelled Reservations or
 * Direct. It shows the deal text and a highlight icon when OFFER_FLAG is long enough.
 * phoneClickListener reads the same record at click time, dials the number the button shows and
 * logs the call.
 */
package com.drarevo.android.LoadBoard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class HotelsDiscountFragment extends AdFragment {

  private ParcelMap parcelMap = null;

  public static HotelsDiscountFragment newInstance(final ParcelMap rec) {
    final HotelsDiscountFragment frag = new HotelsDiscountFragment();
    final Bundle bundle = new Bundle();
    bundle.putParcelable("com.drarevo.hoteldiscountrecord", rec);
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
    if (savedInstanceState != null && savedInstanceState.containsKey("com.drarevo.hoteldiscountrecord")) {
      parcelMap = (ParcelMap) savedInstanceState.getParcelable("com.drarevo.hoteldiscountrecord");
    } else {
      parcelMap = (ParcelMap) getArguments().getParcelable("com.drarevo.hoteldiscountrecord");
    }

    final View result = inflater.inflate(R.layout.hotel_discount, container, false);

    final Button phoneCallButton = (Button) result.findViewById(R.id.phone_call_btn);
    final TextView phoneCallText = (TextView) result.findViewById(R.id.phone_call_text);

    // RES_PHONE backs the Reservations label and PHONE the Direct label; either may be missing.
    final String phoneNumber = (String) parcelMap.values.get(getString(R.string.RES_PHONE));
    final String defaultNumber = (String) parcelMap.values.get(getString(R.string.PHONE));

    // Either number needs at least 8 characters; otherwise the button and its label are hidden but
    // still keep their space in the layout.
    if ((phoneNumber != null && phoneNumber.length() >= 8) || (defaultNumber != null && defaultNumber.length() >= 8)) {
      phoneCallButton.setVisibility(View.VISIBLE);
      phoneCallText.setVisibility(View.VISIBLE);
    } else {
      phoneCallButton.setVisibility(View.INVISIBLE);
      phoneCallText.setVisibility(View.INVISIBLE);
    }

    // Length greater than 7 is the same test as at least 8 above, so a visible button always gets
    // a listener. RES_PHONE wins when both qualify; a 7-character RES_PHONE falls through to an
    // 8-character PHONE labelled Direct.
    if (phoneNumber != null && phoneNumber.length() > 7) {
      phoneCallButton.setOnClickListener(phoneClickListener);
      phoneCallButton.setText(Util.formatPhoneNumber(phoneNumber));
      phoneCallText.setText("Reservations");
    } else if (defaultNumber != null && defaultNumber.length() > 7) {
      phoneCallButton.setOnClickListener(phoneClickListener);
      phoneCallButton.setText(Util.formatPhoneNumber(defaultNumber));
      phoneCallText.setText("Direct");
    }

    final TextView deal = (TextView) result.findViewById(R.id.deal);

    final String offer = (String) parcelMap.values.get(getString(R.string.OFFER));
    final String offerFlag = (String) parcelMap.values.get(getString(R.string.OFFER_FLAG));
    final ImageView iconView = (ImageView) result.findViewById(R.id.highlight_icon);

    // Same rule as the Discount tab in HotelsDetailActivity: a flag longer than two characters
    // shows the offer text and the icon.
    if (offerFlag != null && offerFlag.length() > 2) {
      deal.setText(offer);
      iconView.setVisibility(View.VISIBLE);
    } else {
      deal.setText("");
      iconView.setVisibility(View.INVISIBLE);
    }

    setupAd(result);

    return result;
  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable("com.drarevo.hoteldiscountrecord", parcelMap);
    setUserVisibleHint(true);
  }

  /**
   * A field initializer; parcelMap is read at click time, after onCreateView has set it.
   */
  private final View.OnClickListener phoneClickListener = new View.OnClickListener() {
    @Override
    public void onClick(final View view) {
      // ACTION_DIAL opens the dialer with the number filled in but places no call; any exception,
      // such as no app handling the intent, is swallowed and nothing opens.
      try {
        String phone = (String) parcelMap.values.get(getString(R.string.RES_PHONE));
        final Intent intent;
        // Dials RES_PHONE when it has more than 7 characters, otherwise PHONE.
        if (phone != null && phone.length() > 7) {
          intent = new Intent(Intent.ACTION_DIAL, Util.toTelUri(((String) parcelMap.values.get(getString(R.string.RES_PHONE)))
              .toString()));
        } else {
          intent = new Intent(Intent.ACTION_DIAL, Util.toTelUri(((String) parcelMap.values.get(getString(R.string.PHONE)))
              .toString()));
        }
        startActivity(intent);
      } catch (final Exception e) {
        // Do nothing
      }
      // Outside the try, so the call is logged even when the dialer failed to open.
      Util.logCallRecord(getActivity(), parcelMap, "Hotel");
    }
  };
}
