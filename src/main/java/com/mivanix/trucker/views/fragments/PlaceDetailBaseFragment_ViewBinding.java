/*
 * Binds the label and unknown TextViews of a PlaceDetailBaseFragment from its inflated view,
 * throwing if either id is missing or has the wrong type. unbind clears both fields and the target
 * reference, so a second unbind throws IllegalStateException.
 */
package com.mivanix.trucker.views.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivanix.trucker.R;

public class PlaceDetailBaseFragment_ViewBinding implements Unbinder {
  private PlaceDetailBaseFragment target;

  public PlaceDetailBaseFragment_ViewBinding(PlaceDetailBaseFragment target, View source) {
    this.target = target;

    target.mLabelControl = Utils.findRequiredViewAsType(source, R.id.label, "field 'mLabelControl'", TextView.class);
    target.mUnknown = Utils.findRequiredViewAsType(source, R.id.unknown, "field 'mUnknown'", TextView.class);
  }

  @Override
  public void unbind() {
    PlaceDetailBaseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLabelControl = null;
    target.mUnknown = null;
  }
}
