/*
 * Runs a form for adding a new place or editing an existing one, laid out with data binding and
 * ButterKnife and split into sections of text fields, number fields and one switch fragment per
 * yes/no attribute. Two view models are kept: one tracks the user's edits and one holds an
 * untouched snapshot of the starting values, and both are saved and restored when the activity is
 * recreated. The views are the source of truth while editing; updateViewModel copies them into the
 * edited model only when save or cancel runs. Save validates, compares against the snapshot, and
 * submits through PlacesGateway asynchronously. Cancel finishes or asks about unsaved changes, and
 * every dialog's OK ends the activity.
 */
package com.mivanix.trucker.views.activities;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivanix.common.interfaces.AsyncResultHandler;
import com.mivanix.common.interfaces.KeyboardWatcher;
import com.mivanix.common.models.EmptyResponse;
import com.mivanix.common.modules.ClearValidationErrorsTextWatcher;
import com.mivanix.common.modules.DatLocationManager;
import com.mivanix.trucker.R;
import com.mivanix.trucker.data.repo.PlacesRepository;
import com.mivanix.trucker.databinding.ActivityPlaceDetailInputBinding;
import com.mivanix.trucker.gateways.PlacesGateway;
import com.mivanix.trucker.models.Place;
import com.mivanix.trucker.models.UserPlace;
import com.mivanix.trucker.views.fragments.ErrorLoadingPlaceDialogFragment;
import com.mivanix.trucker.views.fragments.GeneralErrorDialogFragment;
import com.mivanix.trucker.views.fragments.PlaceDetailBaseFragment;
import com.mivanix.trucker.views.fragments.PlaceDetailSwitchFragment;
import com.mivanix.trucker.views.fragments.ThankYouForFeedBackDialogFragment;
import com.mivanix.trucker.views.fragments.UnsavedChangesDialogFragment;
import com.mivanix.trucker.views.viewmodels.PlaceDetailViewModel;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.textfield.TextInputLayout;

import java.io.IOException;

import org.json.JSONException;

/**
 * Serves as the listener for the keyboard watcher, the switch fragments' focus-clearing request
 * and the three dialogs whose OK buttons close the screen.
 */
public class PlaceDetailInputActivity
	extends DatActivity
	implements KeyboardWatcher,
			   PlaceDetailBaseFragment.ClearFocusListener,
			   ErrorLoadingPlaceDialogFragment.DialogListener,
			   ThankYouForFeedBackDialogFragment.DialogListener,
			   UnsavedChangesDialogFragment.DialogListener
{
	/**
	 * Shown in place of a null Integer and returned when an EditText has no Editable.
	 */
	private static final String EMPTY_STRING = "";
	/**
	 * Fragment manager tags for the dialogs shown by save, cancel and getPlaceModel.
	 */
	private static final String DIALOG_TAG_THANK_YOU = "DialogTagThankYou";
	private static final String DIALOG_TAG_UNSAVED_CHANGES = "DialogTagUnsavedChanges";
	private static final String DIALOG_TAG_NO_CHANGES = "DialogTagNoChanges";
	private static final String DIALOG_TAG_ERROR_LOADING_PLACE = "DialogTagErrorLoadingPlace";
    /**
     * Bundle keys under which both view models are stored as Parcelables across recreation.
     */
    private static final String CURRENT_PLACE_VIEW_MODEL_KEY = "CurrentPlaceViewModelKey";
	private static final String ORIGINAL_PLACE_VIEW_MODEL_KEY = "OriginalPlaceViewModelKey";

	/**
	 * Intent extra holding the place id; when it is absent the screen starts with a blank place,
	 * and when present it edits that place.
	 */
	public static final String PLACE_ID_KEY = "PlaceIdKey";

	private PlacesGateway mPlacesGateway;
	private PlacesRepository mPlaceRepo;
	/**
	 * Holds the edited values; it is bound to the layout and refreshed from the views by
	 * updateViewModel before validation and comparison.
	 */
	private PlaceDetailViewModel mViewModel;
    @BindView(R.id.name) EditText mName;
    @BindView(R.id.interstate_value) EditText mInterstate;
    @BindView(R.id.phone_number_value) EditText mPhoneNumber;
    @BindView(R.id.street) EditText mStreet;
    @BindView(R.id.city) EditText mCity;
    @BindView(R.id.state) EditText mState;
    @BindView(R.id.email) EditText mEmail;
    @BindView(R.id.website) EditText mWebsite;
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.rootView) RelativeLayout mRootView;
	@BindView(R.id.fab_cancel) FloatingActionMenu mFabCancel;
	@BindView(R.id.fab_save) FloatingActionButton mFabSave;
	@BindView(R.id.scrollview) ScrollView mScrollview;
	@BindView(R.id.where_to_park) EditText mWhereToPark;

	private ActivityPlaceDetailInputBinding mBinding;
	/**
	 * True whenever onCreate received a saved state, which covers any recreation and not only
	 * rotation; nothing in this class resets it.
	 */
	private boolean isOrientationChange = false;
	/**
	 * Snapshot of the starting values, built as a separate instance so edits never reach it; the
	 * undo buttons read it and hasChanged compares against it.
	 */
	private PlaceDetailViewModel mOriginalViewModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(savedInstanceState);
		// Must be set after initialize, which does not read it; only a fresh start fetches the
		// location, so a restored model is not overwritten.
		isOrientationChange = savedInstanceState != null;
		if (!isOrientationChange) {
			// get current location only if not an orientation change
			Location currentLocation = DatLocationManager.getSingleton().getLocation();
			mViewModel.setLocation(currentLocation);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Both models are written so the snapshot survives recreation too; without it, undo and
		// change detection would have no baseline.
		outState.putParcelable(CURRENT_PLACE_VIEW_MODEL_KEY, mViewModel);
		outState.putParcelable(ORIGINAL_PLACE_VIEW_MODEL_KEY, mOriginalViewModel);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void keyboardStateChanged(boolean showing) {
		// INVISIBLE rather than GONE keeps the menu's space in the layout while the keyboard is
		// up.
		mFabCancel.setVisibility(showing ? RelativeLayout.INVISIBLE : RelativeLayout.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		// Routes back through cancel so edits trigger the unsaved-changes prompt instead of
		// closing at once.
		cancel();
	}

	@Override
	public void onDatResume() {
		super.onDatResume();
		// After recreation the error labels are not restored, so validation is rerun against the
		// restored model to show them again.
		if (isOrientationChange) {
			validInput();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Runs the same revalidation on every pause while the flag is set.
		if (isOrientationChange) {
			validInput();
		}
	}

	@OnClick(R.id.basic_info_undo)
	public void onClickBasicInfoUndo() {
		// Each undo button only rewrites the views of its section from the snapshot; the edited
		// model picks up those values on the next save or cancel.
		mName.setText(mOriginalViewModel.getName());
		mInterstate.setText(mOriginalViewModel.getInterstate());
		mPhoneNumber.setText(mOriginalViewModel.getPhoneNumber());
		mStreet.setText(mOriginalViewModel.getStreet());
		mCity.setText(mOriginalViewModel.getCity());
		mState.setText(mOriginalViewModel.getState());
		mEmail.setText(mOriginalViewModel.getEmail());
		mWebsite.setText(mOriginalViewModel.getWebsite());
		setSwitchValue(R.id.twentyfourHours, mOriginalViewModel.getTwentyfourHours());
	}

	@OnClick(R.id.fuel_undo)
	public void onClickFuelUndo() {
		setSwitchValue(R.id.bulkDef, mOriginalViewModel.getBulkDef());
		// getIntegerAsString turns a null count into an empty field instead of the text "null".
		mBinding.numberOfPumpsValue.setText(getIntegerAsString(mOriginalViewModel.getFuelPumps()));
	}

	@OnClick(R.id.parking_undo)
	public void onClickParkingUndo() {
		// Switch values are pushed into the existing fragments by container id, so those fragments
		// must already be attached.
		setSwitchValue(R.id.has_parking, mOriginalViewModel.getHasParking());
		setSwitchValue(R.id.pavement, mOriginalViewModel.getPavement());
		setSwitchValue(R.id.has_electrification, mOriginalViewModel.getHasElectrification());
		setSwitchValue(R.id.paid, mOriginalViewModel.getPaid());
		mWhereToPark.setText(mOriginalViewModel.getWhereToPark());
		mBinding.numberOfSpotsValue.setText(getIntegerAsString(mOriginalViewModel.getSpots()));
	}

	@OnClick(R.id.amenities_undo)
	public void onClickAmenitiesUndo() {
		setSwitchValue(R.id.wifi, mOriginalViewModel.getWifi());
		setSwitchValue(R.id.showers, mOriginalViewModel.getShowers());
		setSwitchValue(R.id.laundry, mOriginalViewModel.getLaundry());
		setSwitchValue(R.id.scales, mOriginalViewModel.getScales());
		setSwitchValue(R.id.repair_service, mOriginalViewModel.getRepairService());
		setSwitchValue(R.id.truck_wash, mOriginalViewModel.getTruckWash());
		setSwitchValue(R.id.trailer_wash, mOriginalViewModel.getTrailerWash());
		mBinding.numberOfServiceBaysValue.setText(getIntegerAsString(mOriginalViewModel.getServiceBays()));
	}

	@OnClick(R.id.document_services_undo)
	public void onClickDocumentServicesUndo() {
		setSwitchValue(R.id.permit_service, mOriginalViewModel.getPermitService());
		setSwitchValue(R.id.trip_pack, mOriginalViewModel.getTripPack());
		setSwitchValue(R.id.document_services, mOriginalViewModel.getDocumentServices());
	}

	@OnClick(R.id.food_undo)
	public void onClickFoodUndo() {
		setSwitchValue(R.id.has_restaurant, mOriginalViewModel.getHasRestaurant());
		setSwitchValue(R.id.has_fast_food, mOriginalViewModel.getHasFastFood());
	}

	@Override
	public void clearFocus() {
		// Moves focus to the root layout, which takes focus away from whichever field had it.
		mRootView.requestFocus();
	}

	public static void startActivityInCreateMode(Context context) {
		// No place id extra is added, so getPlaceIdParameter returns null and a blank view model
		// is built.
		context.startActivity(new Intent(context, PlaceDetailInputActivity.class));
	}

	public static void startActivityInEditMode(Context context, String placeId) {
		Intent intent = new Intent(context, PlaceDetailInputActivity.class);
		// The id is later looked up in PlacesRepository; if no place matches, an error dialog
		// appears whose OK closes the screen.
		intent.putExtra(PLACE_ID_KEY, placeId);
		context.startActivity(intent);
	}

	private void initialize(Bundle savedInstanceState) {
		mPlacesGateway = new PlacesGateway();
		mPlaceRepo = new PlacesRepository();
		// The order matters: the view model must exist before binding and toolbar setup read it,
		// and binding must run before anything uses the ButterKnife fields or findViewById.
		configureViewModel(savedInstanceState);
		configureBindings();
		configureToolbar();
		configureFab();
		configureFragments(savedInstanceState);
		configureEditTextValidators();
		// Passes the root view and this activity, as the KeyboardWatcher, to the inherited
		// keyboard observer so keyboardStateChanged is called.
		configureKeyboardObserver(mRootView, this);
	}

	private void configureViewModel(Bundle savedInstanceState) {
		String placeId = getPlaceIdParameter();
		if (savedInstanceState == null) {
            // On a fresh start the repository is queried twice, so the edited model and the
            // snapshot are separate objects built from the same place.
            mViewModel = getPlaceViewModel(placeId);
            mOriginalViewModel = getPlaceViewModel(placeId);
		} else {
            // On recreation both models come back from the bundle that onSaveInstanceState wrote,
            // keeping the edits and the original baseline.
            mViewModel = savedInstanceState.getParcelable(CURRENT_PLACE_VIEW_MODEL_KEY);
            mOriginalViewModel = savedInstanceState.getParcelable(ORIGINAL_PLACE_VIEW_MODEL_KEY);
		}
	}

	private void configureFab() {
		mFabCancel.setIconAnimated(false);
		// The cancel menu is opened at once without animation, and its main button is wired to
		// cancel rather than toggling the menu.
		mFabCancel.open(false);
		mFabCancel.setOnMenuButtonClickListener(view -> cancel());
		mFabSave.setOnClickListener(view -> save());
	}

	private void configureFragments(Bundle savedInstanceState) {
		// Number fields belong to the newly inflated layout, so they are filled on every creation,
		// including recreation.
		mBinding.numberOfPumpsValue.setText(getIntegerAsString(mViewModel.getFuelPumps()));
		mBinding.numberOfSpotsValue.setText(getIntegerAsString(mViewModel.getSpots()));
		mBinding.numberOfServiceBaysValue.setText(getIntegerAsString(mViewModel.getServiceBays()));

		// On recreation the fragment manager restores the switch fragments it already held, so
		// adding them again would create a second fragment in each container.
		if (savedInstanceState != null) {
			return;
		}
		addSwitch(R.id.twentyfourHours, R.string._24_hours, mViewModel.getTwentyfourHours());
		addSwitch(R.id.bulkDef, R.string.bulk_def, mViewModel.getBulkDef());
		addSwitch(R.id.has_parking, R.string.has_parking, mViewModel.getHasParking());
		addSwitch(R.id.pavement, R.string.pavement, mViewModel.getPavement());
		addSwitch(R.id.has_electrification, R.string.electrification, mViewModel.getHasElectrification());
		addSwitch(R.id.paid, R.string.paid, mViewModel.getPaid());
		addSwitch(R.id.wifi, R.string.wifi, mViewModel.getWifi());
		addSwitch(R.id.showers, R.string.showers, mViewModel.getShowers());
		addSwitch(R.id.laundry, R.string.laundry, mViewModel.getLaundry());
		addSwitch(R.id.scales, R.string.scales, mViewModel.getScales());
		addSwitch(R.id.repair_service, R.string.repair_service, mViewModel.getRepairService());
		addSwitch(R.id.truck_wash, R.string.truck_wash, mViewModel.getTruckWash());
		addSwitch(R.id.trailer_wash, R.string.trailer_wash, mViewModel.getTrailerWash());
		addSwitch(R.id.permit_service, R.string.permit_service, mViewModel.getPermitService());
		addSwitch(R.id.trip_pack, R.string.trip_pack, mViewModel.getTripPack());
		addSwitch(R.id.document_services, R.string.document_services, mViewModel.getDocumentServices());
		addSwitch(R.id.has_restaurant, R.string.has_restaurant, mViewModel.getHasRestaurant());
		addSwitch(R.id.has_fast_food, R.string.has_fast_food, mViewModel.getHasFastFood());
	}

	// configure edit texts to remove validation errors when text changes
	private void configureEditTextValidators() {
		addClearValidationErrorsWatcherToEditText(R.id.name_input);
		addClearValidationErrorsWatcherToEditText(R.id.city_input);
		addClearValidationErrorsWatcherToEditText(R.id.state_input);
		addClearValidationErrorsWatcherToEditText(R.id.email_input);
		addClearValidationErrorsWatcherToEditText(R.id.phone_input);
	}

	// add ClearValidationErrorsTextWatcher to text input layout's EditText
	private void addClearValidationErrorsWatcherToEditText(int textInputEditTextId) {
		TextInputLayout textInputLayout = findViewById(textInputEditTextId);
		EditText editText = textInputLayout.getEditText();
		// The watcher is given the layout so it can clear the layout's error; it is attached only
		// when the layout has an EditText.
		ClearValidationErrorsTextWatcher watcher = new ClearValidationErrorsTextWatcher(textInputLayout);
		if (editText != null) {
			editText.addTextChangedListener(watcher);
		}
	}

	private void configureBindings() {
		// Inflates and sets the content view through data binding; ButterKnife.bind must come
		// after it or the annotated views would not be found.
		mBinding = DataBindingUtil.setContentView(this, R.layout.activity_place_detail_input);
		mBinding.setViewmodel(mViewModel);
		ButterKnife.bind(this);
	}

	private void configureToolbar() {
		setSupportActionBar(mToolbar);
		// The view model supplies the title as a string resource id, which differs between create
		// and edit.
		setTitle(getString(mViewModel.getTitle()));
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		// The up arrow also goes through cancel instead of the default up navigation.
		mToolbar.setNavigationOnClickListener(view -> cancel());
	}

	// displays error state and appropriate error message on a text input layout
	private void setErrorOnEditText(int textInputLayoutId) {
		// Uses the plain "please enter a" message; email and phone pass the "valid" variant
		// instead.
		setErrorOnEditText(textInputLayoutId, R.string.please_enter_a);
	}

	// displays error state and appropriate error message on a text input layout
	private void setErrorOnEditText(int textInputLayoutId, int errorResId) {
		TextInputLayout textInputLayout = findViewById(textInputLayoutId);
		EditText editText = textInputLayout.getEditText();
		Object hint = new Object();
		if (editText != null) {
			// The EditText's tag holds the field's name and is used as the format argument of the
			// error message.
			hint = editText.getTag();
		}
		String errorString = String.format(getString(errorResId), hint);
		// The error is enabled before the text is set so the layout shows it.
		textInputLayout.setErrorEnabled(true);
		textInputLayout.setError(errorString);
	}

	private String getPlaceIdParameter() {
		String placeId = null;
		Bundle parameters = getIntent().getExtras();
		if (parameters != null) {
			// Returns null when there are no extras or the key is missing, which selects create
			// mode.
			placeId = parameters.getString(PLACE_ID_KEY, placeId);
		}
		return placeId;
	}

	private PlaceDetailViewModel getPlaceViewModel(String placeId) {
		if (placeId == null) {
			// creating a new place
			return new PlaceDetailViewModel();
		} else {
			// editing existing place
			return new PlaceDetailViewModel(new UserPlace(getPlaceModel(placeId)));
		}
	}

	private Place getPlaceModel(String placeId) {
		// When the place is not found, the error dialog is shown and null is still returned to the
		// caller, and the dialog's OK finishes the activity.
		Place place = mPlaceRepo.findById(placeId);
		if (place == null) {
			// could not find Place by Id
			ErrorLoadingPlaceDialogFragment
				.newInstance()
				.show(getSupportFragmentManager(), DIALOG_TAG_ERROR_LOADING_PLACE);
		}
		return place;
	}

	private void setSwitchValue(int fragmentId, Boolean value) {
		// The cast assumes the container holds a switch fragment, as added by addSwitch or
		// restored after recreation.
		PlaceDetailSwitchFragment switchFragment =
			(PlaceDetailSwitchFragment) getSupportFragmentManager().findFragmentById(fragmentId);
		switchFragment.setValue(value);
	}

	public String getIntegerAsString(Integer intValue) {
		// For example 12 becomes "12" and null becomes "".
		return intValue != null ? intValue.toString() : EMPTY_STRING;
	}

	private Boolean getSwitchValue(int switchFragmentId) {
		PlaceDetailSwitchFragment switchFragment =
			(PlaceDetailSwitchFragment) getSupportFragmentManager().findFragmentById(switchFragmentId);
		// Reads the current state from the fragment rather than from the view model, because the
		// fragments hold the live values.
		return switchFragment.getValue();
	}

	private void addSwitch(int fragmentId, int label, Boolean value) {
		// The label resource is resolved to text here before it goes to the fragment factory.
		addFragment(
			fragmentId, PlaceDetailSwitchFragment.newInstance(getString(label), value, false));
	}

	private void addFragment(int fragmentId, Fragment fragment) {
		// commit() schedules the transaction instead of running it at once, so the fragment may
		// not be found by id until the transaction has run.
		getSupportFragmentManager()
			.beginTransaction()
			.add(fragmentId, fragment)
			.commit();
	}

	private void save() {
		// The views are copied into the model first so validation and the change check see what is
		// on screen.
		updateViewModel();
		if (!validInput()) {
			return;
		}

		// An unchanged form is not sent; the user gets an informational dialog and can keep
		// editing.
		if (!mViewModel.hasChanged(mOriginalViewModel)) {
			GeneralErrorDialogFragment
				.newInstance(R.string.place_input_no_changes)
				.show(getSupportFragmentManager(), DIALOG_TAG_NO_CHANGES);
			return;
		}

		// disable the save button so the user can't press it twice
		mViewModel.setFabEnabled(false);
		try {
			// The thank-you dialog's OK finishes the activity; on an asynchronous error the button
			// is re-enabled so the user can try again.
			mPlacesGateway.submitUserPlaceAsync(mViewModel.toUserPlace(), new AsyncResultHandler<EmptyResponse>() {
				@Override
				public void handleSuccess(EmptyResponse emptyResponse) {
					ThankYouForFeedBackDialogFragment
						.newInstance()
						.show(getSupportFragmentManager(), DIALOG_TAG_THANK_YOU);
				}

				@Override
				public void handleError(Exception exception) {
					mViewModel.setFabEnabled(true);
					PlaceDetailInputActivity.this.handleError(exception);
				}
			});
		} catch(IOException | JSONException exception) {
			mViewModel.setFabEnabled(true);
			handleError(exception);
		}
	}

	// verify that values entered by user are valid - return true if valid
	// display errors when any are entered incorrectly
	// we don't stop at the first error
	private boolean validInput() {
		// The result comes only from isValid; the per-field checks below just mark each bad field,
		// so several errors can show at once.
		boolean valid = mViewModel.isValid();
		if (!valid) {
			// Scrolls to the top, where the validated fields are, so the errors are visible.
			mScrollview.scrollTo(0, 0);
		}
		if (mViewModel.nameIsInvalid()) {
			setErrorOnEditText(R.id.name_input);
		}

		if (mViewModel.cityIsInvalid()) {
			setErrorOnEditText(R.id.city_input);
		}

		if (mViewModel.stateIsInvalid()) {
			setErrorOnEditText(R.id.state_input);
		}

		if (mViewModel.emailIsInvalid()) {
			setErrorOnEditText(R.id.email_input, R.string.please_enter_a_valid);
		}

		if (mViewModel.phoneIsInvalid()) {
			setErrorOnEditText(R.id.phone_input, R.string.please_enter_a_valid);
		}

		return valid;
	}

	private void cancel() {
		// The views are copied into the model before comparing, or edits made since the last
		// update would be missed.
		updateViewModel();
		if (!mViewModel.hasChanged(mOriginalViewModel)) {
			// nothing has changed - just finish
			finish();
		} else {
			// changes have been made - ask user if he wants to discard them
			UnsavedChangesDialogFragment
				.newInstance()
				.show(getSupportFragmentManager(), DIALOG_TAG_UNSAVED_CHANGES);
		}
	}

	private void updateViewModel() {
		// Text fields become "" rather than null, which matches what an empty field would hold.
		mViewModel.setName(getStringFromEditText(mName));
		mViewModel.setInterstate(getStringFromEditText(mInterstate));
		mViewModel.setPhoneNumber(getStringFromEditText(mPhoneNumber));
		mViewModel.setStreet(getStringFromEditText(mStreet));
		mViewModel.setCity(getStringFromEditText(mCity));
		mViewModel.setState(getStringFromEditText(mState));
		mViewModel.setEmail(getStringFromEditText(mEmail));
		mViewModel.setWebsite(getStringFromEditText(mWebsite));

		mViewModel.setTwentyfourHours(getSwitchValue(R.id.twentyfourHours));
		mViewModel.setBulkDef(getSwitchValue(R.id.bulkDef));
		mViewModel.setHasParking(getSwitchValue(R.id.has_parking));
		mViewModel.setPavement(getSwitchValue(R.id.pavement));
		mViewModel.setElectrification(getSwitchValue(R.id.has_electrification));
		mViewModel.setPaid(getSwitchValue(R.id.paid));

		mViewModel.setWifi(getSwitchValue(R.id.wifi));
		mViewModel.setShowers(getSwitchValue(R.id.showers));
		mViewModel.setLaundry(getSwitchValue(R.id.laundry));
		mViewModel.setScales(getSwitchValue(R.id.scales));
		mViewModel.setRepairService(getSwitchValue(R.id.repair_service));
		mViewModel.setTruckWash(getSwitchValue(R.id.truck_wash));
		mViewModel.setTrailerWash(getSwitchValue(R.id.trailer_wash));

		mViewModel.setPermitService(getSwitchValue(R.id.permit_service));
		mViewModel.setTripPack(getSwitchValue(R.id.trip_pack));
		mViewModel.setDocumentServices(getSwitchValue(R.id.document_services));
		mViewModel.setHasRestaurant(getSwitchValue(R.id.has_restaurant));
		mViewModel.setHasFastFood(getSwitchValue(R.id.has_fast_food));

		// Counts that are empty or not numbers become null and are shown again as an empty field.
		mViewModel.setFuelPumps(getIntegerFromEditText(mBinding.numberOfPumpsValue));
		mViewModel.setSpots(getIntegerFromEditText(mBinding.numberOfSpotsValue));
		mViewModel.setServiceBays(getIntegerFromEditText(mBinding.numberOfServiceBaysValue));
	}

	// returns null if no number is specified
	private Integer getIntegerFromEditText(EditText editText) {
		if (editText == null) return null;
		if (editText.getText() == null) return null;
		if (TextUtils.isEmpty(editText.getText())) return null;
		try {
			// For example "12" gives 12, while "abc" or "99999999999", which is past the int
			// range, throws NumberFormatException and gives null.
			return Integer.valueOf(editText.getText().toString());
		} catch (NumberFormatException exception) {
			return null;
		}
	}

	// returns "" if the text is null
	private String getStringFromEditText(EditText editText) {
		Editable editable = editText.getText();
		return editable != null ? editable.toString() : EMPTY_STRING;
	}

	@Override
	public void onOkUnsavedChangesAlertHandler() {
		// All three dialog OK handlers close the screen without saving anything else.
		finish();
	}

	@Override
	public void onOkThankYouAlertHandler() {
		finish();
	}

	@Override
	public void onOkErrorLoadingPlaceAlertHandler() {
		finish();
	}
}
