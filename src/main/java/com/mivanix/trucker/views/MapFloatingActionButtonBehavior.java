/*
 * Keeps a floating action button above the place_card view inside a CoordinatorLayout. It declares
 * a dependency on that view in addition to the default ones. Whenever a dependency changes, it
 * shifts the button up by that view's height plus its bottom margin.
 */
package com.mivanix.trucker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.mivanix.trucker.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MapFloatingActionButtonBehavior extends FloatingActionButton.Behavior {
    /**
     * This constructor signature lets the behavior be named in layout XML.
     */
    public MapFloatingActionButtonBehavior(Context context, AttributeSet attrs) {
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        return dependency.getId() == R.id.place_card || super.layoutDependsOn(parent, child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) dependency.getLayoutParams();
        // For example, a card 300 px tall with a 16 px bottom margin moves the button to
        // translationY -316.
        int bottomMargin = params.bottomMargin + dependency.getHeight();
        child.setTranslationY(-bottomMargin);
        return true;
    }
}
