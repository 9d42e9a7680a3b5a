/*
 * Dialog where the user toggles place-type filters and picks one "find truck service" filter,
 * persisted through the TruckerSettings singleton when OK is pressed. onCreate loads the current
 * filters into mFilters and mFTSFilter, and the checkboxes then edit those fields in place. The
 * service row opens an FTSDialogFragment whose callback sets mFTSFilter and updates the row. OK
 * sorts and saves the filters, logs a tracking event and calls filtersChanged on the host
 * Activity. Every dismissal, OK included, then calls filterDialogDismissed.
 */
package com.mivanix.trucker.views.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import com.mivanix.common.modules.StyleHelper;
import com.mivanix.trucker.R;
import com.mivanix.trucker.TruckerSettings;
import com.mivanix.trucker.analytics.segment.FilterTracking;
import com.mivanix.trucker.data.repo.TruckerSettingsRepository;
import com.mivanix.trucker.domain.FindTruckService;
import com.mivanix.trucker.domain.TagFilter;
import com.mivanix.trucker.domain.TagFilterSortByName;
import com.mivanix.trucker.views.viewmodels.FilterDialogFragmentViewModel;

import java.util.ArrayList;
import java.util.Collections;

public class FilterDialogFragment extends DialogFragment {

    /**
     * Must be implemented by the host Activity (enforced in onAttach). After OK, filtersChanged is
     * called before filterDialogDismissed; Cancel only triggers the latter.
     */
    public interface FilterListener {
        void filtersChanged();
        void filterDialogDismissed();
    }

    private static String DELIMETER = ",";

    /**
     * Working set of enabled place filters. A filter is added only when not already present, so
     * toggling never creates duplicates.
     */
    private ArrayList<TagFilter> mFilters = new ArrayList<>();
    private FilterListener mListener;
    /**
     * Null until a service has ever been chosen. Unchecking keeps the object but marks it disabled
     * rather than clearing it.
     */
    private TagFilter mFTSFilter;
    /**
     * Kept so onPause can close the nested service dialog.
     */
    private FTSDialogFragment mFilterDialogFragment;

    private TruckerSettings mSettings;

    private FilterDialogFragmentViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings are read once here; edits stay in the fields until OK writes them back.
        mSettings = (TruckerSettings) TruckerSettingsRepository.getSingleton();
        mFilters = mSettings.getPlaceFilters();
        mFTSFilter = mSettings.getFTSFilter();

        viewModel = ViewModelProviders.of(this).get(FilterDialogFragmentViewModel.class);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_filter, null);

        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Sorted by name before saving, so the stored order does not depend on tap order.
                Collections.sort(mFilters, TagFilterSortByName.INSTANCE);
                mSettings.setPlaceFilters(mFilters);

                // A disabled filter is still saved with its disabled flag; nothing is saved only
                // when no service was ever picked.
                if (mFTSFilter != null) {
                    mSettings.setFTSFilter(mFTSFilter);
                }

                // tracking action
                String filterTrackingString = FilterTracking.getTrackingStringForFilters(mFilters, mFTSFilter, mSettings.getParentFts());
                // The tracking string also uses the parent service name that showFTSDialog already
                // stored in settings.
                viewModel.trackUserEventFilteredPlaces(filterTrackingString);

                mListener.filtersChanged();
            }
        };

        // Cancel does not call setPlaceFilters or setFTSFilter.
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle("Include")
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", cancelListener)
                .create();

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setView(view);
        // The back key and outside touches cannot close the dialog, so every exit goes through OK
        // or Cancel.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button b = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                b.setTextColor(ContextCompat.getColor(getActivity(), R.color.LightGray));
                // Checkbox state is read from the fields each time the dialog is shown.
                setupView(view);
            }
        });


        return alertDialog;
    }

    /**
     * Binds each place checkbox to its TagFilter constant, then the service row.
     */
    private void setupView(View view) {

        CheckedTextView ctv;
        ctv = (CheckedTextView) view.findViewById(R.id.filter_truck_stop_checked_text);
        setupCheckedText(ctv, TagFilter.TRUCK_FILTER);

        ctv = (CheckedTextView) view.findViewById(R.id.filter_fuel_checked_text);
        setupCheckedText(ctv, TagFilter.FUEL_FILTER);

        ctv = (CheckedTextView) view.findViewById(R.id.filter_rest_checked_text);
        setupCheckedText(ctv, TagFilter.REST_FILTER);

        ctv = (CheckedTextView) view.findViewById(R.id.hotels_checked_text);
        setupCheckedText(ctv, TagFilter.HOTEL_FILTER);

        ctv = (CheckedTextView) view.findViewById(R.id.walmart_checked_text);
        setupCheckedText(ctv, TagFilter.WALMART_FILTER);

        ctv = (CheckedTextView) view.findViewById(R.id.scales_checked_text);
        setupCheckedText(ctv, TagFilter.SCALES_FILTER);

        ctv = (CheckedTextView) view.findViewById(R.id.truck_washes_checked_text);
        setupCheckedText(ctv, TagFilter.TRUCK_WASH_FILTER);

        ctv = (CheckedTextView) view.findViewById(R.id.fts_checked_text);
        TextView tv = (TextView) view.findViewById(R.id.fts_selection_text);
        setupFTSCheckedText(ctv, tv);
    }

    private void setupCheckedText(CheckedTextView ctv, final TagFilter filter) {
        ctv.setChecked(isFilterSelected(filter));
        StyleHelper.tintCheckedTextView(getActivity(), ctv, false);
        // The touch listener replaces the usual click toggle, so the check state always follows
        // mFilters.
        ctv.setOnTouchListener(createTouchListenerForFilter(ctv, filter));
    }

    private void setupFTSCheckedText(final CheckedTextView ctv, final TextView tv) {

        // Set the fts text to the selected FTS name
        if (isFTSSelected()) {
            // Shows the stored service name and restores its checked state; the text view stays as
            // laid out when no service exists.
            updateFTSViews(ctv, tv);
        }

        StyleHelper.tintCheckedTextView(getActivity(), ctv, false);

        ctv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Toggles on press. When checking with no service chosen yet, the picker opens
                // instead of enabling anything.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    ctv.setChecked(!ctv.isChecked());
                    if (ctv.isChecked()) {
                        if (mFTSFilter == null) {
                            showFTSDialog();
                        } else {
                            // Re-enables the previously chosen service without reopening the
                            // picker.
                            tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.DarkHighlighted));
                            setFTSSelection(mFTSFilter);
                        }
                    } else {
                        tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.DarkGray));
                        // Marks the filter disabled; it is still saved on OK.
                        disableFTSSelection();
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Uncheck the item if no FTS filter has been chosen
                    if (!isFTSSelected()) {
                        // Until a service is chosen, the check drops back on release. A pick in
                        // the service dialog re-checks it through updateFTSViews.
                        ctv.setChecked(false);
                    }
                }
                // Re-tints after every touch event so the check-mark colour matches the state.
                StyleHelper.tintCheckedTextView(getActivity(), ctv, false);

                // Consume the touch event
                return true;
            }
        });

        // Tapping the service name always reopens the picker to change the choice.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFTSDialog();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the nested picker so it does not outlive this dialog.
        if (mFilterDialogFragment != null) {
            mFilterDialogFragment.dismiss();
        }
    }

    private void showFTSDialog() {

        // Views are looked up from the showing dialog so the callback can refresh them later.
        final CheckedTextView ctv = (CheckedTextView) getDialog().findViewById(R.id.fts_checked_text);
        final TextView tv = (TextView) getDialog().findViewById(R.id.fts_selection_text);

        mFilterDialogFragment = new FTSDialogFragment();
        FTSDialogFragment.OnFTSSelectedListener listener =
                new FTSDialogFragment.OnFTSSelectedListener() {
                    @Override
                    public void onSelected(FindTruckService service, String parentFTSName) {
                        // Written to settings straight away, unlike the filters, which wait for
                        // OK; it may be null for a top-level pick.
                        mSettings.setParentFts(parentFTSName);
                        // Using the service's TagFilter also re-enables it through
                        // setFTSSelection.
                        setFTSSelection(service.getTagFilter());
                        updateFTSViews(ctv, tv);
                    }
                };
        mFilterDialogFragment.setListener(listener);
        mFilterDialogFragment.show(getFragmentManager(), "dialog");
    }

    private void updateFTSViews(CheckedTextView ctv, TextView tv) {
        // Requires mFTSFilter to be non-null. Checked and highlighted only while the filter is
        // enabled; a disabled one still shows its name in the default colour.
        ctv.setChecked(!mFTSFilter.isDisabled());
        ctv.setCheckMarkDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.check_mark));
        tv.setText(mFTSFilter.toString());
        if (!mFTSFilter.isDisabled()) {
            tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.DarkHighlighted));
        }
        tv.setVisibility(View.VISIBLE);

        StyleHelper.tintCheckedTextView(getActivity(), ctv, false);
    }

    private View.OnTouchListener createTouchListenerForFilter(final CheckedTextView ctv, final TagFilter filter) {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Only the press toggles, so one tap changes the filter once even though later
                // move and release events also arrive here.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                    // Depending on status, add to the list of filters or remove from the list of filters
                    if (!isFilterSelected(filter)) {
                        mFilters.add(filter);
                    } else {
                        // Removes the first element equal to the filter, matching the equals test
                        // in isFilterSelected.
                        mFilters.remove(filter);
                    }
                    ctv.setChecked(isFilterSelected(filter));
                }
                StyleHelper.tintCheckedTextView(getActivity(), ctv, false);

                // Consume the touch event
                return true;
            }
        };
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement FilterListener fails at attach time rather than on
            // the first callback.
            mListener = (FilterListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement FilterListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private boolean isFilterSelected(TagFilter filter) {
        // Linear scan using equals, so another instance that compares equal counts as selected.
        for (TagFilter tf : mFilters) {
            if (tf.equals(filter)) {
                return true;
            }
        }
        return false;
    }

    private boolean isFTSSelected() {
        return mFTSFilter != null;
    }

    private void setFTSSelection(TagFilter tagFilter) {
        mFTSFilter = tagFilter;
        // Any newly chosen or re-chosen service filter starts out enabled.
        mFTSFilter.setDisabled(false);
    }

    private void disableFTSSelection() {
        if (mFTSFilter != null) {
            mFTSFilter.setDisabled(true);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Guarded because the dialog can be dismissed after onDetach has cleared the listener.
        if (mListener != null) {
            mListener.filterDialogDismissed();
        }
    }
}
