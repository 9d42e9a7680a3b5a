/*
 * Base class for simple non-cancelable alert dialogs whose title, message and button labels are
 * string resource ids stored in the fragment arguments. Subclasses build those arguments with
 * buildBundle and set them on a new instance. onCreateDialog then reads them back, creates the
 * AlertDialog.Builder, and calls the two overridable button hooks before creating the dialog.
 */
package com.mivanix.trucker.views.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public abstract class DatAlertDialogFragment extends DialogFragment {

    /**
     * Only set inside onCreateDialog, so addPositiveHandler and addNegativeHandler may only run
     * after it has been assigned there.
     */
    protected AlertDialog.Builder mBuilder;
    protected static final String TITLE_KEY = "titleKey";
    protected static final String MESSAGE_KEY = "messageKey";
    protected static final String POSITIVE_TEXT_KEY = "positiveTextKey";
    protected static final String NEGATIVE_TEXT_KEY = "negativeTextKey";

    /**
     * Default hook: the positive button just dismisses the dialog. Subclasses override it to
     * change the listener.
     */
    protected void addPositiveHandler() {
        mBuilder.setPositiveButton(getStringFromArgs(POSITIVE_TEXT_KEY), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    protected void addNegativeHandler() {
        mBuilder.setNegativeButton(getStringFromArgs(NEGATIVE_TEXT_KEY), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The builder is stored in mBuilder before the hooks run because the hooks add their buttons
     * to that same builder.
     */
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getStringFromArgs(TITLE_KEY);
        String message = getStringFromArgs(MESSAGE_KEY);

        mBuilder = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false);

        addPositiveHandler();
        addNegativeHandler();

        return mBuilder.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog can be null here, for example when the fragment is not being shown as a
        // dialog, hence the check.
        if(getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * A stored id of -1 (the buildBundle value for "no negative button") yields null, which leaves
     * that button without a label.
     */
    protected String getStringFromArgs(String key){
        int resId = getArguments().getInt(key);
        return resId >= 0 ? getString(resId) : null;
    }

    protected static Bundle buildBundle(int titleResId,
                                      int messageResId,
                                      int positiveResId,
                                      Integer negativeResId ){
        // A null negative id is stored as -1 so getStringFromArgs can tell it apart from a real
        // resource id and return null.
        int negativeInt = negativeResId != null ? negativeResId.intValue() : -1;

        Bundle args = new Bundle();
        args.putInt(TITLE_KEY, titleResId);
        args.putInt(MESSAGE_KEY, messageResId);
        args.putInt(POSITIVE_TEXT_KEY, positiveResId);
        args.putInt(NEGATIVE_TEXT_KEY, negativeInt);

        return args;
    }
}
