/*
 * Base activity for the trucker screens: it applies the app theme, loads the shared settings, and
 * checks the session at create, start and resume. At each of those steps it either sends the user
 * to login or calls the matching onDat hook that subclasses override. The redirect logs out, stops
 * background sync and clears the task, guarded by mIsRedirecting so one launch's checks start
 * login only once. It also keeps one progress dialog and one alert at a time. handleError uses
 * them to turn an exception into a subscription dialog, a login redirect or a plain error, and
 * further helpers navigate after login and to the external load board.
 */
package com.mivanix.trucker.views.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.mivanix.common.auth.Auth0SessionManager;
import com.mivanix.common.auth.SessionManagerException;
import com.mivanix.common.data.repos.AuthSettingsRepository;
import com.mivanix.common.http.AuthenticationException;
import com.mivanix.common.http.AuthorizationException;
import com.mivanix.common.http.InvalidProductSubscriptionException;
import com.mivanix.common.interfaces.KeyboardWatcher;
import com.mivanix.common.modules.ErrorTextBuilder;
import com.mivanix.common.modules.Log;
import com.mivanix.common.modules.PhoneCaller;
import com.mivanix.common.modules.StateReporter;
import com.mivanix.common.modules.StyleHelper;
import com.mivanix.common.views.activities.BaseActivity;
import com.mivanix.common.views.dialogs.InvalidProductSubscriptionDialog;
import com.mivanix.trucker.R;
import com.mivanix.trucker.TruckerSettings;
import com.mivanix.trucker.data.repo.TruckerSettingsRepository;
import com.mivanix.trucker.services.SyncJobService;

public class DatActivity extends BaseActivity<TruckerSettings> {
    /**
     * The most recent alert; showAlert checks it so that only one alert is on screen at a time.
     */
    private AlertDialog mAlertDialog;
    /**
     * Set by showLoading and cleared by hideLoading.
     */
    private ProgressDialog mProgressDialog;
    /**
     * When a subclass sets this false, shouldRedirectToLogin always returns false and the onDat
     * hooks run even without a valid session.
     */
    protected boolean mSessionRedirectEnabled = true;
    /**
     * Keeps redirectToLogin from starting LoginActivity more than once while the create, start and
     * resume checks all see an invalid session.
     */
    private boolean mIsRedirecting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate so that views created from then on use
        // it.
        setTheme(R.style.TruckerAppTheme);
        super.onCreate(savedInstanceState);
        mSettings = (TruckerSettings) TruckerSettingsRepository.getSingleton();
        mStateReporter = new StateReporter(this, mSettings);

        // With an invalid session, onDatCreate is skipped, so setup done in that hook never runs
        // on this instance.
        if (shouldRedirectToLogin()) {
            redirectToLogin();
        } else {
            onDatCreate(savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (shouldRedirectToLogin()) {
            redirectToLogin();
        } else {
            onDatStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shouldRedirectToLogin()) {
            redirectToLogin();
            // Trace for an invalid session: onCreate redirects and sets the flag, onStart and this
            // call return early, then the flag is cleared here, so a later check can start login
            // again.
            mIsRedirecting = false;
        } else {
            onDatResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // No session check here, so onDatStop runs even when the earlier hooks were skipped.
        onDatStop();
    }

    // A support call waits for the call permission; the grant places it.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PhoneCaller.INSTANCE.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Empty defaults; subclasses override only the stages they need.
     */
    protected void onDatCreate(Bundle savedInstanceState) { }

    protected void onDatStart() { }

    protected void onDatResume() { }

    protected void onDatStop() { }

    protected boolean shouldRedirectToLogin() {
        return mSessionRedirectEnabled && !Auth0SessionManager.getSingleton().isSessionValid();
    }

    /**
     * The NEW_TASK and CLEAR_TASK flags remove every activity in the task, so Back cannot return
     * to a screen that needs a session.
     */
    protected void redirectToLogin() {
        if (mIsRedirecting) {
            return;
        }
        Auth0SessionManager.getSingleton().logout();
        SyncJobService.Companion.stop(getApplicationContext());
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.startActivity(intent);
        mIsRedirecting = true;
    }

    public void showLoading() {
        // Uses a fixed "Loading" text and no show listener.
        showLoading("Loading", null);
    }

    public void showLoading(String message, DialogInterface.OnShowListener listener) {
        mProgressDialog = new ProgressDialog(this);
        // Not cancelable, so Back or an outside tap cannot close it; only hideLoading does.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(message);

        if (listener != null) {
            // Set before show() so it fires once the dialog is on screen; AppRatingActivity starts
            // its request from this callback.
            mProgressDialog.setOnShowListener(listener);
        }

        mProgressDialog.show();

        // allow for Transparent background
        if (Build.VERSION.SDK_INT < 21) {
            mProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Does nothing to the dialog when none exists and always clears the field, so a second call
     * has no effect.
     */
    public void hideLoading() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    public void handleError(final Exception exception) {
        handleError(exception, null);
    }

    public void handleError(final Exception exception, DialogInterface.OnClickListener onClickListener) {
        // Hides any spinner first, so the error dialog is not hidden behind it.
        hideLoading();
        if (exception instanceof AuthenticationException) {
            // Authentication failures are logged at debug level without the stack trace; every
            // other exception goes to the error log with it.
            Log.debug(exception.getMessage());
        } else {
            Log.error(exception.getMessage(), exception);
        }

        // Checked first, so a subscription error gets its own dialog even if it would also match
        // the redirect test.
        if (exception instanceof InvalidProductSubscriptionException) {
            InvalidProductSubscriptionDialog.show(this, onClickListener);
        }
        else if (errorRequiresRedirectToLogin(exception)) {
            // In this branch the caller's listener is not used; OK always leads to the login
            // redirect.
            showError(buildErrorMessage(exception), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    redirectToLogin();
                }
            });
        }
        else {
            showError(buildErrorMessage(exception), onClickListener);
        }
    }

    private boolean errorRequiresRedirectToLogin(Exception exception) {
        if (exception instanceof AuthorizationException || exception instanceof AuthenticationException) {
            return true;
        }

        // A session manager error leads to login only when it reports that it should.
        return exception instanceof SessionManagerException && ((SessionManagerException) exception).shouldRedirectToLogin();
    }

    private String buildErrorMessage(Exception exception) {
        return ErrorTextBuilder.build(exception, this).getMessage();
    }

    public AlertDialog showError(String message, DialogInterface.OnClickListener onDismiss) {
        // The "Error" title is shown upper-cased by showAlert.
        return showAlert("Error", message, "OK", onDismiss);
    }

    public AlertDialog showAlert(String title, final String message, final String buttonCaption, final DialogInterface.OnClickListener onButtonClick) {
        return showAlert(title, message, buttonCaption, onButtonClick, null, null);
    }

    public AlertDialog showAlert(String title, final String message, final String positiveButtonText, final DialogInterface.OnClickListener positiveButtonOnClickListener, final String negativeButtonText, final DialogInterface.OnClickListener negativeButtonOnClickListener) {
        // Posting to the UI thread lets callbacks running on other threads call this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // While an alert is showing, a new request is dropped, not queued; a second error
                // raised during the first alert is never displayed.
                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                    return;
                }
                mAlertDialog = new AlertDialog.Builder(DatActivity.this)
                        .setMessage(message)
                        .setPositiveButton(Html.fromHtml("<b>" + positiveButtonText + "</b>"), positiveButtonOnClickListener)
                        .create();
                if (title != null) {
                    mAlertDialog.setTitle(title.toUpperCase());
                }
                if (negativeButtonText != null) {
                    mAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, Html.fromHtml("<b>" + negativeButtonText + "</b>"), negativeButtonOnClickListener);
                }
                mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // Runs only once the dialog is shown, because the buttons exist only then;
                        // the negative caption is tinted gray.
                        mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(DatActivity.this, R.color.LightGray));
                    }
                });
                // Not cancelable, so the user must press a button and its listener always runs.
                mAlertDialog.setCancelable(false);
                mAlertDialog.show();
            }
        });
        return mAlertDialog;
    }

    public void redirectToDefaultActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP reuses an existing MainActivity in the task and removes the activities above
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public void logInUser() {
        // User email and id are attached to crash reports only when Crashlytics is enabled in
        // settings.
        if (mSettings.isCrashlyticsEnabled()) {
            Crashlytics.setUserEmail(AuthSettingsRepository.getSingleton().getUserEmail());
            Crashlytics.setUserIdentifier(AuthSettingsRepository.getSingleton().getUserId());
        }

        // Starts background sync for the newly signed-in user before leaving this screen.
        SyncJobService.Companion.schedule(this);
        redirectToDefaultActivity();
        finish();
    }

    public void configureKeyboardObserver(final View rootView, final KeyboardWatcher watcher) {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The gap between the window root height and this view's height grows when the
                // keyboard resizes the layout.
                int heightDifference = rootView.getRootView().getHeight() - rootView.getHeight();
                // 200 dp in pixels; at a density of 3 this is 600 px, so a 1920 px root over a
                // 1100 px view (gap 820) reports the keyboard as shown.
                float threshold = StyleHelper.densityPixelsToPixels(200);

                // Called on every layout pass, so the watcher can receive the same state many
                // times in a row.
                watcher.keyboardStateChanged(heightDifference > threshold);
            }
        });
    }

    public void redirectToLoadBoardForTrucker() {
        // The target address comes from a string resource, so it can change without code edits.
        Uri uri = Uri.parse(getString(R.string.load_board_for_trucker_production_url));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK opens the viewer in its own task, apart from this app's back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
