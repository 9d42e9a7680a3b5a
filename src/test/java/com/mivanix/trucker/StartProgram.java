package com.mivanix.trucker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivanix.trucker.views.activities.LauncherActivity;
import com.mivanix.trucker.views.activities.LoginActivity;
import com.mivanix.trucker.views.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (README): the stub servers, then the program as Android runs it: TruckerApplication,
 * the launcher activity, and each activity it leads to: the main screen, which sends a signed-out
 * user to login, the hosted login page (Browser), and the main screen again. Prints what each screen
 * shows and writes a screenshot of the last one to target/start-screen.png.
 */
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram extends HostTest {

    @Test
    public void start() throws Exception {
        Backend.start();
        Browser.install();
        List<Class<?>> shown = new ArrayList<>();
        Activity screen = show(shown, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LauncherActivity.class));
        screen = show(shown, Browser.nextStarted(screen));
        screen = show(shown, Browser.nextStarted(screen));
        screen = show(shown, Browser.completeLogin(screen));
        screenshot(screen, new File("target", "start-screen.png"));
        assertEquals(List.of(LauncherActivity.class, MainActivity.class, LoginActivity.class, MainActivity.class), shown);
    }

    /** Starts an activity as Android would, and prints what it shows. */
    private static Activity show(List<Class<?>> shown, Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shown.add(type);
        System.out.println("== " + type.getSimpleName() + ": " + visibleTexts(screen.getWindow().getDecorView()));
        return screen;
    }

    private static List<String> visibleTexts(View view) {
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
