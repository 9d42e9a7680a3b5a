/*
 * Extends the base binding to also bind the switch and route its checked changes to
 * onCheckChanged. view2131296847 keeps the switch so unbind can detach that listener before
 * clearing the field and letting the base binding clear the rest.
 */
package com.mivanix.trucker.views.fragments;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.internal.Utils;

import com.mivanix.trucker.R;

public class PlaceDetailSwitchFragment_ViewBinding extends PlaceDetailBaseFragment_ViewBinding {
  private PlaceDetailSwitchFragment target;

  private View view2131296847;

  public PlaceDetailSwitchFragment_ViewBinding(final PlaceDetailSwitchFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A required view: a missing id throws, with a message naming both the field and the method.
    view = Utils.findRequiredView(source, R.id.switchControl, "field 'mSwitchControl' and method 'onCheckChanged'");
    target.mSwitchControl = Utils.castView(view, R.id.switchControl, "field 'mSwitchControl'", Switch.class);
    view2131296847 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onCheckChanged();
      }
    });
  }

  @Override
  public void unbind() {
    PlaceDetailSwitchFragment target = this.target;
    // Because target is cleared here, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitchControl = null;

    ((CompoundButton) view2131296847).setOnCheckedChangeListener(null);
    view2131296847 = null;

    super.unbind();
  }
}
