/*
 * Shows a one-button acknowledgement dialog built on DatAlertDialogFragment, whose argument bundle
 * carries string resource ids for the title, message and buttons. The no-argument factory fills in
 * the thank-you texts with an OK button and no negative text. The positive handler reports the tap
 * to the host activity, which it casts to PlaceDetailInputActivity.
 */
package com.mivanix.trucker.views.fragments;

import android.content.DialogInterface;
import android.os.Bundle;

import com.mivanix.trucker.R;
import com.mivanix.trucker.views.activities.PlaceDetailInputActivity;

public class ThankYouForFeedBackDialogFragment extends DatAlertDialogFragment
{
    public static ThankYouForFeedBackDialogFragment newInstance()
    {
        // A null negative text is passed to buildBundle, so no negative label is supplied.
        return newInstance(R.string.thank_you,R.string.place_add_thank_you,R.string.ok,null);
    }

    /**
     * Packs the resource ids through the base class's buildBundle so they survive fragment
     * re-creation.
     */
    public static ThankYouForFeedBackDialogFragment newInstance(final int title, final int message, final int positiveText, final Integer negativeText )
    {
        Bundle args = buildBundle(title,message,positiveText,negativeText);

        ThankYouForFeedBackDialogFragment btf = new ThankYouForFeedBackDialogFragment();
        btf.setArguments(args);

        return btf;
    }

    @Override
    public void addPositiveHandler()
    {
        mBuilder.setPositiveButton(getStringFromArgs("positiveTextKey"), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                ThankYouForFeedBackDialogFragment.super.addPositiveHandler();
                ( (PlaceDetailInputActivity)getActivity() ).onOkThankYouAlertHandler();
            }
        });
   }

    public interface DialogListener
    {
        void onOkThankYouAlertHandler();
    }
}
