/*
 * Shows a yes/no dialog built on DatAlertDialogFragment from string resource ids. Only the
 * no-argument factory is public, so the title, message and button texts are fixed. The positive
 * handler closes the dialog and then tells the host activity, cast to PlaceDetailInputActivity,
 * that the user chose yes.
 */
package com.mivanix.trucker.views.fragments;

import android.content.DialogInterface;
import android.os.Bundle;

import com.mivanix.trucker.R;
import com.mivanix.trucker.views.activities.PlaceDetailInputActivity;

public class UnsavedChangesDialogFragment extends DatAlertDialogFragment
{
    public static UnsavedChangesDialogFragment newInstance()
    {
        return newInstance(R.string.exit,R.string.are_you_sure_add_place,R.string.yes, R.string.no );
    }

    /**
     * Private so callers cannot change the texts; it packs the ids through buildBundle into the
     * arguments.
     */
    private static UnsavedChangesDialogFragment newInstance(final int title, final int message, final int positiveText, final Integer negativeText )
    {
        Bundle args = buildBundle(title,message,positiveText,negativeText);

        UnsavedChangesDialogFragment ucd = new UnsavedChangesDialogFragment();
        ucd.setArguments(args);

        return ucd;
    }

    @Override
    public void addPositiveHandler( )
    {
        mBuilder.setPositiveButton(getStringFromArgs("positiveTextKey"), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Dismissed first so the dialog is gone before the activity acts on the choice.
                dialog.dismiss();
                ( (PlaceDetailInputActivity)getActivity() ).onOkUnsavedChangesAlertHandler();
            }
        });
    }

    public interface DialogListener
    {
        void onOkUnsavedChangesAlertHandler( );
    }
}
