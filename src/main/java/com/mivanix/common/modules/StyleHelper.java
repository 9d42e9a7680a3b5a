package com.mivanix.common.modules;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.CheckedTextView;

import androidx.core.content.ContextCompat;

import com.mivanix.common.R;

/**
 * Sizes and colours shared by the app's views.
 */
public class StyleHelper {

    /**
     * Uses the screen density, e.g. 200 dp on a density of 2.0 gives 400 px.
     */
    public static float densityPixelsToPixels(int dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * 0 when the system declares no status bar height.
     */
    public static int getStatusBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Colours the check mark by its state: highlighted when checked, gray when not, from the light
     * or the dark palette.
     */
    public static void tintCheckedTextView(Context context, CheckedTextView view, boolean light) {
        int colorId;
        if (view.isChecked()) {
            colorId = light ? R.color.LightPrimary : R.color.DarkHighlighted;
        } else {
            colorId = light ? R.color.LightGray : R.color.DarkGray;
        }
        Drawable checkMark = view.getCheckMarkDrawable();
        if (checkMark != null) {
            checkMark.mutate().setColorFilter(ContextCompat.getColor(context, colorId), PorterDuff.Mode.SRC_IN);
        }
    }
}
