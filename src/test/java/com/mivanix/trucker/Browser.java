package com.mivanix.trucker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.auth0.android.provider.AuthenticationActivity;
import com.auth0.android.provider.RedirectActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The host's browser for the hosted login page (a browser is not rebuilt): Android would open the
 * page in a browser app and hand its redirect back to the app. This installs a browser the Auth0
 * SDK can pick, fetches the page from the stub sign-in server, and delivers the redirect through
 * the app's RedirectActivity, as the browser and Android would.
 */
public final class Browser {
    private Browser() {
    }

    public static void install() {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
        // A plain browser: it offers no custom tabs service.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("android.support.customtabs.action.CustomTabsService");
    }

    /** Completes the hosted login that the given screen started; returns the intent the app starts next. */
    public static Intent completeLogin(Activity loginScreen) throws Exception {
        ActivityController<AuthenticationActivity> auth =
                Robolectric.buildActivity(AuthenticationActivity.class, nextStarted(loginScreen)).setup();
        Uri page = nextStarted(auth.get()).getData();
        HttpURLConnection connection = (HttpURLConnection) new URL(page.toString()).openConnection();
        connection.setInstanceFollowRedirects(false);
        String location = connection.getHeaderField("Location");
        connection.disconnect();

        Activity redirect = Robolectric.buildActivity(RedirectActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(location))).setup().get();
        auth.pause().newIntent(nextStarted(redirect)).resume();
        return nextStarted(loginScreen);
    }

    /** The next activity the screen starts, idling the main looper while background work finishes. */
    public static Intent nextStarted(Activity screen) {
        Backend.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }
}
