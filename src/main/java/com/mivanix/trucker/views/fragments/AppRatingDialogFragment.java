/*
 * Shows a "rate this app" dialog with a star bar and two buttons. A rounded rating of 5 or more
 * turns off future rating prompts, submits an AppRating through AppRatingGateway behind a progress
 * dialog, and then opens the store page whether the submission succeeds or fails. A lower rating
 * opens AppRatingActivity and passes the rounded value in the "Rating" extra. "Later" only
 * dismisses the dialog. mProgressDialog is created in showLoadingDialog and closed by
 * submitResultsHandler, so the handler is only ever reached after the progress dialog exists.
 */
package com.mivanix.trucker.views.fragments;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.DialogFragment;

import com.mivanix.common.interfaces.AsyncResultHandler;
import com.mivanix.common.models.EmptyResponse;
import com.mivanix.common.modules.Log;
import com.mivanix.trucker.R;
import com.mivanix.trucker.TruckerSettings;
import com.mivanix.trucker.data.repo.TruckerSettingsRepository;
import com.mivanix.trucker.gateways.AppRatingGateway;
import com.mivanix.trucker.models.AppRating;
import com.mivanix.trucker.views.activities.AppRatingActivity;

public class AppRatingDialogFragment extends DialogFragment {

    private RatingBar mRatingBar;
    private ProgressDialog mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View rootView = layoutInflater.inflate(R.layout.dialog_rate_this_app, null);
        // Must run before the dialog's content is attached, which is why it comes here while the
        // view is still being built.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mRatingBar = rootView.findViewById(R.id.ratingBar);
        // Pre-fills the bar, so if the user presses rate without touching it, the value read back
        // in the click handler is whatever the bar kept after this call.
        mRatingBar.setRating(6);

        // Tints the stars only below API 23 (M).
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            DrawableCompat.setTint(mRatingBar.getProgressDrawable(), ContextCompat.getColor(getContext(), R.color.DarkHighlighted));
        }

        rootView.findViewById(R.id.btn_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getRating is a float, so Math.round gives half-up rounding: 4.5 becomes 5 and
                // takes the high-rating path, while 4.4 becomes 4 and opens AppRatingActivity.
                int rating = Math.round(mRatingBar.getRating());
                if(rating >= 5){
                    showLoadingDialog();
                } else {
                    launchAppRatingActivity(rating);
                }
            }
        });

        rootView.findViewById(R.id.btn_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });

        return rootView;
    }

    private void launchAppRatingActivity(int rating) {
        Intent intent = new Intent(getActivity(), AppRatingActivity.class);
        intent.putExtra("Rating", rating);
        startActivity(intent);
    }

    /**
     * The prompt flag is cleared before the request is sent, so the user is not asked again even
     * if the submission later fails.
     */
    private void showLoadingDialog(){
        TruckerSettings truckerSettings = (TruckerSettings)TruckerSettingsRepository.getSingleton();
        truckerSettings.setShouldPromptForAppRating(false);
        String loading = getString(R.string.app_rating_dialog_loading_please_wait);
        mProgressDialog = ProgressDialog.show(getActivity(), "", loading, true);
        AppRating rating = new AppRating(getContext(), mRatingBar.getNumStars(), null);
        AppRatingGateway gateway = new AppRatingGateway();
        gateway.submit(rating, submitResultsHandler);
    }

    /**
     * When no app can handle the store URL, a short toast is shown and the failure is logged
     * instead of crashing.
     */
    private void goToPlayStore() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.trucker_play_store_url))));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), R.string.activity_rating_no_play_store_installed, Toast.LENGTH_SHORT).show();
            Log.error("Unable to Find Play Store");
        }
    }

    /**
     * Both outcomes do the same thing: close the progress dialog opened in showLoadingDialog, then
     * send the user to the store.
     */
    private AsyncResultHandler<EmptyResponse> submitResultsHandler = new AsyncResultHandler<EmptyResponse>() {
        @Override
        public void handleSuccess(EmptyResponse data) {
            mProgressDialog.dismiss();
            goToPlayStore();
        }

        @Override
        public void handleError(Exception ex) {
            mProgressDialog.dismiss();
            goToPlayStore();
        }
    };
}
