package com.mivanix.trucker.views;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.mivanix.common.data.repos.AuthSettingsRepository;
import com.mivanix.common.gateways.AuthGateway;
import com.mivanix.trucker.Backend;
import com.mivanix.trucker.PlayServices;
import com.mivanix.trucker.R;
import com.mivanix.trucker.TruckerSettings;
import com.mivanix.trucker.data.repo.TruckerSettingsRepository;
import com.mivanix.trucker.gateways.TruckerUserGateway;
import com.mivanix.trucker.models.TruckerUser;
import com.mivanix.trucker.views.activities.MainActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the screen tests share: the signed-in user, MainActivity after the first run, a map camera, waiting. */
final class Screens {
    /** The bundled places 1001-1009 lie inside. */
    static final LatLngBounds DALLAS = new LatLngBounds(new LatLng(32.0, -97.6), new LatLng(33.5, -96.0));

    private Screens() {
    }

    static TruckerSettings settings() {
        return (TruckerSettings) TruckerSettingsRepository.getSingleton();
    }

    /**
     * Backend.signIn stores the tokens; after the hosted login the app also stores the user's
     * permissions (Auth0SessionManager) and trucker profile (TruckerUserInfoUpdatedObserver).
     */
    static void signIn(String email) throws Exception {
        RuntimeEnvironment.getApplication();
        Backend.signIn(email);
        AuthSettingsRepository.getSingleton().setPermissions(
                new AuthGateway().getAuthorizations().getPermissions().toArray(new String[0]));
        settings().setTruckerUser((TruckerUser) Backend.<TruckerUser>await(
                h -> new TruckerUserGateway().getUser(new TruckerUser.Builder(), h)));
    }

    /** MainActivity once the tutorial and special message were seen, location allowed or not. */
    static MainActivity main(boolean locationAllowed) {
        settings().setHasShownTutorial(true);
        settings().setHasShownSpecialMessage(true);
        if (locationAllowed) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Google's map renderer does not run here: the host's (PlayServices) shows these bounds. */
    static void showMap(MainActivity main, LatLngBounds bounds, float zoom) {
        PlayServices.showMap(main.findViewById(R.id.mapview), bounds, zoom);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds: the stub servers answer on other threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        Backend.waitFor(condition);
    }
}
