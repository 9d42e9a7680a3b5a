package com.mivanix.trucker.views.activities;

import android.content.DialogInterface;
import android.os.Bundle;

import com.mivanix.common.auth.Auth0SessionManager;
import com.mivanix.common.auth.AuthResultHandler;
import com.mivanix.common.auth.HostedLoginPageParam;
import com.mivanix.common.data.repos.AuthSettingsRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Signs the user in on the Auth0 hosted login page. Every screen that needs a session sends the
 * user here; after a successful login the default activity opens, and a failure shows an error
 * whose OK button opens the login page again.
 */
public class LoginActivity extends DatActivity {

    public LoginActivity() {
        super();
        // This screen creates the session, so it must stay open without one.
        mSessionRedirectEnabled = false;
    }

    @Override
    protected void onDatCreate(Bundle savedInstanceState) {
        // On a recreation the login started by the first instance is still under way.
        if (savedInstanceState == null) {
            authenticate();
        }
    }

    private void authenticate() {
        // The hosted page starts with the e-mail address of the last user who signed in here.
        List<HostedLoginPageParam> params = new ArrayList<>();
        String lastSignedInEmail = mSettings.getLastSignedInEmail();
        if (lastSignedInEmail != null && !lastSignedInEmail.isEmpty()) {
            params.add(new HostedLoginPageParam(HostedLoginPageParam.Type.INITIAL_USERNAME, lastSignedInEmail));
        }

        Auth0SessionManager.getSingleton().authenticate(this, params, new AuthResultHandler() {
            @Override
            public void handleSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String email = AuthSettingsRepository.getSingleton().getUserEmail();
                        if (email != null) {
                            mSettings.setLastSignedInEmail(email);
                        }
                        logInUser();
                    }
                });
            }

            @Override
            public void handleError(Exception e) {
                LoginActivity.this.handleError(e, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        authenticate();
                    }
                });
            }
        });
    }
}
