/*
 * Shows a full-screen dialog where the user picks a place intent, a truck service or "find loads",
 * and records the choice in the shared settings singleton. Tapping a place intent stores that
 * filter as the place filters and marks any stored service filter disabled. The service option
 * either opens the service picker or, if a service filter is already stored, offers a GO/Edit
 * alert through the host activity. Each path ends by notifying the host through IntentListener and
 * dismissing. The host must implement IntentListener, and the fragment must be created through
 * newInstance.
 */
package com.mivanix.trucker.views.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import com.mivanix.trucker.R;
import com.mivanix.trucker.TruckerSettings;
import com.mivanix.trucker.data.repo.TruckerSettingsRepository;
import com.mivanix.trucker.domain.FindTruckService;
import com.mivanix.trucker.domain.TagFilter;
import com.mivanix.trucker.views.activities.DatActivity;
import com.mivanix.trucker.views.viewmodels.IntentDialogFragmentViewModel;

import java.util.ArrayList;

public class IntentDialogFragment extends DialogFragment {
    /**
     * Host callbacks: intentSelected after a filter choice is stored, findLoadsSelectedFromIntent
     * for the find-loads button, and intentDialogDismissed on every dismissal while attached.
     */
    public interface IntentListener {
        void intentSelected();

        void findLoadsSelectedFromIntent();

        void intentDialogDismissed();
    }
    private IntentDialogFragmentViewModel viewModel;
    /**
     * Read from the arguments and passed to the analytics event in onGetServiceClick.
     */
    private String currentScreen;
    private IntentListener mListener;
    /**
     * Assigned in onStart, not onCreateDialog; the click handlers that read it can only fire once
     * the dialog is showing, which is after onStart.
     */
    private TruckerSettings mSettings;
    public IntentDialogFragment() {
        // Empty constructor required for DialogFragment
    }

    /**
     * onCreateDialog reads "currentScreen" from getArguments() without a null check, so a fragment
     * built with the bare constructor fails there.
     */
    public static IntentDialogFragment newInstance(String currentScreen) {
        IntentDialogFragment frag = new IntentDialogFragment();
        Bundle args = new Bundle();
        args.putString("currentScreen", currentScreen);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied again here as well as in onCreateDialog, now that the dialog's window is
        // showing.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mSettings = (TruckerSettings) TruckerSettingsRepository.getSingleton();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        currentScreen = getArguments().getString("currentScreen");
        viewModel = ViewModelProviders.of(this).get(IntentDialogFragmentViewModel.class);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.AppTheme_AlertDialog_FullScreen)
                .create();

        // An AlertDialog's buttons are only reachable once it has been shown, so the colour is set
        // in the show listener.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialogInterface) {
                Button button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                button.setTextColor(ContextCompat.getColor(getActivity(), R.color.LightGray));
            }
        });

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_intent, null);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        dialog.setView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        ImageButton closeIb = view.findViewById(R.id.close_button);
        closeIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing stores nothing and skips intentSelected, but onDismiss still reports
                // intentDialogDismissed.
                dialog.dismiss();

            }
        });

        view.findViewById(R.id.take_break_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The place filters are replaced, not added to, so only the most recent place
                // intent stays active.
                mSettings.setPlaceFilters(TagFilter.TAKE_BREAK_INTENT);
                disableFTSFilterAndDismiss();
            }
        });

        view.findViewById(R.id.sleep_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSettings.setPlaceFilters(TagFilter.SLEEP_INTENT);
                disableFTSFilterAndDismiss();
            }
        });

        view.findViewById(R.id.weigh_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSettings.setPlaceFilters(TagFilter.WEIGH_INTENT);
                disableFTSFilterAndDismiss();
            }
        });

        view.findViewById(R.id.fuel_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSettings.setPlaceFilters(TagFilter.FUEL_UP_INTENT);
                disableFTSFilterAndDismiss();
            }
        });

        view.findViewById(R.id.truck_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSettings.setPlaceFilters(TagFilter.TRUCK_STOP_INTENT);
                disableFTSFilterAndDismiss();
            }
        });

        view.findViewById(R.id.get_service_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onGetServiceClick();
            }
        });

        view.findViewById(R.id.find_loads_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves the stored filters untouched; the host decides what "find loads" does.
                mListener.findLoadsSelectedFromIntent();
                dismiss();
            }
        });

        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast fails at attach time for any host activity that doesn't implement
        // IntentListener.
        try {
            mListener = (IntentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a dismissal after detach skips the callback (see onDismiss).
        mListener = null;
    }

    /**
     * The service filter is kept but marked disabled rather than removed, so the GO path in
     * onGetServiceClick can re-enable it later.
     */
    private void disableFTSFilterAndDismiss() {
        disableFTSTagFilter();
        dismissOnSelection();
    }

    /**
     * The listener is notified before dismiss, so the host sees intentSelected before
     * intentDialogDismissed.
     */
    private void dismissOnSelection() {
        mListener.intentSelected();
        dismiss();
    }

    /**
     * The analytics event is recorded on every tap, whichever branch follows.
     */
    private void onGetServiceClick() {
        viewModel.trackUserEventClickedToFindTruckService(currentScreen);
        if (mSettings.getFTSFilter() == null) {
            showFTSDialog();
        } else {
            // The cast requires the host to be a DatActivity; any other IntentListener host throws
            // ClassCastException here.
            DatActivity activity = (DatActivity) getActivity();

            DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    // GO keeps the stored service: place filters are emptied and the service
                    // filter is re-enabled, which is needed if a place intent disabled it earlier.
                    clearTagFilters();
                    enableFTSTagFilter();
                    dismissOnSelection();
                }
            };

            DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Edit opens the picker so a different service can replace the stored one.
                    showFTSDialog();
                }
            };

            activity.showAlert("", "Your current selection will show\n" +
                    "results for: \n\n" + mSettings.getFTSFilter().toString(), "GO", yesListener, "Edit", noListener);
        }
    }

    /**
     * A picker selection empties the place filters, stores the chosen service's filter and its
     * parent name, then closes this dialog through dismissOnSelection.
     */
    private void showFTSDialog() {

        FTSDialogFragment fragment = new FTSDialogFragment();
        fragment.setListener(new FTSDialogFragment.OnFTSSelectedListener() {
            @Override
            public void onSelected(FindTruckService fts, String parentFts) {
                clearTagFilters();
                mSettings.setFTSFilter(fts.getTagFilter());
                mSettings.setParentFts(parentFts);
                dismissOnSelection();
            }
        });

        fragment.show(getFragmentManager(), "dialog");
    }

    private void clearTagFilters() {
        mSettings.setPlaceFilters(new ArrayList<TagFilter>());
    }

    /**
     * The mutated filter is passed back through setFTSFilter so the settings receive the change;
     * if no filter is stored, nothing happens.
     */
    private void disableFTSTagFilter() {
        TagFilter ftsFilter = mSettings.getFTSFilter();
        if (ftsFilter != null) {
            ftsFilter.setDisabled(true);
            mSettings.setFTSFilter(ftsFilter);
        }
    }

    /**
     * Expects a stored service filter; the only caller is the GO path, which runs only when
     * getFTSFilter() is non-null.
     */
    private void enableFTSTagFilter() {
        TagFilter ftsFilter = mSettings.getFTSFilter();
        ftsFilter.setDisabled(false);
        mSettings.setFTSFilter(ftsFilter);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // onDismiss can run after onDetach has cleared the listener, hence the check.
        if (mListener != null) {
            mListener.intentDialogDismissed();
        }
    }
}
