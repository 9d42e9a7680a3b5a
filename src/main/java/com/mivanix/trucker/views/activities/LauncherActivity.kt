package com.mivanix.trucker.views.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.mivanix.trucker.R
import com.mivanix.trucker.views.fragments.UnsupportedVersionFragment
import com.mivanix.trucker.views.viewmodels.LauncherViewModel
import com.mivanix.trucker.views.viewmodels.LauncherViewModel.State

/**
 * The app's entry screen. It runs the upgrade check of [LauncherViewModel] and then hands over to
 * the default activity, which sends a signed-out user to login.
 */
class LauncherActivity : DatActivity(), UnsupportedVersionFragment.Callback {

    init {
        // The upgrade check comes before sign-in, so this screen is not redirected to login.
        mSessionRedirectEnabled = false
    }

    private lateinit var viewModel: LauncherViewModel

    override fun onDatCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_launcher)

        viewModel = ViewModelProviders.of(this).get(LauncherViewModel::class.java)
        viewModel.state.observe(this, Observer { state -> onStateChanged(state) })
        // A retained ViewModel already holds a state, so the check runs once per ViewModel.
        if (viewModel.state.value == null) {
            viewModel.start()
        }
    }

    private fun onStateChanged(state: State) {
        when (state) {
            is State.AwaitingInitialization -> { }
            is State.ShowUpgradeMessage -> showUpgradeMessage(state)
            is State.ShowUnsupportedVersion -> showUnsupportedVersion(state.url)
            is State.ShowDefaultActivity -> {
                redirectToDefaultActivity()
                // Set when the user chose to update from the upgrade message.
                state.appUpdateUrl?.let {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
            }
        }
    }

    private fun showUpgradeMessage(state: State.ShowUpgradeMessage) {
        showAlert(
            state.title,
            state.message,
            getString(R.string.launcher_update_button),
            { _, _ -> state.updateDialogCallback.onUpdate() },
            getString(R.string.launcher_not_now_button),
            { _, _ -> state.updateDialogCallback.onDismiss() }
        )
    }

    private fun showUnsupportedVersion(url: String) {
        // After a configuration change the fragment manager has already restored the fragment.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, UnsupportedVersionFragment.newInstance(url))
                .commit()
        }
    }

    // UnsupportedVersionFragment.Callback; the fragment itself opens the store.
    override fun onRequiredUpdateClicked() {
        (viewModel.state.value as? State.ShowUnsupportedVersion)?.updateCallback?.onRequiredUpdate()
    }
}
