/*
 * Shows the details of one load. newInstance stores the record and optional logo bytes as fragment
 * arguments. onCreateView takes the record from saved state or from those arguments, binds the
 * layout's widgets and fills them from the record's values map, which is keyed by string
 * resources. The call and navigate listeners read loadRecord and phoneText, which are set in
 * onCreateView, so they only work after the view has been created.
 */
package com.drarevo.android.LoadBoard;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;

import unnamed.SearchRequestFactory;
import unnamed.EventTracker;

public class LoadGeneralFragment extends AdFragment {
	public static LoadGeneralFragment newInstance(ParcelMap loadGeneralRecord, byte[] imageBytes) {
		LoadGeneralFragment f = new LoadGeneralFragment();
		Bundle args = new Bundle();
		args.putParcelable("com.drarevo.loadgeneralrecord", loadGeneralRecord);
		
		// May be null. In that case onCreateView never sets the icon and the layout's default
		// image stays.
		args.putByteArray("IMAGE", imageBytes);
		
		f.setArguments(args);
		return f;
	}
	
	private TextView routeText = null;
	private TextView milesText = null;
	private TextView milesTypeText = null;
	private TextView equipmentText = null;
	private TextView companyText = null;
	private TextView contactText = null;
	private TextView ltlText = null;
	private TextView referenceText = null;
	private TextView phoneText = null;
	private TextView commentsText = null;
	private TextView ageText = null;
	private TextView pickupText = null;

	private ImageView iconView = null;
	
	private ParcelMap loadRecord = null;

	Integer selectedIndex = -1;
	
	/**
	 * Kept between onCreateView calls and cleared before and after building the route line, so
	 * text from an earlier view never leaks in.
	 */
	private StringBuilder routeBuilder = null;

	private byte[] imageBytes = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		//Restore state
		if (savedInstanceState != null && savedInstanceState.containsKey("com.drarevo.loadgeneralrecord")) {
			// A record saved under the same key takes precedence over the arguments, so a
			// re-created view shows the saved record.
			loadRecord = (ParcelMap) savedInstanceState.getParcelable("com.drarevo.loadgeneralrecord");
		} else {
			// Relies on the arguments bundle that newInstance sets; a fragment built another way
			// has no arguments here.
			loadRecord = (ParcelMap) getArguments().getParcelable("com.drarevo.loadgeneralrecord");
		}
		
		imageBytes = getArguments().getByteArray("IMAGE");
		
		View view = inflater.inflate(R.layout.load_detail, container, false);
		iconView = (ImageView) view.findViewById(R.id.detail_icon);
		routeText = (TextView) view.findViewById(R.id.detail_from);
		equipmentText = (TextView) view.findViewById(R.id.detail_equipment);
		milesText = (TextView) view.findViewById(R.id.detail_miles);
		milesTypeText = (TextView) view.findViewById(R.id.detail_miles_type);
		companyText = (TextView) view.findViewById(R.id.detail_company);
		contactText = (TextView) view.findViewById(R.id.detail_contact);
		phoneText = (TextView) view.findViewById(R.id.detail_phone);
		commentsText = (TextView) view.findViewById(R.id.detail_comments);
		referenceText = (TextView) view.findViewById(R.id.detail_reference);
		ltlText = (TextView) view.findViewById(R.id.detail_attrib);
		ageText = (TextView) view.findViewById(R.id.detail_age);
		pickupText = (TextView) view.findViewById(R.id.detail_pickup);
		
		Button callButton = (Button) view.findViewById(R.id.detail_call);
		callButton.setOnClickListener(callListener);
		
		Button navigateButton = (Button) view.findViewById(R.id.detail_navigate);
		navigateButton.setOnClickListener(navigateListener);
		
		//Populate with current information
		if (routeBuilder == null) {
			routeBuilder = new StringBuilder();
		}
		routeBuilder.delete(0, routeBuilder.length());
		// Produces text such as "Dallas, TX to Austin, TX". A missing value appends the literal
		// text "null", because StringBuilder does that for a null String.
		routeBuilder.append((String) loadRecord.values.get(getString(R.string.tagFromCity)));
		routeBuilder.append(", ");
		routeBuilder.append((String) loadRecord.values.get(getString(R.string.tagFromState)));
		routeBuilder.append(" to ");
		routeBuilder.append((String) loadRecord.values.get(getString(R.string.tagToCity)));
		routeBuilder.append(", ");
		routeBuilder.append((String) loadRecord.values.get(getString(R.string.tagToState)));
		routeText.setText(routeBuilder.toString());
		
		routeBuilder.delete(0, routeBuilder.length());
		milesText.setText((String) loadRecord.values.get(getString(R.string.tagMiles)));
		// equalsIgnoreCase returns false for a null argument, so a missing miles type shows "Air
		// miles:".
		if("ROAD".equalsIgnoreCase((String) loadRecord.values.get(getString(R.string.tagMilesType)))) {
			milesTypeText.setText("Road miles:");
		} else {
			milesTypeText.setText("Air miles:");
		}
		equipmentText.setText((String) loadRecord.values.get(getString(R.string.tagEquipment)));
		commentsText.setText((String) loadRecord.values.get(getString(R.string.tagComments)));
		// Only a value of "true" in any case shows "Partial"; a missing or other value clears the
		// label.
		if("true".equalsIgnoreCase((String) loadRecord.values.get(getString(R.string.tagLTL)))) {
			ltlText.setText("Partial");
		} else {
			ltlText.setText("");
		}
		referenceText.setText((String) loadRecord.values.get(getString(R.string.tagReferenceId)));

		companyText.setText((String) loadRecord.values.get(getString(R.string.tagCompanyName)));
		contactText.setText((String) loadRecord.values.get(getString(R.string.tagContactName)));
		phoneText.setText((String) loadRecord.values.get(getString(R.string.tagContactPhone)));
		Date d;
		try {
			String dateString = (String) loadRecord.values.get(getString(R.string.tagStartDate));
			// If parsing fails, the view is returned at once, and the age, pickup and icon stay at
			// their layout defaults.
			d = Util.parseDateTime(dateString);
		} catch (ParseException e) {
			return view;
		}
		// Time since the load became active, shown as hours:minutes
		long milliDiff = System.currentTimeMillis() - d.getTime();
		// Example: 93,900,000 ms gives 93,900 s, 1,565 min and 26 h. Taking minutes % 60 and hours
		// % 24 gives 5 and 2, shown as "02:05"; whole days are dropped.
		long seconds = milliDiff / 1000;
		long minutes = seconds / 60;
		long hours = minutes / 60;
		if(minutes>=60) {
			minutes = minutes % 60;
		}
		if(hours>=24) {
			hours = hours % 24;
		}
		
		String ageString = String.format("%02d:%02d", hours, minutes);
		ageText.setText(ageString);
		
		try {
			String dateString = (String) loadRecord.values.get(getString(R.string.tagEarliestAvailable));
			// A parse failure here returns after the age is set but before the pickup text and
			// icon.
			d = Util.parseDateTime(dateString);
		} catch (ParseException e) {
			return view;
		}
		
		pickupText.setText(Util.formatDate(d));

		if(imageBytes != null) {
			if(Util.loggingEnabled) {
				Arrays.toString(imageBytes);
			}
			
			Drawable icon = null;
			try {
				// Catching Throwable means any decode failure leaves the layout's default icon.
				icon = DatabaseHelper.bytesToDrawable(imageBytes, getActivity().getApplicationContext());
				iconView.setImageDrawable(icon);
			} catch (Throwable e) {
				// Do nothing and proceed using default image
			}
		}
		
		return view;
	}
	
	/**
	 * Starts a turn-by-turn navigation intent to the pickup coordinates. If no app handles it, the
	 * listener retries with a plain geo URI. If that also fails, it shows a toast.
	 */
	private final View.OnClickListener navigateListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Setup navigation to the coordinates passed into this load
			Intent navIntent = new Intent();
			navIntent.setAction(Intent.ACTION_VIEW);
			
			String latitude = (String) loadRecord.values.get(getString(R.string.tagFromLatitude));
			String longitude = (String) loadRecord.values.get(getString(R.string.tagFromLongitude));
			
			// The coordinates are joined as raw strings, so a missing value becomes the text
			// "null" inside the URI.
			navIntent.setData(Uri.parse("google.navigation:ll=" + latitude + "," + longitude));

			try {
				startActivity(navIntent);
			} catch (ActivityNotFoundException e) {
				// Reuses the same ACTION_VIEW intent and only swaps the data URI.
				navIntent.setData(Uri.parse("geo:" + latitude + "," + longitude));
				
				// Try our new uri
				try {
					startActivity(navIntent);
				} catch (ActivityNotFoundException errorAgain) {
					// If all these fail then just fail gracefully
					Util.showToast(getActivity(), "Sorry, I can't find an app to navigate with");
				}
			}
		}		
	};
	
	/**
	 * Logging and dialing share one try block. The dialer opens first, so a logging failure, such
	 * as a missing company name (toString on null), only skips the rest of the logging.
	 */
	private final View.OnClickListener callListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Handle all errors
			
			// Get the phone calling intent for this phone number
			try { 
				// Dials the phone text currently shown, which onCreateView filled from the contact
				// phone field. ACTION_DIAL opens the dialer without placing the call.
				Intent callIntent = new Intent(Intent.ACTION_DIAL, Util.toTelUri(phoneText.getText().toString()));
				startActivity(callIntent);
				
				Util.logRequest(getActivity(), "company", ((String) loadRecord.values.get(getString(R.string.tagCompanyName))).toString(), "CallOnLoad");
				
				EventTracker loggingInstance = SearchRequestFactory.getInstance();
				loggingInstance.setValue(1, Util.getPhoneId(getActivity()));
				loggingInstance.setValue(10, phoneText.getText().toString());
				loggingInstance.setValue(9, ((String) loadRecord.values.get(getString(R.string.tagCompanyName))).toString());
				loggingInstance.send("/CallLoads/");
			} catch (Exception err) {
				// We cannot log a call ... move on 
			}
		}		   
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	static StringBuilder sTempBuilder = new StringBuilder();
}
