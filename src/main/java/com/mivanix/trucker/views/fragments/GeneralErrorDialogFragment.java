/*
 * Builds argument-only instances of a generic error dialog, relying on
 * DatAlertDialogFragment.buildBundle for the bundle layout.
 */
package com.mivanix.trucker.views.fragments;

import android.os.Bundle;

import com.mivanix.trucker.R;

public class GeneralErrorDialogFragment extends DatAlertDialogFragment {

    public static GeneralErrorDialogFragment newInstance(int messageResId) {
        // Fixed error title, OK button and a null error code; only the message varies.
        return newInstance(R.string.error, messageResId, R.string.ok, null);
    }

    private static GeneralErrorDialogFragment newInstance(int titleResId,
                                                 int messageResId,
                                                 int buttonTextResId,
                                                 Integer errorCode) {

        Bundle args = buildBundle(titleResId, messageResId, buttonTextResId, errorCode);

        GeneralErrorDialogFragment genericErrorDialogFragment = new GeneralErrorDialogFragment();
        // Values go through setArguments rather than fields, so they survive fragment re-creation.
        genericErrorDialogFragment.setArguments(args);
        return genericErrorDialogFragment;
    }
}
