/*
 * A dialog that lets the user type a place, resolves the text to a Location, and reports it to the
 * host activity. Typing is debounced. Each edit cancels the pending timer task and, if the text
 * has enough letters and digits, schedules a fetch after the inactivity threshold. The fetch goes
 * through the SuggestionListener of whichever adapter the data source picked. Pressing done or
 * enter, or tapping a row, runs evaluateInput, which chooses a location by fixed priority, filters
 * it by the accepted types, and calls the listener.
 */
package com.mivanix.common.views.fragments;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.mivanix.common.R;
import com.mivanix.common.data.repos.PointsRepository;
import com.mivanix.common.data.repos.SettingsRepository;
import com.mivanix.common.models.location.Area;
import com.mivanix.common.models.location.City;
import com.mivanix.common.models.location.Location;
import com.mivanix.common.models.location.LocationSuggestion;
import com.mivanix.common.models.location.Open;
import com.mivanix.common.views.adapters.CitySearchCsbAdapter;
import com.mivanix.common.views.adapters.CitySearchCursorAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A fragment for displaying a list of cities so user can choose one.
 *
 * Activities that contain this fragment must implement the
 * {@link LocationPickerFragment.LocationSelectedListener} interface
 * to handle interaction events.
 */
public class LocationPickerFragment extends DialogFragment {

    /**
     * Bundle keys for the values newInstance stores and onCreate reads back.
     */
    private static final String ARG1 = "datasource";
    private static final String ARG2 = "arg_locations";
    private static final String ARG3 = "arg_select_on_cancel";
    private static final String ARG4 = "arg_default_suggestion";

    private SQLiteDatabase mDb;
    private PointsRepository mRepository;
    /**
     * LOCAL is used when the fragment has no arguments.
     */
    private DataSource mDataSource = DataSource.LOCAL;
    private ListAdapter mListAdapter = null;

    /**
     * Read from string resources in onCreate. A fetch needs more letters and digits than this
     * count.
     */
    private long mCharacterThreshold;
    /**
     * Delay in milliseconds between the last edit and the suggestion fetch.
     */
    private long mInactivityThreshold;

    private LocationSelectedListener mLocationSelectedListener;

    private String mHintText;
    private EditText mSearchField;
    private Location mSelectedLocation;
    /**
     * Fully qualified class names of the accepted Location types; null accepts any type.
     */
    private ArrayList<String> mAcceptableLocations;
    private boolean mSelectOnCancel;
    private LocationSuggestion mDefaultSuggestion;

    private SuggestionListener mSuggestionListener;
    /**
     * The same Timer the text watcher creates, kept here so onDestroyView can cancel it.
     */
    private Timer mSuggestionTimer;

    public LocationPickerFragment() {}

    /**
     * Defaults: the cancel path still selects, and there is no default suggestion.
     */
    public static LocationPickerFragment newInstance(DataSource source, ArrayList<String> locations, String hintText) {
        return newInstance(source, locations, hintText, true, null);
    }

    public static LocationPickerFragment newInstance(DataSource source, ArrayList<String> locations, String hintText, boolean selectOnCancel) {
        return newInstance(source, locations, hintText, selectOnCancel, null);
    }

    public static LocationPickerFragment newInstance(DataSource source, ArrayList<String> locations, String hintText, boolean selectOnCancel, LocationSuggestion defaultSuggestion) {
        LocationPickerFragment fragment = new LocationPickerFragment();
        Bundle args = new Bundle();
        args.putString(ARG1, source.name());
        args.putStringArrayList(ARG2, locations);
        args.putBoolean(ARG3, selectOnCancel);
        args.putParcelable(ARG4, defaultSuggestion);

        fragment.setArguments(args);
        // The hint is kept only in a field, not in the arguments, so a fragment rebuilt from its
        // arguments shows no custom hint.
        fragment.mHintText = hintText;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // valueOf throws IllegalArgumentException for a name that is not a DataSource
            // constant.
            mDataSource = DataSource.valueOf(args.getString(ARG1));
            mAcceptableLocations = args.getStringArrayList(ARG2);
            mSelectOnCancel = args.getBoolean(ARG3);
            mDefaultSuggestion = args.getParcelable(ARG4);
        }

        // Long.parseLong throws NumberFormatException if either resource is not a whole number.
        mInactivityThreshold = Long.parseLong(getString(R.string.city_selector_suggestion_inavtivity_threshold));
        mCharacterThreshold = Long.parseLong(getString(R.string.city_selector_suggestion_character_threshold));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_search_cities, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each new view starts with nothing selected.
        mSelectedLocation = null;
        View view = getView();
        if (view == null) throw new IllegalStateException("View is null");

        setupSearchField(view);

        // Both branches also set mSuggestionListener. Running setupSearchField first is fine,
        // because its watcher reads that field only when the text changes.
        switch (mDataSource) {
            case LOCAL: mListAdapter = getCursorAdapter();
                break;
            case REMOTE: mListAdapter = getCsbAdapter();
                break;
        }

        ListView listView = view.findViewById(R.id.cities_search_list);
        listView.setAdapter(mListAdapter);
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            // Row ids must be point ids: the cursor's _id or the suggestion's point id. The error
            // row's -1 is ignored, and the lookup uses mRepository, so setDatabase must have been
            // called.
            if (id != -1L) {
                mSelectedLocation = mRepository.getCityById(id);
                evaluateInput(UserAction.OK);
            }
        });

        // Shows the default suggestion when the dialog opens, before anything is typed.
        checkAddDefaultSuggestion();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time if the host is not an Activity or does not implement
        // LocationSelectedListener.
        if (!(context instanceof Activity)) throw new ClassCastException("context must be an Activity class");
        Activity activity = (Activity)context;

        try {
            mLocationSelectedListener = (LocationSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement LocationSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, callListener finds no listener and reports nothing.
        mLocationSelectedListener = null;
    }

    @Override
    public void onDestroyView() {
        // Timer.cancel discards pending fetches and ends the timer thread, so no fetch runs after
        // the view is gone.
        if (mSuggestionTimer != null) {
            mSuggestionTimer.cancel();
            mSuggestionTimer = null;
        }
        super.onDestroyView();
    }

    public void setDatabase(SQLiteDatabase db) {
        mDb = db;
        // Must be called before the view is created, because the cursor adapter and city lookups
        // both use this database.
        mRepository = new PointsRepository(mDb);
    }

    private ListAdapter getCursorAdapter() {
        CitySearchCursorAdapter adapter = new CitySearchCursorAdapter(getContext());
        adapter.setDatabase(mDb);

        mSuggestionListener = adapter;
        return adapter;
    }


    private ListAdapter getCsbAdapter() {


        // Starts empty; rows are added later by the suggestion callbacks.
        CitySearchCsbAdapter adapter = new CitySearchCsbAdapter(getContext(), R.layout.list_item_city_search,
                R.id.city_search_dialog_city_state_text, new ArrayList<LocationSuggestion>());

        mSuggestionListener = adapter;
        return adapter;
    }

    /**
     * Resolves the selection in this order: a row tap sets mSelectedLocation beforehand and it is
     * kept, then a valid area, then back-press without select-on-cancel gives null, then the top
     * suggestion, then empty text gives Open, else null. For example, "Denver" with three
     * suggestions that is not a valid area resolves to the city of the first row.
     */
    private void evaluateInput(UserAction userAction) {
        if (mSelectedLocation == null) {
            String inputStr = mSearchField.getText().toString();
            boolean isValidArea = Area.isValid(inputStr, SettingsRepository.getSingleton().getMaxLocationsInArea());
            // This count ignores the default row when the text is blank, so that case can fall
            // through to Open.
            int suggestionCount = getSuggestionCount(inputStr);

            if (isValidArea) {
                mSelectedLocation = new Area(inputStr);
            }else if (userAction == UserAction.BACK_PRESSED && !mSelectOnCancel) {
                mSelectedLocation = null;
            }else if (suggestionCount > 0) {
                //If we have some suggestions, take the top one
                Object obj = mListAdapter.getItem(0);
                // Only a LocationSuggestion row can be resolved here; otherwise the selection
                // stays null.
                if (obj instanceof LocationSuggestion) {
                    LocationSuggestion suggestion = (LocationSuggestion)obj;
                    long id = suggestion.getPointId();
                    mSelectedLocation = mRepository.getCityById(id);
                }
            }else if (inputStr.length() == 0) {
                //If the input is empty, select Open.
                mSelectedLocation = new Open();
            }else if (!isValidArea && suggestionCount == 0) {
                //Invalid area or no suggestions
                mSelectedLocation = null;
            }
        }
        // The listener is called even when nothing resolved, so the host can receive null.
        callListener();
    }

    private Location validateSelectedLocation(Location inputLocation) {
        // With no accepted list, every location passes, including null.
        if (mAcceptableLocations == null) return inputLocation;

        // Matching uses instanceof, so subclasses of an accepted type also pass.
        if (inputLocation instanceof Area &&
                mAcceptableLocations.contains(Area.class.getName())) {
            return inputLocation;
        }else if (inputLocation instanceof City
                && mAcceptableLocations.contains(City.class.getName())) {
            return inputLocation;
        }else if (inputLocation instanceof Open
                && mAcceptableLocations.contains(Open.class.getName())) {
            return inputLocation;
        }

        // A null location or a type that is not listed yields null.
        return null;
    }

    private void callListener() {
        mSelectedLocation = validateSelectedLocation(mSelectedLocation);
        if (mLocationSelectedListener != null) {
            // The fragment's tag lets a host with several pickers tell which one answered.
            mLocationSelectedListener.locationSelected(mSelectedLocation, this.getTag());
        }
    }

    private void setupSearchField(View view) {
        mSearchField = view.findViewById(R.id.citiessearchtext);

        if (mHintText != null) {
            mSearchField.setHint(mHintText);
        }

        // The keyboard is requested after 100 ms and skipped if the fragment has been detached by
        // then.
        mSearchField.postDelayed(() -> {
            if (getActivity()!=null) {
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mSearchField, 0);
            }
        }, 100l);

        mSearchField.addTextChangedListener(new TextWatcher() {
            // One Timer thread per watcher runs the fetch tasks. It is stored in mSuggestionTimer
            // too, so onDestroyView can cancel it.
            final Timer mInactivityTimer = mSuggestionTimer = new Timer();

            TimerTask mFetchSuggestionsTask;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //no-op
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //no-op
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Cancelling the pending task means only the last edit inside the threshold
                // fetches. With a 500 ms threshold, typing "Denve" 200 ms after "Denv" drops the
                // "Denv" fetch.
                cancelScheduledTask();
                String searchTerm = s.toString().trim();
                if (isValidForCSB(searchTerm)) {
                    scheduleAutoSuggest();
                }else {
                    // Text below the threshold clears the list. Fully blank text also brings back
                    // the default suggestion.
                    mSuggestionListener.clearSuggestions();
                    if (searchTerm.length() == 0) {
                        checkAddDefaultSuggestion();
                    }
                }
            }

            private void cancelScheduledTask() {
                if (mFetchSuggestionsTask != null) {
                    mFetchSuggestionsTask.cancel();
                    mFetchSuggestionsTask = null;
                }
            }

            private void scheduleAutoSuggest() {
                mFetchSuggestionsTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Reads the field again when the task fires, untrimmed, so the fetch uses
                        // the latest text. The call runs on the timer thread, not the UI thread.
                        String searchTerm = mSearchField.getText().toString();
                        mSuggestionListener.updateSuggestions(searchTerm);
                    }
                };

                mInactivityTimer.schedule(mFetchSuggestionsTask, mInactivityThreshold);
            }
        });
        mSearchField.setOnEditorActionListener((v, actionId, event) -> {

            // IME done resolves the typed text the same way as enter.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                evaluateInput(UserAction.OK);
                return true;
            }
            return false;
        });
        mSearchField.setOnKeyListener((v, keyCode, event) -> {
            // Only ACTION_DOWN is handled, so one key press is not evaluated twice on down and up.
            if (event.getAction() == KeyEvent.ACTION_DOWN &&
                    (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                evaluateInput(UserAction.OK);
                return true;
            }
            return false;
        });
    }

    /**
     * Appends the default suggestion without checking the current rows. afterTextChanged calls
     * this right after clearing.
     */
    private void checkAddDefaultSuggestion() {
        if (mDefaultSuggestion != null) {
            //If the list is empty, set the default suggestion to be the first item
            List<LocationSuggestion> suggestions = new ArrayList<>();
            suggestions.add(mDefaultSuggestion);
            mSuggestionListener.updateSuggestions(suggestions);
        }
    }

    private int getSuggestionCount(String inputStr) {
        int count = mListAdapter.getCount();
        //We need to ignore the default suggestion, but we can't change
        //the data structure by taking it out. We ALWAYS insert it as position 0, so subtract 1.
        if (mDefaultSuggestion != null && (count == 1) && (inputStr.trim().isEmpty())) {
            count--;
        }
        return count;
    }

    private Boolean isValidForCSB(String searchTerm) {
        // Only letters and digits count. With a threshold of 2, "St. L" becomes "StL", whose
        // length 3 passes, while "a b" becomes "ab", whose length 2 does not.
        String alphaOnlystr = searchTerm.replaceAll("[^a-zA-Z0-9]", "");
        return alphaOnlystr.length() > mCharacterThreshold;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface LocationSelectedListener {
        /**
         * location is null when nothing resolved or the resolved type is not accepted.
         */
        void locationSelected(Location location, String tag);
    }

    /**
     * The kind of user input that triggers evaluateInput.
     */
    private enum UserAction {
        BACK_PRESSED, OK
    }

    /**
     * Selects the cursor adapter for LOCAL or the remote suggestion adapter for REMOTE.
     */
    public enum DataSource {
        LOCAL, REMOTE
    }

    /**
     * Implemented by both adapters so the picker can drive either one through these three calls.
     */
    public interface SuggestionListener {
        void updateSuggestions(List<LocationSuggestion> suggestions);
        void updateSuggestions(String searchTerm);
        void clearSuggestions();
    }
}
