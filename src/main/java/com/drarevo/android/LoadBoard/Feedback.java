/*
 * Shows a feedback form about one site, pre-filled from a ParcelMap passed in the starting intent,
 * and emails a plain-text report of it. loadFromIntent copies each stored value into a form field
 * and into a matching string field. On submit, the listener prints every stored value in
 * parentheses beside what the form now holds, so original and edited values appear side by side.
 * The device's last known latitude and longitude are read from LocationInfo in onCreate, onStart,
 * onResume and onRestart and appended to the report. onRestart also reruns loadFromIntent, so the
 * form goes back to the intent's values after the activity has been stopped.
 */
package com.drarevo.android.LoadBoard;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.Spinner;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo;

import java.util.Formatter;

public class Feedback extends SherlockActivity {

	/**
	 * Form widgets, all looked up in onCreate before loadFromIntent writes into them.
	 */
	private EditText showers = null;
	private EditText fuelLanes = null;
	private EditText serviceBays = null;
	private EditText phone = null;
	private EditText comments = null;
	private CheckedTextView scales = null;
	private CheckedTextView wifi = null;
	private CheckedTextView truckWash = null;
	private CheckedTextView trailerWash = null;
	private CheckedTextView laundry = null;
	private EditText siteNameField = null;
	private EditText addressField = null;
	private EditText city = null;
	private EditText interstate = null;
	private EditText docScanning = null;
	private EditText electrification = null;
	private Spinner state = null;
	private ArrayAdapter<String> stateAdapter = null;
	private Button submitButton = null;

	/**
	 * Values from the intent, kept so the report can show them in parentheses next to the edited
	 * fields. With no extras, those starting as "" print as empty parentheses, while the four
	 * starting as null print as "(null)", since Formatter renders a null %s argument as the text
	 * null.
	 */
	private String siteNameExtra = "";
	private String addressExtra = "";
	private String interstateExtra = "";
	private String cityExtra = "";
	private String cityValue = "";
	private String stateValue = "";
	private String phoneExtra = "";
	private String siteName = "";
	private String fuelPumpsValue = "";
	private String phoneValue = "";
	private String addressValue = "";
	private String interstateValue = "";
	private String scalesValue = "";
	private String wifiValue = "";
	private String trailerWashValue = "";
	private String truckWashValue = "";
	private String laundryValue = "";
	private String serviceBaysValue = null;
	private String showersValue = null;
	private String electrificationValue = null;
	private String docScanningValue = null;
	/**
	 * Printed as Location_Id in every report; nothing shown changes it.
	 */
	private final int defaultLocationId = -1;
	/**
	 * Text form of LocationInfo.lastLat and lastLong via Float.toString; for example 0.0f becomes
	 * "0.0".
	 */
	private String latitude = null;
	private String longitude = null;

	public Feedback() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DITHER,
				WindowManager.LayoutParams.FLAG_DITHER);

		ActionBar bar = getSupportActionBar();
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		bar.setDisplayShowTitleEnabled(true);

		bar.setTitle("Feedback");
		bar.setDisplayHomeAsUpEnabled(true);

		// Only the last known fix, lastLat and lastLong, is read from LocationInfo.
		final LocationInfo locationReceiver = new LocationInfo(getApplicationContext());
		this.latitude = Float.toString(locationReceiver.lastLat);
		this.longitude = Float.toString(locationReceiver.lastLong);

		phone = (EditText) findViewById(R.id.feedback_phone);
		phone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

		fuelLanes = (EditText) findViewById(R.id.feedback_lanes_count);

		scales = (CheckedTextView) findViewById(R.id.feedback_scales);
		// CheckedTextView does not flip its own checked state on a click outside a list, so each
		// of the five amenity toggles gets an identical listener that calls toggle().
		scales.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				CheckedTextView v = (CheckedTextView) view;
				v.toggle();
			}
		});

		wifi = (CheckedTextView) findViewById(R.id.feedback_wifi);
		wifi.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				CheckedTextView v = (CheckedTextView) view;
				v.toggle();
			}
		});

		trailerWash = (CheckedTextView) findViewById(R.id.feedback_trailerwash);
		trailerWash.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				CheckedTextView v = (CheckedTextView) view;
				v.toggle();
			}
		});

		truckWash = (CheckedTextView) findViewById(R.id.feedback_truckwash);
		truckWash.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				CheckedTextView v = (CheckedTextView) view;
				v.toggle();
			}
		});

		laundry = (CheckedTextView) findViewById(R.id.feedback_laundry);
		laundry.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				CheckedTextView v = (CheckedTextView) view;
				v.toggle();
			}
		});

		showers = (EditText) findViewById(R.id.feedback_showers);
		comments = (EditText) findViewById(R.id.feedback_comments);
		this.addressField = (EditText) findViewById(R.id.feedback_address);
		this.city = (EditText) findViewById(R.id.feedback_city);
		this.serviceBays = (EditText) findViewById(R.id.feedback_servicebays);
		electrification = (EditText) findViewById(R.id.feedback_electrification);
		docScanning = (EditText) findViewById(R.id.feedback_docservices);

		// The spinner lists state abbreviations from resources; loadFromIntent later picks the
		// stored state by matching its text with getPosition.
		final String[] stateArray = getResources().getStringArray(R.array.state_abbr);

		state = (Spinner) findViewById(R.id.feedback_state);
		stateAdapter = new ArrayAdapter<String>(this, R.layout.state_spinner_item, stateArray);
		stateAdapter.setDropDownViewResource(R.layout.state_spinner);
		state.setAdapter(stateAdapter);

		this.siteNameField = (EditText) findViewById(R.id.feedback_name);
		this.interstate = (EditText) findViewById(R.id.feedback_interstate);

		submitButton = (Button) findViewById(R.id.feedback_submit);
		submitButton.setOnClickListener(submitListener);

		// Must run after every view and the state adapter exist, because it writes into all of
		// them.
		loadFromIntent();

		setTitle("Feedback");

	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		// Only the Up/Home item is handled, as a back press; any other item returns false without
		// reaching the superclass.
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
			case android.R.id.home:
				super.onBackPressed();
				return true;
		}
		return false;
	}

	/**
	 * Reads the ParcelMap under the extra key "Feedback" and spreads its entries, looked up by
	 * string-resource keys, over the form and the stored-value fields. With no extras it returns
	 * at once, leaving the form blank and the stored values at their initial contents.
	 */
	private void loadFromIntent() {
		final Bundle extras = getIntent().getExtras();
		if (extras == null) {
			return;
		}

		final ParcelMap backstackValues = (ParcelMap) extras.getParcelable("Feedback");

		siteName = siteNameExtra = backstackValues.map.get(getString(R.string.NAME));

		cityExtra = backstackValues.map.get(getString(R.string.CITY));
		cityValue = cityExtra;
		city.setText(cityExtra);

		// ArrayAdapter.getPosition returns -1 when the stored abbreviation is not in the array.
		stateValue = backstackValues.map.get(getString(R.string.STATE));
		final String stateAbbr = stateValue;

		final int pos = stateAdapter.getPosition(stateAbbr);
		state.setSelection(pos);
		phoneExtra = backstackValues.map.get(getString(R.string.PHONE));
		phoneValue = phoneExtra;
		addressExtra = backstackValues.map.get(getString(R.string.ADDRESS));
		// Address, service bays, showers, electrification, document services and interstate fall
		// back to "" when missing, so the report shows "()" for them. Name, city, state, phone,
		// fuel pumps and the yes/no entries are kept as fetched, null included.
		if (addressExtra == null) {
			addressExtra = "";
		}

		addressValue = addressExtra;
		serviceBaysValue = backstackValues.map.get(getString(R.string.SERVICE_BAYS));
		if (serviceBaysValue == null) {
			serviceBaysValue = "";
		}

		showersValue = backstackValues.map.get(getString(R.string.SHOWERS));
		if (showersValue == null) {
			showersValue = "";
		}

		electrificationValue = backstackValues.map.get(getString(R.string.ELECTRIFICATION));
		if (electrificationValue == null) {
			electrificationValue = "";
		}

		docScanningValue = backstackValues.map.get(getString(R.string.DOCUMENT_SERVICES));
		if (docScanningValue == null) {
			docScanningValue = "";
		}

		interstateExtra = backstackValues.map.get(getString(R.string.INTERSTATE));
		if (interstateExtra == null) {
			interstateExtra = "";
		}

		interstateValue = interstateExtra;
		final String fuelLanesCount = backstackValues.map.get(getString(R.string.FUEL_PUMPS));

		// Each toggle's checked state comes from Util.parseYesNo on the stored text. The raw text
		// itself is kept for the report, where it appears next to the current Yes or No.
		scales.setChecked(Util.parseYesNo(backstackValues.map.get(getString(R.string.SCALES))));
		scalesValue = backstackValues.map.get(getString(R.string.SCALES));

		wifi.setChecked(Util.parseYesNo(backstackValues.map.get(getString(R.string.WIFI))));
		wifiValue = backstackValues.map.get(getString(R.string.WIFI));

		trailerWash.setChecked(Util.parseYesNo(backstackValues.map.get(getString(R.string.TRAILER_WASH))));
		trailerWashValue = backstackValues.map.get(getString(R.string.TRAILER_WASH));

		truckWash.setChecked(Util.parseYesNo(backstackValues.map.get(getString(R.string.TRUCK_WASH))));
		truckWashValue = backstackValues.map.get(getString(R.string.TRUCK_WASH));

		laundry.setChecked(Util.parseYesNo(backstackValues.map.get(getString(R.string.LAUNDRY))));
		laundryValue = backstackValues.map.get(getString(R.string.LAUNDRY));

		this.fuelPumpsValue = fuelLanesCount;
		fuelLanes.setText(fuelLanesCount);

		phone.setText(phoneValue);
		this.electrification.setText(this.electrificationValue);
		docScanning.setText(docScanningValue);
		showers.setText(showersValue);
		serviceBays.setText(serviceBaysValue);
		siteNameField.setText(siteNameExtra);
		addressField.setText(addressExtra);
		interstate.setText(interstateExtra);

	}

	/**
	 * Builds the report with one line per item in the form "Label:(stored) current" and hands it
	 * to an email chooser. For example, a stored fuel count of "8" edited to "10" gives
	 * "Fuellanes:(8) 10". Toggles print Yes or No from isChecked, and the state line uses the
	 * spinner's selected item.
	 */
	private final View.OnClickListener submitListener = new View.OnClickListener() {
		@SuppressWarnings("unused")
		@Override
		public void onClick(final View view) {
			final Formatter f = new Formatter();
			// If any format call throws, the catch keeps the text built so far, and that partial
			// text is still sent below.
			try {
				f.format("\n\n\n\n");
				f.format("\nComments:\n  %s", comments.getText().toString());
				f.format("\nFuellanes:(%s) %s", fuelPumpsValue, fuelLanes.getText().toString());
				f.format("\nServicebays:(%s) %s", serviceBaysValue, serviceBays.getText().toString());
				f.format("\nShowers:(%s) %s", showersValue, showers.getText().toString());
				f.format("\nScales:(%s) %s", scalesValue, scales.isChecked() ? "Yes" : "No");
				f.format("\nTruckwash:(%s) %s", truckWashValue, truckWash.isChecked() ? "Yes" : "No");
				f.format("\nTrailerWash:(%s) %s", trailerWashValue, trailerWash.isChecked() ? "Yes" : "No");
				f.format("\nWIFI:(%s) %s", wifiValue, wifi.isChecked() ? "Yes" : "No");
				f.format("\nDocScanning:(%s) %s", docScanningValue, docScanning.getText().toString());
				f.format("\nElectrification:(%s) %s", electrificationValue, electrification.getText()
						.toString());
				f.format("\nLaundry:(%s) %s", laundryValue, laundry.isChecked() ? "Yes" : "No");
				// Coordinates and the location id have no stored value, so they print without
				// parentheses.
				f.format("\nLatitude:%s", latitude);
				f.format("\nLongitude:%s", longitude);
				f.format("\nSiteName:(%s) %s", siteName, siteNameField.getText().toString());
				f.format("\nPhone:(%s) %s", phoneValue, phone.getText().toString());
				f.format("\nAddress:(%s) %s", addressValue, addressField.getText().toString());
				f.format("\nCity:(%s) %s", cityValue, city.getText().toString());
				f.format("\nState:(%s) %s", stateValue, state.getSelectedItem());
				f.format("\nInterstate:(%s) %s", interstateValue, interstate.getText().toString());
				f.format("\nLocation_Id:%d", defaultLocationId);

			} catch (final Exception e) {
			}

			// The recipient and subject come from string resources and the report is the body;
			// createChooser lets the user pick the sending app.
			final Intent feedbackIntent = new Intent(Intent.ACTION_SEND);
			feedbackIntent.setType("plain/text");
			feedbackIntent.putExtra(Intent.EXTRA_EMAIL,
					new String[] { Feedback.this.getString(R.string.emailSupportAddress) });
			feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, Feedback.this.getString(R.string.emailSubject));
			feedbackIntent.putExtra(Intent.EXTRA_TEXT, f.toString());

			startActivity(Intent.createChooser(feedbackIntent, "Send mail..."));

		}

	};

	/**
	 * After a stop, the coordinates are refreshed and loadFromIntent runs again, replacing any
	 * text typed before the stop with the intent's values.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		final LocationInfo locationReceiver = new LocationInfo(getApplicationContext());
		this.latitude = Float.toString(locationReceiver.lastLat);
		this.longitude = Float.toString(locationReceiver.lastLong);

		loadFromIntent();
	}

	@Override
	protected void onUserLeaveHint() {
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart and onResume each read the coordinates again, so the report carries the newest
		// fix known when the activity came to the front.
		final LocationInfo locationReceiver = new LocationInfo(getApplicationContext());
		this.latitude = Float.toString(locationReceiver.lastLat);
		this.longitude = Float.toString(locationReceiver.lastLong);
	}

	@Override
	public void onResume() {
		super.onResume();
		final LocationInfo locationReceiver = new LocationInfo(getApplicationContext());
		this.latitude = Float.toString(locationReceiver.lastLat);
		this.longitude = Float.toString(locationReceiver.lastLong);
	}

}
