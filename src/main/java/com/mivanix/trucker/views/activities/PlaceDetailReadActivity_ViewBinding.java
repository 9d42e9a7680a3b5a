/*
 * Binds the read-only place screen's edit button to the activity's mEditFab field and sends its
 * debounced clicks to onClickEditFab. unbind reverses both steps and may be called only once.
 */
package com.mivanix.trucker.views.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivanix.trucker.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class PlaceDetailReadActivity_ViewBinding implements Unbinder {
  private PlaceDetailReadActivity target;

  private View view2131296492;

  @UiThread
  public PlaceDetailReadActivity_ViewBinding(PlaceDetailReadActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlaceDetailReadActivity_ViewBinding(final PlaceDetailReadActivity target, View source) {
    this.target = target;

    View view;
    // The same view is both a field and a click source, so one lookup serves both. Here the button
    // is the Material Components FloatingActionButton, not the clans one.
    view = Utils.findRequiredView(source, R.id.edit_fab, "field 'mEditFab' and method 'onClickEditFab'");
    target.mEditFab = Utils.castView(view, R.id.edit_fab, "field 'mEditFab'", FloatingActionButton.class);
    view2131296492 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditFab();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaceDetailReadActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditFab = null;

    view2131296492.setOnClickListener(null);
    view2131296492 = null;
  }
}
