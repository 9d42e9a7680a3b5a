/*
 * A fixed error alert built on DatAlertDialogFragment, with an error title, the
 * error_loading_place message and an OK button. There is no negative button: the null negative id
 * becomes -1 in buildBundle and then a null label. The positive hook is overridden to give OK no
 * listener of its own, so pressing OK only closes the alert.
 */
package com.mivanix.trucker.views.fragments;

import android.os.Bundle;

import com.mivanix.trucker.R;

public class ErrorLoadingPlaceDialogFragment extends DatAlertDialogFragment {

    public interface DialogListener {
        void onOkErrorLoadingPlaceAlertHandler();
    }

    public static ErrorLoadingPlaceDialogFragment newInstance() {
        return newInstance(R.string.error,
                R.string.error_loading_place,
                R.string.ok,
                null);
    }

    /**
     * Builds the arguments through buildBundle, so every id reaches onCreateDialog in the form
     * that getStringFromArgs reads back.
     */
    private static ErrorLoadingPlaceDialogFragment newInstance( int titleResId,
                                                                int messageResId,
                                                                int positiveResId,
                                                                Integer negativeResId ){
        Bundle args = buildBundle(titleResId, messageResId, positiveResId, negativeResId);

        ErrorLoadingPlaceDialogFragment fragment = new ErrorLoadingPlaceDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void addPositiveHandler() {
        // A null listener replaces the base class's dismiss handler; pressing the button still
        // closes the AlertDialog.
        mBuilder.setPositiveButton(getStringFromArgs(POSITIVE_TEXT_KEY), null);
    }

}
