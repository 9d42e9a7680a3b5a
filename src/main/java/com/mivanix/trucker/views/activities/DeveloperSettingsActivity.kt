/*
 * A developer settings screen that reads and writes the inherited mSettings object and the
 * application's dev settings, and offers buttons that exercise auth, networking, rating and
 * lifecycle behaviour. On creation it binds the ButterKnife handlers, fills the text fields from
 * stored settings and syncs the checkboxes to stored flags. Server, proxy and microservice text is
 * written back to mSettings only in onDatStop, so edits and dialog picks are not stored until
 * then. Server choices come from SelectListDialogFragment and return through
 * onSelectListItemSelected, which uses the dialog tag to pick the target field. The session and
 * token labels are rebuilt from the AuthSettingsRepository singleton after token renewal or
 * logout.
 */
package com.mivanix.trucker.views.activities

import android.app.ActivityManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import butterknife.ButterKnife
import butterknife.OnCheckedChanged
import butterknife.OnClick
import com.mivanix.common.auth.Auth0SessionManager
import com.mivanix.common.auth.AuthResultHandler
import com.mivanix.common.data.repos.AuthSettingsRepository
import com.mivanix.common.http.JSONHttpClient
import com.mivanix.common.interfaces.AsyncResultHandler
import com.mivanix.common.models.AppMetadata
import com.mivanix.common.models.EmptyResponse
import com.mivanix.common.models.normalizedVersionName
import com.mivanix.common.modules.Logger
import com.mivanix.trucker.R
import com.mivanix.trucker.TruckerApplication
import com.mivanix.trucker.dev.DevLogoReviewActivity
import com.mivanix.trucker.models.dev.DevSettings
import com.mivanix.common.views.fragments.SelectListDialogFragment
import com.mivanix.trucker.views.fragments.VersionOverrideDialogFragment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Acts as the result listener for both the list selection dialog and the version override dialog,
 * so both report back into this activity.
 */
class DeveloperSettingsActivity : DatActivity(), SelectListDialogFragment.OnSelectedListener, VersionOverrideDialogFragment.Callback {

    private val app: TruckerApplication
        get() = application as TruckerApplication
    private val appMetaData: AppMetadata
        get() = app.appMetadata
    /**
     * Casts the application's settings repository to DevSettings on every access, and the cast
     * throws if the repository is some other type.
     */
    private val devSettings: DevSettings
        get() = app.truckerSettingsRepository as DevSettings
    private val logger: Logger
        get() = app.logger

    /**
     * The layout must be set before ButterKnife.bind so the annotated view ids resolve, and the
     * fields are filled only after binding.
     */
    override fun onDatCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_developer_settings)

        ButterKnife.bind(this)

        setText()
        // Runs after bind, so setting the proxy checkbox here can fire toggleUseProxy, which
        // writes back the value that was just read.
        setupCheckboxes()
    }

    /**
     * Copies the three editable URL fields into mSettings, skipping any field missing from the
     * layout.
     */
    override fun onDatStop() {
        val proxyField = findViewById<EditText>(R.id.current_proxy_field)
        if (proxyField != null) {
            mSettings.proxy = proxyField.text.toString()
        }

        val serverField = findViewById<EditText>(R.id.current_server_field)
        if (serverField != null) {
            mSettings.server = serverField.text.toString()
        }

        val microservicesField = findViewById<EditText>(R.id.current_microservices_field)
        if (microservicesField != null) {
            mSettings.microserviceServer = microservicesField.text.toString()
        }
    }

    // VersionOverrideDialogFragment.Callback
    override fun onComplete(dialog: VersionOverrideDialogFragment, version: String?) {
        // A null version is passed straight into the override, and refresh then redraws the
        // version label.
        devSettings.versionNameOverride = version
        refresh()
    }

    @OnClick(R.id.override_version)
    fun onOverrideVersion() {
        // Seeds the dialog with the normalized version name, or with the raw version name when the
        // normalized one is null.
        val defaultVersion = appMetaData.normalizedVersionName ?: appMetaData.versionName
        VersionOverrideDialogFragment.newInstance(defaultVersion).show(supportFragmentManager, "VersionOverride")
    }

    @OnClick(R.id.toggle_show_interstitial_ad)
    fun showInterstitialAdCheck() {
        // Flips the stored flag first and then mirrors it onto the checkbox, so the stored value
        // is what decides the shown state.
        mSettings.showInterstitialAd = !mSettings.showInterstitialAd
        val checkbox = findViewById<CheckBox>(R.id.show_interstitial_check)
        if (checkbox != null) {
            checkbox.isChecked = mSettings.showInterstitialAd
        }
    }

    @OnClick(R.id.toggle_show_bounds)
    fun toggleShowMapBounds() {
        // Uses the same flip-then-mirror pattern as the interstitial toggle, here for the map
        // bounds flag.
        mSettings.showMapBounds = !mSettings.showMapBounds
        val checkbox = findViewById<CheckBox>(R.id.map_bounds_check)
        if (checkbox != null) {
            checkbox.isChecked = mSettings.showMapBounds
        }
    }

    @OnCheckedChanged(R.id.use_proxy_checkbox)
    fun toggleUseProxy(checked: Boolean) {
        // Unlike the other toggles, this one reacts to the checkbox's own checked state rather
        // than to a separate click target.
        mSettings.setUseProxy(checked)
    }

    @OnClick(R.id.force_access_token_renewal)
    fun renewAccessToken() {
        showLoading()
        // The callbacks may arrive off the main thread, so the view updates are posted with
        // runOnUiThread while hideLoading is called directly.
        Auth0SessionManager.singleton.renewWithRefreshToken(object : AuthResultHandler {
            override fun handleSuccess() {
                hideLoading()

                runOnUiThread { setSessionStatusText() }
            }

            override fun handleError(ex: Exception) {
                hideLoading()
                runOnUiThread { this@DeveloperSettingsActivity.handleError(ex) }
            }
        })
    }

    @OnClick(R.id.view_logs_button)
    fun startLogViewActivity() {
        startActivity(Intent(this@DeveloperSettingsActivity, LogViewActivity::class.java))
    }

    @OnClick(R.id.location_activity_button)
    fun startLocationActivity() {
        startActivity(Intent(this@DeveloperSettingsActivity, LocationActivity::class.java))
    }

    @OnClick(R.id.select_server_dialog)
    fun selectServerDialog() {
        val dialog = SelectListDialogFragment.newInstance(R.array.servers, R.string.server_select_title)
        // The tag passed here is the key onSelectListItemSelected uses to send the picked item to
        // the server field.
        dialog.show(fragmentManager, TAG_SELECT_SERVER_DIALOG)
    }

    @OnClick(R.id.select_microservices_dialog)
    fun selectMicroservicesDialog() {
        val dialog = SelectListDialogFragment.newInstance(R.array.microservices_servers, R.string.microservices_select_title)
        // Shown with its own tag so the selection lands in the microservices field rather than the
        // server field.
        dialog.show(fragmentManager, TAG_SELECT_MICROSERVER_DIALOG)
    }

    @OnClick(R.id.set_proxy_button)
    fun setDefaultProxy() {
        val proxyField = findViewById<EditText>(R.id.current_proxy_field)
        if (proxyField != null) {
            // Only fills the text field; the proxy URL reaches mSettings when onDatStop runs.
            proxyField.setText("http://10.0.2.2:8888")
        }
    }

    @OnClick(R.id.clear_session)
    fun clearSession() {
        // On OK, the session is logged out and the labels are redrawn at once; Cancel passes a
        // null listener and does nothing.
        showAlert("Wait?", "Are you sure you want to clear the session?  You will have to log in again when leaving developer settings screen.", "OK", DialogInterface.OnClickListener { dialog, which ->
            Auth0SessionManager.singleton.logout()
            setSessionStatusText()
        }, "Cancel", null)
    }

    @OnClick(R.id.manage_database)
    fun startManageDatabaseActivity() {
        val intent = Intent(this@DeveloperSettingsActivity, ManageDatabaseActivity::class.java)
        startActivity(intent)
    }

    @OnClick(R.id.reset_last_sync_time_button)
    fun resetLastSyncTime() {
        // Backdates the last sync by six hours, so a current time of 100,000,000 ms is stored as
        // 78,400,000 ms.
        mSettings.lastSyncTime = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(6)
    }

    @OnClick(R.id.set_install_date_button)
    fun setAppInstallDate() {
        // Fifteen days converts to 1,296,000,000 ms, which is subtracted from now to backdate the
        // first open date.
        mSettings.firstOpenDate = System.currentTimeMillis() - TimeUnit.MILLISECONDS.convert(15, TimeUnit.DAYS)
    }

    @OnClick(R.id.reset_app_reviews_button)
    fun resetAppRatingValues() {
        // Restores the rating prompt to a fresh state: prompting on, zero opens, and the first
        // open date set to now.
        mSettings.shouldPromptForAppRating = true
        mSettings.appOpenCount = 0
        mSettings.firstOpenDate = System.currentTimeMillis()

        val appOpens = findViewById<TextView>(R.id.app_opens_count)
        if (appOpens != null) {
            appOpens.text = mSettings.appOpenCount.toString()
        }
    }

    @OnClick(R.id.reset_app_open_count_button)
    fun setAppOpenCountToThreshold() {
        // Jumps the open count straight to 16 and redraws the label so the new count shows at
        // once.
        mSettings.appOpenCount = 16

        val appOpens = findViewById<TextView>(R.id.app_opens_count)
        if (appOpens != null) {
            appOpens.text = mSettings.appOpenCount.toString()
        }
    }

    @OnClick(R.id.set_ad_last_shown_button)
    fun setAdLastShown() {
        // Backdates the last interstitial time by 21,600,000 ms, which is six hours.
        mSettings.lastInterstitialShownTime = System.currentTimeMillis() - TimeUnit.MILLISECONDS.convert(6, TimeUnit.HOURS)
    }

    @OnClick(R.id.developer_503_route)
    fun hit503Route() {
        // Builds the URL from the stored server value, not from the text field, so an unsaved
        // server edit is not used here.
        val url = mSettings.server + "/api/test/fiveZeroThree"
        // This route is expected to fail, so a success is logged as an error and a failure goes to
        // the activity's shared error handler.
        JSONHttpClient().getAsync(url, EmptyResponse.Builder(), object : AsyncResultHandler<EmptyResponse> {
            override fun handleSuccess(successData: EmptyResponse) {
                logger.error("handleSuccess should not be called after hitting /api/test/fiveZeroThree")
            }

            override fun handleError(ex: Exception) {
                this@DeveloperSettingsActivity.handleError(ex)
            }
        })
    }

    @OnClick(R.id.developer_500_route)
    fun hit500Route() {
        // Works the same way as the 503 route, against the 500 test path.
        val url = mSettings.server + "/api/test/fiveHundred"
        JSONHttpClient().getAsync(url, EmptyResponse.Builder(), object : AsyncResultHandler<EmptyResponse> {
            override fun handleSuccess(successData: EmptyResponse) {
                logger.error("handleSuccess should not be called after hitting /api/test/fiveHundred")
            }

            override fun handleError(ex: Exception) {
                this@DeveloperSettingsActivity.handleError(ex)
            }
        })
    }

    @OnClick(R.id.developer_500_no_message_route)
    fun hit500NoMessageRoute() {
        // Works the same way as the 500 route, against the path that returns no message.
        val url = mSettings.server + "/api/test/fiveHundredNoMessage"
        JSONHttpClient().getAsync(url, EmptyResponse.Builder(), object : AsyncResultHandler<EmptyResponse> {
            override fun handleSuccess(successData: EmptyResponse) {
                logger.error("handleSuccess should not be called after hitting /api/test/fiveHundredNoMessage")
            }

            override fun handleError(ex: Exception) {
                this@DeveloperSettingsActivity.handleError(ex)
            }
        })
    }

    @OnClick(R.id.developer_401_route)
    fun hit401Route() {
        // Works the same way as the other test routes, against the 401 path.
        val url = mSettings.server + "/api/test/fourZeroOne"
        JSONHttpClient().getAsync(url, EmptyResponse.Builder(), object : AsyncResultHandler<EmptyResponse> {
            override fun handleSuccess(successData: EmptyResponse) {
                logger.error("handleSuccess should not be called after hitting /api/test/fourZeroOne")
            }

            override fun handleError(ex: Exception) {
                this@DeveloperSettingsActivity.handleError(ex)
            }
        })
    }

    @OnClick(R.id.reset_app_button)
    fun resetApp() {
        // On OK, clearApplicationUserData wipes this app's data and ends the process.
        showAlert("Wait?", "Are you sure you want to reset this application to it's installed state?  (Application will exit)", "OK", DialogInterface.OnClickListener { dialog, which -> (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).clearApplicationUserData() }, "Cancel", null)
    }

    @OnClick(R.id.review_logos_button)
    fun reviewLogos() {
        startActivity(Intent(this@DeveloperSettingsActivity, DevLogoReviewActivity::class.java))
    }

    private fun setText() {
        val serverNameField = findViewById<EditText>(R.id.current_server_field)
        if (serverNameField != null) {
            serverNameField.setText(mSettings.server)
        }

        val proxyField = findViewById<EditText>(R.id.current_proxy_field)
        if (proxyField != null) {
            proxyField.setText(mSettings.proxy)
        }

        val microservicesField = findViewById<EditText>(R.id.current_microservices_field)
        if (microservicesField != null) {
            microservicesField.setText(mSettings.microserviceServer)
        }

        val appOpens = findViewById<TextView>(R.id.app_opens_count)
        if (appOpens != null) {
            appOpens.text = mSettings.appOpenCount.toString()
        }

        try {
            // Looks up the installed package's version; if the package name is not found, the
            // label shows "Unknown" instead.
            val info = packageManager.getPackageInfo(packageName, 0)
            val versionNumber = findViewById<TextView>(R.id.version_number_text)
            if (versionNumber != null) {
                versionNumber.text = info.versionName
            }
        } catch (e: PackageManager.NameNotFoundException) {
            val versionNumber = findViewById<TextView>(R.id.version_number_text)
            if (versionNumber != null) {
                versionNumber.text = "Unknown"
            }
        }

        // Fills both the user info label and the token expiry label through one shared method.
        setSessionStatusText()

        val email = findViewById<EditText>(R.id.last_signed_in_email_value)
        if (email != null) {
            email.setText(mSettings.lastSignedInEmail)
        }
    }

    private fun setupCheckboxes() {
        val useProxyCheck = findViewById<CheckBox>(R.id.use_proxy_checkbox)
        if (useProxyCheck != null) {
            useProxyCheck.isChecked = mSettings.useProxy()
        }

        val boundsCheck = findViewById<CheckBox>(R.id.map_bounds_check)
        if (boundsCheck != null) {
            boundsCheck.isChecked = mSettings.showMapBounds
        }

        val interstitialCheck = findViewById<CheckBox>(R.id.show_interstitial_check)
        if (interstitialCheck != null) {
            interstitialCheck.isChecked = mSettings.showInterstitialAd
        }
    }

    internal fun setSessionStatusText() {
        setUserInfoText()
        setTokenExpirationDate()
    }

    private fun setUserInfoText() {
        val authSettings = AuthSettingsRepository.getSingleton()

        // Formats the time in the device's default locale and time zone; a stored time of 0 prints
        // as the epoch date.
        val dateFormat = "EEE, d MMM yyyy HH:mm:ss"
        val lastRefreshedDate = Date(authSettings.userInfoLastSavedTime)
        val lastRefreshedDateText = SimpleDateFormat(dateFormat).format(lastRefreshedDate)

        val sessionText = findViewById<TextView>(R.id.session_status_text)
        if (sessionText != null) {
            sessionText.text = "Logged in as: " + authSettings.userEmail + " | last refreshed: " + lastRefreshedDateText
        }
    }

    private fun setTokenExpirationDate() {
        val authSettings = AuthSettingsRepository.getSingleton()

        // Chooses a label by state: a nonzero expiry prints the date, no token prints not found,
        // and a token with a zero expiry prints not set.
        if (authSettings.tokenExpiresAt != 0L) {
            val dateFormat = "EEE, d MMM yyyy HH:mm:ss"
            val tokenExpirationDate = Date(authSettings.tokenExpiresAt)
            val tokenExpirationDateText = SimpleDateFormat(dateFormat).format(tokenExpirationDate)
            val tokenText = findViewById<TextView>(R.id.access_token_expiration_text)
            if (tokenText != null) {
                tokenText.text = "Access token expires: " + tokenExpirationDateText
            }
        } else if (authSettings.accessToken == null) {
            val tokenText = findViewById<TextView>(R.id.access_token_expiration_text)
            if (tokenText != null) {
                tokenText.text = "Access token not found"
            }
        } else {
            val tokenText = findViewById<TextView>(R.id.access_token_expiration_text)
            if (tokenText != null) {
                tokenText.text = "Access token expiration not set"
            }
        }
    }

    @OnClick(R.id.set_last_signed_in_email_button)
    fun setLastSignedInEmail() {
        // Stores the field's current text as the last signed-in email straight away, not waiting
        // for onDatStop.
        mSettings.lastSignedInEmail = findViewById<EditText>(R.id.last_signed_in_email_value)?.text.toString()
    }

    override fun onSelectListItemSelected(dialog: SelectListDialogFragment, which: Int) {
        // Indexes the same string array the dialog was built from, so which matches the list
        // order; any other tag is ignored.
        when (dialog.tag) {
            TAG_SELECT_SERVER_DIALOG -> {
                val serverValue = resources.getStringArray(R.array.servers)[which]
                val serverNameField = findViewById<EditText>(R.id.current_server_field)
                if (serverNameField != null) {
                    serverNameField.setText(serverValue)
                }
            }
            TAG_SELECT_MICROSERVER_DIALOG -> {
                val microservicesValue = resources.getStringArray(R.array.microservices_servers)[which]
                val microservicesField = findViewById<EditText>(R.id.current_microservices_field)
                if (microservicesField != null) {
                    microservicesField.setText(microservicesValue)
                }
            }
        }
    }

    private fun refresh() {
        val versionNumberView = findViewById<TextView>(R.id.version_number_text)
        // Shows appMetaData.versionName, not the package version that setText shows, and skips the
        // null check used elsewhere.
        versionNumberView.text = appMetaData.versionName
    }

    companion object {

        /**
         * These dialog tags are shared between showing the dialogs and routing their results.
         */
        private val TAG_SELECT_SERVER_DIALOG = "select_server_dialog"
        private val TAG_SELECT_MICROSERVER_DIALOG = "select_microserver_dialog"
    }
}
