package com.mivanix.common.views.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.mivanix.common.R;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.gestures.GestureObserver;
import com.newrelic.agent.android.tracing.Trace;

/**
 * A simple dialog fragment that displays a list of items passed in which the user can select one option.
 *
 * For creating instances of this dialog, the static newInstance() method must be called.
 */
public class SelectListDialogFragment extends DialogFragment implements TraceFieldInterface {
    /**
     * Assigned through _nr_setTrace. This class never reads it.
     */
    public Trace _nr_trace;
    private OnSelectedListener mListener;

    /**
     * listId must be an array resource and titleId a string resource. Both are kept in the
     * arguments so onCreateDialog can rebuild the dialog after recreation.
     */
    public static SelectListDialogFragment newInstance(int listId, int titleId) {
        SelectListDialogFragment fragment = new SelectListDialogFragment();
        Bundle args = new Bundle();
        args.putInt("listId", listId);
        args.putInt("titleId", titleId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void _nr_setTrace(Trace trace) {
        _nr_trace = trace;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Checked at attach, so a host without the listener fails before the dialog is built.
        if (!(activity instanceof OnSelectedListener)) {
            throw new ClassCastException(activity.toString() + " must implement OnSelectedListener");
        }
        mListener = (OnSelectedListener) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Instances must come from newInstance. Without arguments, args is null and the reads
        // below throw.
        Bundle args = getArguments();
        int listId = args.getInt("listId");
        int titleId = args.getInt("titleId");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
        builder.setTitle(titleId)
                .setItems(listId, (dialog, which) -> mListener.onSelectListItemSelected(SelectListDialogFragment.this, which));
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the stop hook in onStop to report when this fragment is visible to the
        // gesture observer.
        GestureObserver.getInstance().onActivityOrFragmentStarted(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GestureObserver.getInstance().onActivityOrFragmentStopped(this);
    }

    /**
     * This interface must be implemented by activities that display a fragment of this type to
     * allow an interaction in this fragment to be communicated to the activity
     */
    public interface OnSelectedListener
    {
        void onSelectListItemSelected(SelectListDialogFragment dialog, int which);
    }
}
