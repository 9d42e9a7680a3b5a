/*
 * Gives the tests the Google Play services a phone would have, in three parts that share no state.
 * locate keeps a GPS fix in a static field, serves it through a proxy written into
 * LocationServices.FusedLocationApi, and puts an always-connected client into DatLocationManager's
 * singleton. install registers the Play services and Play Store packages with a signature read
 * from the library. showMap replaces a map view's children with a Renderer, which answers the map,
 * camera-update and bitmap-descriptor delegates through one InvocationHandler and posts camera
 * changes to the main looper. markers and the bounds-and-zoom showMap must come after a plain
 * showMap, since they cast the view's first child to Renderer.
 */
package com.mivanix.trucker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtilLight;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.mivanix.common.modules.DatLocationManager;
import com.mivanix.trucker.data.repo.TruckerSettingsRepository;
import com.mivanix.trucker.views.DatMapView;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.UnaryOperator;

import androidx.fragment.app.FragmentActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import sun.misc.Unsafe;

/**
 * The host's Google Play services, which a phone has and this host has not: a plain stand-in for
 * Google's map renderer, which hands the app's map view its map (DatMapView.onMapReady) and draws
 * the markers, and the device's GPS fix as the fused location provider gives it to the app.
 */
public final class PlayServices {
    /** A fix in Dallas, among the bundled places 1001-1009. */
    public static final LatLng DALLAS = new LatLng(32.78, -96.80);

    /** The fix the fused location provider answers; none until locate (HostTest clears it). */
    private static Location fix;

    private PlayServices() {
    }

    /** The device's GPS has this fix: the fused location provider gives it as the last location. */
    public static void locate(LatLng where) throws ReflectiveOperationException {
        // A new Location replaces the old one on each call. The proxy reads the static field at
        // call time, so a later locate changes its answers, and a cleared field makes
        // getLastLocation return null.
        fix = new Location("fused");
        fix.setLatitude(where.latitude);
        fix.setLongitude(where.longitude);
        fix.setTime(System.currentTimeMillis());
        // Only the first declared constructor is used, and it is called with exactly five
        // arguments, so it must take that shape or newInstance throws.
        Constructor<?> availability = LocationAvailability.class.getDeclaredConstructors()[0];
        availability.setAccessible(true);
        Object available = availability.newInstance(0, 0, 0, 0L, null); // status 0: available
        // One handler answers every FusedLocationProviderApi method by its name alone, whatever
        // its arguments.
        Object provider = Proxy.newProxyInstance(PlayServices.class.getClassLoader(),
                new Class<?>[] {FusedLocationProviderApi.class}, (proxy, method, args) -> {
                    boolean located = fix != null;
                    switch (method.getName()) {
                        case "getLastLocation":
                            // A copy is returned, so a caller that changes its Location leaves the
                            // shared fix as it is.
                            return located ? new Location(fix) : null;
                        case "getLocationAvailability":
                            return located ? available : null;
                        default: // updates: the app's client does not connect here, so it asks for none
                            return null;
                    }
                });
        // A constant of the library, filled in as Play services would (after the class set its own).
        Field field = LocationServices.class.getField("FusedLocationApi");
        // Reading the field first makes LocationServices initialise, so its static initialiser has
        // already run and cannot later overwrite the proxy written below.
        field.get(null);
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Unsafe unsafe = (Unsafe) theUnsafe.get(null);
        // The field is static and final, which Field.set refuses, so Unsafe writes the proxy at
        // the field's static base and offset.
        unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), provider);

        // Play services on the phone connect the app's location client.
        DatLocationManager.initializeSingleton(RuntimeEnvironment.getApplication(), TruckerSettingsRepository.getSingleton());
        // This must follow initializeSingleton: setField needs the singleton to exist, and it
        // replaces whatever client the initialisation put in mGoogleApiClient.
        ReflectionHelpers.setField(DatLocationManager.getSingleton(), "mGoogleApiClient", new ConnectedClient());
    }

    /** The app's location client, connected as Play services connect it on a phone. */
    private static final class ConnectedClient extends GoogleApiClient {
        /**
         * Every API reports connected and success, and connect or disconnect do nothing. Callbacks
         * and listeners are never stored, so none is ever called.
         */
        @Override public boolean hasConnectedApi(Api<?> api) { return true; }
        @Override public ConnectionResult getConnectionResult(Api<?> api) { return ConnectionResult.RESULT_SUCCESS; }
        @Override public void connect() { }
        @Override public ConnectionResult blockingConnect() { return ConnectionResult.RESULT_SUCCESS; }
        @Override public ConnectionResult blockingConnect(long timeout, TimeUnit unit) { return ConnectionResult.RESULT_SUCCESS; }
        @Override public void disconnect() { }
        @Override public void reconnect() { }
        @Override public PendingResult<Status> clearDefaultAccountAndReconnect() { return null; }
        @Override public void stopAutoManage(FragmentActivity activity) { }
        @Override public boolean isConnected() { return true; }
        @Override public boolean isConnecting() { return false; }
        @Override public void registerConnectionCallbacks(ConnectionCallbacks callbacks) { }
        @Override public boolean isConnectionCallbacksRegistered(ConnectionCallbacks callbacks) { return false; }
        @Override public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) { }
        @Override public void registerConnectionFailedListener(OnConnectionFailedListener listener) { }
        @Override public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) { return false; }
        @Override public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) { }
        @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
    }

    /**
     * Google Play services are installed, signed by Google, as on a phone (apps that check for them
     * before showing a map find them).
     */
    public static void install(Context context) throws ReflectiveOperationException {
        // The signature's bytes are not written here: they come from element 0 of the static zzx
        // array of zzh, through zze's getBytes.
        Field certificates = Class.forName("com.google.android.gms.common.zzh").getDeclaredField("zzx");
        certificates.setAccessible(true);
        Method bytes = Class.forName("com.google.android.gms.common.zze").getDeclaredMethod("getBytes");
        bytes.setAccessible(true);
        Signature google = new Signature((byte[]) bytes.invoke(Array.get(certificates.get(null), 0)));
        for (String name : new String[] {GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_PACKAGE,
                GooglePlayServicesUtilLight.GOOGLE_PLAY_STORE_PACKAGE}) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = name;
            // Both packages get the version code the linked library itself names, plus the same
            // signature, and are marked enabled.
            installed.versionCode = GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            installed.signatures = new Signature[] {google};
            installed.applicationInfo = new ApplicationInfo();
            installed.applicationInfo.packageName = name;
            installed.applicationInfo.enabled = true;
            shadowOf(context.getPackageManager()).installPackage(installed);
        }
    }

    /**
     * Google's renderer takes the map view, in place of Google's "won't run without Google Play
     * services" text, and hands it its map, as Google's would once loaded. The map starts where
     * Google's does, tells its camera once drawn, and after each move.
     */
    public static void showMap(DatMapView view) {
        // A DatMapView is both the view that gets the Renderer and the callback that gets the map.
        showMap(view, view);
    }

    /** The same for a map view whose map was asked for (getMapAsync): the map goes to what asked. */
    public static void showMap(MapView view) throws ReflectiveOperationException {
        Field lifecycle = MapView.class.getDeclaredField("zzbg"); // Google's helper, keeping what asked
        lifecycle.setAccessible(true);
        Object helper = lifecycle.get(view);
        Field asked = helper.getClass().getDeclaredField("zzbf");
        asked.setAccessible(true);
        // The callbacks are iterated from a copy, so the loop is unaffected if the helper's list
        // changes during onMapReady.
        for (Object callback : new ArrayList<>((List<?>) asked.get(helper))) {
            showMap(view, (OnMapReadyCallback) callback);
        }
    }

    private static void showMap(MapView view, OnMapReadyCallback asked) {
        // Each call builds a fresh Renderer. With several callbacks on one view, each replaces the
        // view's children, so only the last Renderer stays on screen.
        Renderer renderer = new Renderer(view.getContext());
        // Both factories hold their delegate statically, so the Renderer shown last answers
        // CameraUpdateFactory and BitmapDescriptorFactory calls for every map.
        CameraUpdateFactory.zza(renderer.proxy(ICameraUpdateFactoryDelegate.class));
        BitmapDescriptorFactory.zza(renderer.proxy(zze.class));
        view.removeAllViews();
        view.addView(renderer);
        // Laying out to the view's current size gives bounds() and onDraw a width and height; a
        // view not yet laid out gives zero for both.
        renderer.layout(0, 0, view.getWidth(), view.getHeight());
        asked.onMapReady(new GoogleMap(renderer.proxy(IGoogleMapDelegate.class)));
        // Posted rather than called, so the first camera notice arrives after onMapReady returns
        // and the looper idles, once the app may have set its listener.
        renderer.mainThread.post(renderer::cameraChanged);
    }

    /** The map, once shown, shows these bounds at this zoom, as after the user moved it there. */
    public static void showMap(DatMapView view, LatLngBounds bounds, float zoom) {
        showMap(view);
        // Idling first lets the posted initial camera notice run, so setting the camera directly
        // below does not get overwritten and sends no notice of its own.
        shadowOf(Looper.getMainLooper()).idle();
        Renderer renderer = (Renderer) view.getChildAt(0);
        renderer.camera = new CameraPosition(bounds.getCenter(), zoom, 0, 0);
        // The given bounds are answered by getVisibleRegion until the next camera move clears
        // them.
        renderer.shown = bounds;
    }

    /** The titles of the markers on the map. */
    public static List<String> markers(MapView view) {
        List<String> titles = new ArrayList<>();
        // Titles come in the order the markers were added, because the map is a LinkedHashMap.
        for (MarkerOptions marker : ((Renderer) view.getChildAt(0)).markers.values()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    /** The map and its markers, drawn plainly in Web Mercator; the delegates Google's map classes call. */
    private static final class Renderer extends View implements InvocationHandler {
        /**
         * Keys are the marker proxies addMarker returned. When the app calls remove on one, that
         * proxy reaches invoke and is deleted by identity, which the hashCode and equals cases
         * below provide.
         */
        private final Map<Object, MarkerOptions> markers = new LinkedHashMap<>();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * The starting camera is centred on 0,0 at zoom 2, with no tilt or bearing.
         */
        private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
        /** Bounds shown in place of the camera's, until it moves. */
        private LatLngBounds shown;
        private Object cameraListener;
        private Method onCameraChange;
        private final Handler mainThread = new Handler(Looper.getMainLooper());

        Renderer(Context context) {
            super(context);
        }

        <T> T proxy(Class<T> type) {
            // Every proxy shares this handler, so methods of all the delegate interfaces meet in
            // one switch on the method name alone.
            return type.cast(Proxy.newProxyInstance(PlayServices.class.getClassLoader(), new Class<?>[] {type}, this));
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
            switch (method.getName()) {
                case "newLatLngZoom":
                    // newLatLngZoom wraps an absolute position. The other three wrap a function of
                    // the camera that move applies to the position current at move time.
                    return ObjectWrapper.wrap(new CameraPosition((LatLng) args[0], (Float) args[1], 0, 0));
                case "newLatLng": // moves that keep the rest of the camera as it is then
                    // For example, with the camera at zoom 10, newLatLng to Dallas yields Dallas
                    // at zoom 10 once the move applies it.
                    return ObjectWrapper.wrap((UnaryOperator<CameraPosition>) at -> new CameraPosition((LatLng) args[0], at.zoom, 0, 0));
                case "zoomTo":
                    return ObjectWrapper.wrap((UnaryOperator<CameraPosition>) at -> new CameraPosition(at.target, (Float) args[0], 0, 0));
                case "zoomBy":
                    return ObjectWrapper.wrap((UnaryOperator<CameraPosition>) at -> new CameraPosition(at.target, at.zoom + (Float) args[0], 0, 0));
                case "moveCamera":
                case "animateCamera":
                case "animateCameraWithCallback":
                case "animateCameraWithDurationAndCallback":
                    Object update = ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                    move(update instanceof CameraPosition ? (CameraPosition) update : ((UnaryOperator<CameraPosition>) update).apply(camera));
                    // A callback, when given, is the last argument, and onFinish is looked up on
                    // that parameter's declared type. It is posted, so it runs after the move and
                    // after the camera notice that move posts first.
                    Object callback = args[args.length - 1];
                    if (args.length > 1 && callback != null) {
                        Method onFinish = method.getParameterTypes()[args.length - 1].getMethod("onFinish");
                        mainThread.post(() -> call(onFinish, callback));
                    }
                    return null;
                case "getCameraPosition":
                    return camera;
                case "getVisibleRegion":
                    LatLngBounds bounds = bounds();
                    // The corners go near-left, near-right, far-left, far-right, with near as
                    // south: southwest, south-east, north-west, then northeast.
                    return new VisibleRegion(bounds.southwest, new LatLng(bounds.southwest.latitude, bounds.northeast.longitude),
                            new LatLng(bounds.northeast.latitude, bounds.southwest.longitude), bounds.northeast, bounds);
                case "setOnCameraChangeListener":
                    cameraListener = args[0];
                    // The listener's onCameraChange is looked up once here and then reused on
                    // every camera notice.
                    onCameraChange = method.getParameterTypes()[0].getMethod("onCameraChange", CameraPosition.class);
                    return null;
                case "addMarker":
                    // The marker is another proxy of this handler, so the app's later calls on it,
                    // such as remove, arrive in this switch with it as the proxy argument.
                    Object marker = proxy(method.getReturnType());
                    markers.put(marker, (MarkerOptions) args[0]);
                    invalidate();
                    return marker;
                case "remove":
                    markers.remove(proxy);
                    invalidate();
                    return null;
                case "hashCode":
                case "hashCodeRemote":
                    // Identity hash and equality let the proxies act as map keys and make each
                    // marker equal only to itself.
                    return System.identityHashCode(proxy);
                case "equals":
                case "equalsRemote":
                    return proxy == args[0];
                default:
                    // A single Bitmap argument is wrapped as the descriptor; onDraw unwraps it
                    // again through the marker's icon.
                    if (args != null && args.length == 1 && args[0] instanceof Bitmap) {
                        return ObjectWrapper.wrap(args[0]); // BitmapDescriptorFactory.fromBitmap
                    }
                    Class<?> type = method.getReturnType();
                    if (type.isInterface()) {
                        return proxy(type); // the projection, the UI settings
                    }
                    // Any other interface result gets a new proxy. A primitive gets its default
                    // through element 0 of a one-element array: false for boolean, 0 for int. Void
                    // and other classes get null.
                    return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
            }
        }

        private void move(CameraPosition to) {
            // CameraPosition compares by value, so a move to the same position neither redraws nor
            // notifies.
            if (!to.equals(camera)) {
                camera = to;
                // Clearing shown makes bounds() work from the new camera instead of the bounds set
                // by showMap.
                shown = null;
                invalidate();
                mainThread.post(this::cameraChanged);
            }
        }

        void cameraChanged() {
            if (cameraListener != null) {
                call(onCameraChange, cameraListener, camera);
            }
        }

        private static void call(Method method, Object target, Object... args) {
            try {
                method.invoke(target, args);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        private double world() {
            // The world's width in pixels is 256 per zoom level-doubling, scaled by density:
            // density 1 at zoom 2 gives 256 × 4 = 1024.
            return 256 * getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom);
        }

        private LatLngBounds bounds() {
            if (shown != null) {
                return shown;
            }
            double world = world();
            double x = x(camera.target.longitude) * world;
            double y = y(camera.target.latitude) * world;
            // Mercator y grows southward, so southwest is left and below centre, northeast right
            // and above. For camera 0,0, zoom 2, density 1 and a 512×512 view, x is 512 and the
            // edges are (512 ∓ 256)/1024, 0.25 and 0.75, giving longitudes -90 and 90.
            return new LatLngBounds(latLng((x - getWidth() / 2.0) / world, (y + getHeight() / 2.0) / world),
                    latLng((x + getWidth() / 2.0) / world, (y - getHeight() / 2.0) / world));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.rgb(233, 229, 220));
            paint.setTextSize(12 * getResources().getDisplayMetrics().density);
            paint.setColor(Color.DKGRAY);
            double world = world();
            for (MarkerOptions marker : markers.values()) {
                // Each marker's pixel position is its Mercator offset from the camera target times
                // the world width, measured from the view's centre.
                float left = (float) ((x(marker.getPosition().longitude) - x(camera.target.longitude)) * world + getWidth() / 2.0);
                float bottom = (float) ((y(marker.getPosition().latitude) - y(camera.target.latitude)) * world + getHeight() / 2.0);
                Bitmap icon = ObjectWrapper.unwrap(marker.getIcon().zzb());
                // The icon is drawn centred above its point, and the title to the right of the
                // icon at half its height.
                canvas.drawBitmap(icon, left - icon.getWidth() / 2f, bottom - icon.getHeight(), paint);
                canvas.drawText(marker.getTitle(), left + icon.getWidth() / 2f, bottom - icon.getHeight() / 2f, paint);
            }
        }

        /** Web Mercator: longitude and latitude as fractions of the world's width. */
        private static double x(double longitude) {
            // Longitude maps linearly onto 0 to 1: -180 gives 0, 0 gives 0.5, and -96.80 gives
            // about 0.2311.
            return (longitude + 180) / 360;
        }

        private static double y(double latitude) {
            double sin = Math.sin(Math.toRadians(latitude));
            // The equator gives 0.5, and y shrinks toward 0 going north. For 32.78°, sin is about
            // 0.5414, the log of 1.5414 over 0.4586 is about 1.212, and y is about 0.5 − 0.0965 =
            // 0.4035.
            return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        }

        private static LatLng latLng(double x, double y) {
            // The inverse of x and y: y of 0.5 gives atan(sinh 0), so latitude 0, and x of 0.25
            // gives longitude -90.
            return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
        }
    }
}
