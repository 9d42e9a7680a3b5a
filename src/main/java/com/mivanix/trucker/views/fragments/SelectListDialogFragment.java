/*
 * Shows a dialog with a title and a list of choices, both given as resource ids in the arguments
 * bundle, and reports the tapped index to the host activity. The activity must implement
 * OnSelectedListener, or attach fails. Start and stop are forwarded to the gesture observer so its
 * tracking follows the dialog's visibility.
 */
package com.mivanix.trucker.views.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.newrelic.agent.android.gestures.GestureObserver;
import com.newrelic.agent.android.tracing.Trace;

public class SelectListDialogFragment extends DialogFragment {
    public Trace _nr_trace;

    /**
     * list is an array resource id for the items and title is a string resource id; onCreateDialog
     * reads both back from the arguments.
     */
    public static SelectListDialogFragment newInstance(int list, int title) {
        SelectListDialogFragment frag = new SelectListDialogFragment();
        Bundle args = new Bundle();
        args.putInt("listId", list);
        args.putInt("titleId", title);
        frag.setArguments(args);
        return frag;
    }

    private OnSelectedListener mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Checked explicitly so that a wrong host fails with a clear message when attached.
        if (!(activity instanceof OnSelectedListener)) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnSelectedListener");
        }

        mListener = (OnSelectedListener) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstance) {

        Bundle args = getArguments();

        int listId = args.getInt("listId");
        int titleId = args.getInt("titleId");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(titleId)
                .setItems(listId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the zero-based index into the array resource, and the fragment
                        // is passed so that one listener can tell several dialogs apart.
                        mListener.onSelectListItemSelected(SelectListDialogFragment.this, which);
                    }
                });

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        GestureObserver.getInstance().onActivityOrFragmentStarted(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GestureObserver.getInstance().onActivityOrFragmentStopped(this);
    }

    public interface OnSelectedListener {
        public abstract void onSelectListItemSelected(SelectListDialogFragment fragment, int which);
    }
}
