package com.mivanix.trucker.views;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IProjectionDelegate;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;
import com.mivanix.common.data.repos.AuthSettingsRepository;
import com.mivanix.common.gateways.AuthGateway;
import com.mivanix.trucker.Backend;
import com.mivanix.trucker.R;
import com.mivanix.trucker.TruckerSettings;
import com.mivanix.trucker.data.repo.TruckerSettingsRepository;
import com.mivanix.trucker.gateways.TruckerUserGateway;
import com.mivanix.trucker.models.TruckerUser;
import com.mivanix.trucker.views.activities.MainActivity;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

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

    /** Google's map renderer does not run here: the map view gets a map showing these bounds. */
    static void showMap(MainActivity main, LatLngBounds bounds, float zoom) {
        InvocationHandler map = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                switch (method.getName()) {
                    case "getCameraPosition":
                        return new CameraPosition(bounds.getCenter(), zoom, 0, 0);
                    case "getProjection":
                        return Proxy.newProxyInstance(getClass().getClassLoader(),
                                new Class<?>[] {IProjectionDelegate.class}, this);
                    case "getVisibleRegion":
                        return new VisibleRegion(bounds.southwest, bounds.southwest, bounds.northeast,
                                bounds.northeast, bounds);
                    default:
                        Class<?> type = method.getReturnType();
                        return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
                }
            }
        };
        ReflectionHelpers.setField(main.findViewById(R.id.mapview), "mMap", new GoogleMap((IGoogleMapDelegate)
                Proxy.newProxyInstance(Screens.class.getClassLoader(), new Class<?>[] {IGoogleMapDelegate.class}, map)));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds: the stub servers answer on other threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        Backend.waitFor(condition);
    }
}
