/*
 * Collects an optional comment for the rating passed in the launching intent and sends both to the
 * server. onCreate reads the rating, then sets up a live character counter on the comment box and
 * a toolbar whose up arrow closes the screen. Submitting turns off future rating prompts and shows
 * the inherited progress dialog. The gateway call starts only once that dialog is visible. Success
 * and failure both end in the same thank-you alert, whose OK button closes the activity; failure
 * also logs the rating as JSON.
 */
package com.mivanix.trucker.views.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.mivanix.common.interfaces.AsyncResultHandler;
import com.mivanix.common.models.EmptyResponse;
import com.mivanix.common.modules.Log;
import com.mivanix.trucker.R;
import com.mivanix.trucker.TruckerSettings;
import com.mivanix.trucker.data.repo.TruckerSettingsRepository;
import com.mivanix.trucker.gateways.AppRatingGateway;
import com.mivanix.trucker.models.AppRating;

public class AppRatingActivity extends DatActivity {

    /**
     * Taken from the launching intent and sent unchanged with the comment text.
     */
    private int rating;
    private EditText mComments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent onCreate sets the theme and settings and may start a login redirect; the
        // layout setup below runs in either case.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_this_app);

        // Opens the soft keyboard on entry so the user can start typing a comment at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Falls back to 6 when the intent carries no "Rating" extra.
        rating = getIntent().getIntExtra("Rating", 6);

        configureComments();
        setupToolbar();
    }

    private void configureComments() {
        // Final so the anonymous watcher below can update it on every edit.
        final TextView charCount = findViewById(R.id.char_count);
        mComments = findViewById(R.id.comments);
        mComments.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows how many of 500 characters are left; for example, 480 typed shows 20.
                charCount.setText(String.valueOf(500 - s.length()));
                // Fires only when the length lands exactly on 500, so the toast appears when the
                // limit is reached, not on every later keystroke.
                if (s.length() == 500) {
                    Toast.makeText(getApplicationContext(), R.string.app_rating_max_length_message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Not null here, because the toolbar was just installed as the support action bar.
        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.title_activity_rate_this_app));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up arrow just finishes, returning to whatever activity lies below instead of
                // a fixed parent.
                finish();
            }
        });
    }

    public void onClickSubmit(View view) {
        submitAppRating();
    }

    private void submitAppRating() {
        TruckerSettings truckerSettings = (TruckerSettings) TruckerSettingsRepository.getSingleton();
        // Prompting is switched off before the request, so the user is not asked again even if the
        // submission fails.
        truckerSettings.setShouldPromptForAppRating(false);

        final AppRating appRating = new AppRating(this, rating, mComments.getText().toString());

        // The gateway call starts inside onShow, so the non-cancelable spinner is already on
        // screen before a result arrives to hide it.
        showLoading(getString(R.string.app_rating_activity_submit_rating_dialog), new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                new AppRatingGateway().submit(appRating, new AsyncResultHandler<EmptyResponse>() {
                    @Override
                    public void handleSuccess(EmptyResponse result) {
                        hideLoading();
                        showThankYouAlert();
                    }

                    @Override
                    public void handleError(Exception error) {
                        // Errors are not shown to the user; they see the same thank-you as on
                        // success, and only the log records the failure.
                        hideLoading();

                        showThankYouAlert();
                        Log.error("Unable to submit AppRating = " + appRating.toJSON());
                    }
                });
            }
        });
    }

    private void showThankYouAlert() {
        // A null title makes showAlert skip setTitle, so the alert shows only the message and one
        // button.
        showAlert(null,
                getString(R.string.app_rating_thank_you_for_your_feedback),
                getString(R.string.app_rating_ok_button_text),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // The qualified this refers to the activity, not to the dialog listener.
                        AppRatingActivity.this.finish();
                    }
                });
    }
}
