package com.mivanix.trucker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.mivanix.trucker.views.DatMapView;
import com.mivanix.trucker.views.TargetSdkLocationManager;
import com.mivanix.trucker.views.activities.LauncherActivity;
import com.mivanix.trucker.views.activities.LoginActivity;
import com.mivanix.trucker.views.activities.MainActivity;
import com.mivanix.trucker.views.activities.SpecialMessageActivity;
import com.mivanix.trucker.views.activities.TutorialActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start (README): the stub servers, then the program as Android runs it: TruckerApplication,
 * the launcher activity, and each activity it leads to: the main screen, which sends a signed-out
 * user to login, the hosted login page (Browser), and the main screen again, with a new user's first
 * run. Prints what each screen shows; then, with the host's map renderer and GPS fix (PlayServices),
 * the places the map shows around the fix and the List tab's rows, and writes a screenshot of the
 * map screen to target/start-screen.png.
 */
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TargetSdkLocationManager.class)
public class StartProgram extends HostTest {

    @Test
    public void start() throws Exception {
        Backend.start();
        Browser.install();
        PlayServices.locate(PlayServices.DALLAS);
        List<Class<?>> shown = new ArrayList<>();
        Activity screen = show(shown, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LauncherActivity.class)).get();
        screen = show(shown, Browser.nextStarted(screen)).get();
        screen = show(shown, Browser.nextStarted(screen)).get();
        ActivityController<? extends Activity> main = show(shown, Browser.completeLogin(screen));
        firstRun(shown, main);

        DatMapView map = main.get().findViewById(R.id.mapview);
        PlayServices.showMap(map);
        Backend.waitFor(() -> !PlayServices.markers(map).isEmpty());
        System.out.println("== map around the GPS fix: " + PlayServices.markers(map));
        screenshot(main.get(), new File("target", "start-screen.png"));
        ((TabLayout) main.get().findViewById(R.id.sliding_tabs)).getTabAt(1).select();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        System.out.println("== list tab: " + visibleTexts(main.get().findViewById(R.id.list)));
        assertEquals(List.of(LauncherActivity.class, MainActivity.class, LoginActivity.class, MainActivity.class,
                SpecialMessageActivity.class, TutorialActivity.class), shown);
    }

    /** Starts an activity as Android would, and prints what it shows. */
    private static ActivityController<? extends Activity> show(List<Class<?>> shown, Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        shown.add(type);
        System.out.println("== " + type.getSimpleName() + ": " + visibleTexts(screen.get().getWindow().getDecorView()));
        return screen;
    }

    /**
     * A new user's first run: the special message over the tutorial, which is skipped; back on the
     * main screen, its location prompt, which the user allows.
     */
    private static void firstRun(List<Class<?>> shown, ActivityController<? extends Activity> main) throws Exception {
        show(shown, Browser.nextStarted(main.get()));
        Intent tutorial = Browser.nextStarted(main.get());
        show(shown, tutorial).get().findViewById(R.id.tutorial_skip_button).performClick();
        shadowOf(main.get()).receiveResult(tutorial, Activity.RESULT_CANCELED, null);
        main.pause().resume();
        String[] location = Browser.nextStarted(main.get()).getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        main.get().onRequestPermissionsResult(123, location, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        main.pause().resume();
    }

    static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static void screenshot(Activity screen, File file) throws Exception {
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file.getAbsolutePath());
    }
}
