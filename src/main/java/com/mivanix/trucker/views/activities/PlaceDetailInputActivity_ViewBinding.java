/*
 * Binds a PlaceDetailInputActivity's layout views to its fields and wires six undo controls to its
 * click handlers, then undoes both in unbind. The constructor looks up each view by id under a
 * root view, casts it to the field's type and assigns it to the activity. The undo views are never
 * stored on the activity; this class keeps them in its own fields so unbind can detach their
 * listeners. unbind may run only once after construction, and a second call throws.
 */
package com.mivanix.trucker.views.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivanix.trucker.R;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

public class PlaceDetailInputActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; unbind nulls it, and a null value is how a repeated
   * unbind is detected.
   */
  private PlaceDetailInputActivity target;

  /**
   * Holds the view bound to onClickBasicInfoUndo so unbind can clear its listener; each of the
   * other five view fields does the same for one undo handler.
   */
  private View view2131296702;

  private View view2131296565;

  private View view2131296661;

  private View view2131296253;

  private View view2131296386;

  private View view2131296562;

  @UiThread
  public PlaceDetailInputActivity_ViewBinding(PlaceDetailInputActivity target) {
    // Searches from the window's decor view, so every id must exist somewhere in the activity's
    // whole window hierarchy; the content view has to be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlaceDetailInputActivity_ViewBinding(final PlaceDetailInputActivity target, View source) {
    this.target = target;

    View view;
    // Every lookup is required: findRequiredView fails with the quoted description when the id is
    // absent, and castView fails when the view is not of the given class. A layout change that
    // drops or retypes a view therefore fails here rather than leaving a null field.
    view = Utils.findRequiredView(source, R.id.rootView, "field 'mRootView'");
    target.mRootView = Utils.castView(view, R.id.rootView, "field 'mRootView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = Utils.castView(view, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.scrollview, "field 'mScrollview'");
    target.mScrollview = Utils.castView(view, R.id.scrollview, "field 'mScrollview'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.fab_cancel, "field 'mFabCancel'");
    // The cancel control is cast to the clans FloatingActionMenu, not a button, so the layout
    // element must be that menu type.
    target.mFabCancel = Utils.castView(view, R.id.fab_cancel, "field 'mFabCancel'", FloatingActionMenu.class);
    view = Utils.findRequiredView(source, R.id.fab_save, "field 'mFabSave'");
    target.mFabSave = Utils.castView(view, R.id.fab_save, "field 'mFabSave'", FloatingActionButton.class);
    view = Utils.findRequiredView(source, R.id.name, "field 'mName'");
    target.mName = Utils.castView(view, R.id.name, "field 'mName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.interstate_value, "field 'mInterstate'");
    target.mInterstate = Utils.castView(view, R.id.interstate_value, "field 'mInterstate'", EditText.class);
    view = Utils.findRequiredView(source, R.id.phone_number_value, "field 'mPhoneNumber'");
    target.mPhoneNumber = Utils.castView(view, R.id.phone_number_value, "field 'mPhoneNumber'", EditText.class);
    view = Utils.findRequiredView(source, R.id.street, "field 'mStreet'");
    target.mStreet = Utils.castView(view, R.id.street, "field 'mStreet'", EditText.class);
    view = Utils.findRequiredView(source, R.id.city, "field 'mCity'");
    target.mCity = Utils.castView(view, R.id.city, "field 'mCity'", EditText.class);
    view = Utils.findRequiredView(source, R.id.state, "field 'mState'");
    target.mState = Utils.castView(view, R.id.state, "field 'mState'", EditText.class);
    view = Utils.findRequiredView(source, R.id.email, "field 'mEmail'");
    target.mEmail = Utils.castView(view, R.id.email, "field 'mEmail'", EditText.class);
    view = Utils.findRequiredView(source, R.id.website, "field 'mWebsite'");
    target.mWebsite = Utils.castView(view, R.id.website, "field 'mWebsite'", EditText.class);
    view = Utils.findRequiredView(source, R.id.where_to_park, "field 'mWhereToPark'");
    target.mWhereToPark = Utils.castView(view, R.id.where_to_park, "field 'mWhereToPark'", EditText.class);
    // Click-only bindings: the view is kept here for unbind, and nothing is assigned on the
    // activity.
    view = Utils.findRequiredView(source, R.id.basic_info_undo, "method 'onClickBasicInfoUndo'");
    view2131296702 = view;
    // The handler ignores the clicked view p0 and calls the activity method directly; the
    // debouncing base class drops a click that follows another one too quickly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBasicInfoUndo();
      }
    });
    view = Utils.findRequiredView(source, R.id.fuelUndo, "method 'onClickFuelUndo'");
    view2131296565 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFuelUndo();
      }
    });
    view = Utils.findRequiredView(source, R.id.parkingUndo, "method 'onClickParkingUndo'");
    view2131296661 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickParkingUndo();
      }
    });
    view = Utils.findRequiredView(source, R.id.amenitiesUndo, "method 'onClickAmenitiesUndo'");
    view2131296253 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAmenitiesUndo();
      }
    });
    view = Utils.findRequiredView(source, R.id.document_services_undo, "method 'onClickDocumentServicesUndo'");
    view2131296386 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDocumentServicesUndo();
      }
    });
    view = Utils.findRequiredView(source, R.id.food_undo, "method 'onClickFoodUndo'");
    view2131296562 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFoodUndo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target to a local before clearing the field, so the nulling below still reaches the
    // activity.
    PlaceDetailInputActivity target = this.target;
    // A null target means unbind already ran, so a repeat call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, so activity code must not touch them once
    // unbound.
    target.mRootView = null;
    target.mToolbar = null;
    target.mScrollview = null;
    target.mFabCancel = null;
    target.mFabSave = null;
    target.mName = null;
    target.mInterstate = null;
    target.mPhoneNumber = null;
    target.mStreet = null;
    target.mCity = null;
    target.mState = null;
    target.mEmail = null;
    target.mWebsite = null;
    target.mWhereToPark = null;

    // Removing each listener drops the anonymous listener's reference back to the activity before
    // the field itself is cleared.
    view2131296702.setOnClickListener(null);
    view2131296702 = null;
    view2131296565.setOnClickListener(null);
    view2131296565 = null;
    view2131296661.setOnClickListener(null);
    view2131296661 = null;
    view2131296253.setOnClickListener(null);
    view2131296253 = null;
    view2131296386.setOnClickListener(null);
    view2131296386 = null;
    view2131296562.setOnClickListener(null);
    view2131296562 = null;
  }
}
