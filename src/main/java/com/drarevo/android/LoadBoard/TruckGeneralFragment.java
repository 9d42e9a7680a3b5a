package com.drarevo.android.LoadBoard;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * General page of a truck stop: name, address, interstate, distance, diesel price, rating, a call
 * button and, when the screen can edit ratings, a rate button. The hotel and service General pages
 * are this page with their own extra line.
 */
public class TruckGeneralFragment extends AdFragment {

	private static final String RECORD = "com.drarevo.generalrecord";

	private ParcelMap record = null;

	public static TruckGeneralFragment newInstance(ParcelMap record) {
		return withRecord(new TruckGeneralFragment(), record);
	}

	static <T extends TruckGeneralFragment> T withRecord(T frag, ParcelMap record) {
		Bundle args = new Bundle();
		args.putParcelable(RECORD, record);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Saved state wins over the arguments, as on the other detail pages.
		if (savedInstanceState != null && savedInstanceState.containsKey(RECORD)) {
			record = (ParcelMap) savedInstanceState.getParcelable(RECORD);
		} else {
			record = (ParcelMap) getArguments().getParcelable(RECORD);
		}

		View view = inflater.inflate(R.layout.general_page, container, false);

		((TextView) view.findViewById(R.id.name)).setText(field(R.string.NAME));
		((TextView) view.findViewById(R.id.general_address)).setText(field(R.string.ADDRESS));
		((TextView) view.findViewById(R.id.citystate)).setText(field(R.string.CITY) + ", " + field(R.string.STATE));

		String interstate = field(R.string.INTERSTATE);
		((TextView) view.findViewById(R.id.general_interstate)).setText(interstate.length() > 0 ? "Interstate: " + interstate : "");

		// "12.6" with heading "NE" shows as "13 mi NE"; a distance that is no number shows as given.
		String distance = field(R.string.DISTANCE);
		try {
			distance = String.format("%.0f mi %s", Double.parseDouble(distance), field(R.string.HEADING)).trim();
		} catch (NumberFormatException notANumber) {
		}
		((TextView) view.findViewById(R.id.distance)).setText(distance);

		((TextView) view.findViewById(R.id.general_extra)).setText(extraText());

		// A rating of zero or less, or none, hides the bar but keeps its space.
		RatingBar ratingBar = (RatingBar) view.findViewById(R.id.overallListRating);
		float rating = 0;
		try {
			rating = Float.parseFloat(field(R.string.OVERALL_RATING));
		} catch (NumberFormatException notANumber) {
		}
		if (rating > 0) {
			ratingBar.setRating(rating);
			ratingBar.setVisibility(View.VISIBLE);
		} else {
			ratingBar.setVisibility(View.INVISIBLE);
		}

		// Numbers of 8 characters or more are callable, as on the hotel discount page.
		Button callButton = (Button) view.findViewById(R.id.phone_call_btn);
		final String phone = field(R.string.PHONE);
		if (phone.length() >= 8) {
			callButton.setText(Util.formatPhoneNumber(phone));
			callButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						startActivity(new Intent(Intent.ACTION_DIAL, Util.toTelUri(phone)));
					} catch (ActivityNotFoundException e) {
						Util.showToast(getActivity(), "Sorry, I can't find an app to call with");
					}
				}
			});
		} else {
			callButton.setVisibility(View.GONE);
		}

		Button rateButton = (Button) view.findViewById(R.id.general_rate);
		if (getActivity() instanceof OnEditRatingsListener) {
			rateButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((OnEditRatingsListener) getActivity()).openRatings();
				}
			});
		} else {
			rateButton.setVisibility(View.GONE);
		}

		setupAd(view);
		return view;
	}

	/**
	 * The page's own line: the diesel price for a truck stop, none for a price the list hides (0 or less).
	 */
	protected String extraText() {
		String price = field(R.string.DIESEL_PRICE);
		try {
			return price.length() > 0 && Double.parseDouble(price) > 0 ? "Diesel: $" + price : "";
		} catch (NumberFormatException notANumber) {
			return "";
		}
	}

	/**
	 * The record's value under the column named by the string resource, trimmed; "" when absent.
	 */
	protected final String field(int columnName) {
		Object value = record.values.get(getString(columnName));
		return value == null ? "" : value.toString().trim();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(RECORD, record);
		setUserVisibleHint(true);
	}
}
