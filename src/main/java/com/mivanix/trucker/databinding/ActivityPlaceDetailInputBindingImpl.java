/*
 * Binds a place-detail input screen to a PlaceDetailViewModel in both directions. When the view
 * model reports a property change, onFieldChange sets one bit in a shared dirty mask, and the
 * rebind that follows runs executeBindings. That method copies the text properties into the inputs
 * and the two boolean flags into enabled states. In the other direction, one
 * InverseBindingListener per text input runs on each keystroke and writes the new text back
 * through the matching setter. All reads and writes of the dirty mask happen under the instance
 * lock, because notifications and the binding pass may run on different threads.
 */
package com.mivanix.trucker.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;

import com.mivanix.trucker.R;

/**
 * Holds the cached views of the inflated layout and the current view model. Every binding decision
 * goes through the dirty bitmask. Bit 0x1 marks the view model as replaced or wholly changed, and
 * bits 0x2 to 0x800 mark single properties. Bit 0x1000 is set only by invalidateAll and forces a
 * full rebind that also installs the text watchers.
 */
public class ActivityPlaceDetailInputBindingImpl extends ActivityPlaceDetailInputBinding  {

    /**
     * Null because the layout includes no other binding layouts, so mapBindings has no included
     * layouts to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each layout view id to its slot in the bindings array that the constructor casts from,
     * for views that carry an android:id but no binding expression.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Indices 11 to 50 come from this table. Slots 0 to 10 are left for the root and the views
        // that carry binding expressions, which mapBindings finds by tag instead.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.app_bar_layout, 11);
        sViewsWithIds.put(R.id.toolbar, 12);
        sViewsWithIds.put(R.id.scrollview, 13);
        sViewsWithIds.put(R.id.basic_info_undo, 14);
        sViewsWithIds.put(R.id.name_input, 15);
        sViewsWithIds.put(R.id.interstate_input, 16);
        sViewsWithIds.put(R.id.phone_input, 17);
        sViewsWithIds.put(R.id.street_input, 18);
        sViewsWithIds.put(R.id.city_input, 19);
        sViewsWithIds.put(R.id.state_input, 20);
        sViewsWithIds.put(R.id.email_input, 21);
        sViewsWithIds.put(R.id.website_input, 22);
        sViewsWithIds.put(R.id.twentyfourHours, 23);
        sViewsWithIds.put(R.id.fuelUndo, 24);
        sViewsWithIds.put(R.id.number_of_pumps_value, 25);
        sViewsWithIds.put(R.id.bulkDef, 26);
        sViewsWithIds.put(R.id.parkingUndo, 27);
        sViewsWithIds.put(R.id.has_parking, 28);
        sViewsWithIds.put(R.id.number_of_spots_value, 29);
        sViewsWithIds.put(R.id.pavement, 30);
        sViewsWithIds.put(R.id.has_electrification, 31);
        sViewsWithIds.put(R.id.paid, 32);
        sViewsWithIds.put(R.id.where_to_park_title, 33);
        sViewsWithIds.put(R.id.amenitiesUndo, 34);
        sViewsWithIds.put(R.id.number_of_service_bays_value, 35);
        sViewsWithIds.put(R.id.wifi, 36);
        sViewsWithIds.put(R.id.showers, 37);
        sViewsWithIds.put(R.id.laundry, 38);
        sViewsWithIds.put(R.id.scales, 39);
        sViewsWithIds.put(R.id.repair_service, 40);
        sViewsWithIds.put(R.id.truck_wash, 41);
        sViewsWithIds.put(R.id.trailer_wash, 42);
        sViewsWithIds.put(R.id.document_services_undo, 43);
        sViewsWithIds.put(R.id.permit_service, 44);
        sViewsWithIds.put(R.id.trip_pack, 45);
        sViewsWithIds.put(R.id.document_services, 46);
        sViewsWithIds.put(R.id.food_undo, 47);
        sViewsWithIds.put(R.id.has_restaurant, 48);
        sViewsWithIds.put(R.id.has_fast_food, 49);
        sViewsWithIds.put(R.id.fab_cancel, 50);
    }
    // Inverse Binding Event Handlers
    private InverseBindingListener cityandroidTextAttrChanged = new InverseBindingListener() {
        // Runs when the city field's text changes. The current text is pushed into the view model,
        // so a user edit becomes the view model's city. If no view model is set, the edit stays
        // only in the view.
        @Override
        public void onChange() {
            // Inverse of viewmodel.getCity()
            //         is viewmodel.setCity((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(city);
            // localize variables for thread safety
            com.mivanix.trucker.views.viewmodels.PlaceDetailViewModel viewmodel = mViewmodel;
            boolean viewmodelJavaLangObjectNull = false;

            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            // A null view model is skipped rather than treated as an error. Typing before
            // setViewmodel is called therefore changes nothing outside the EditText.
            if (viewmodelJavaLangObjectNull) {

                viewmodel.setCity(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    private InverseBindingListener emailandroidTextAttrChanged = new InverseBindingListener() {
        // Same shape as the city listener, but for the email field. Each keystroke reads the text
        // through getTextString and passes it to setEmail when a view model is present.
        @Override
        public void onChange() {
            // Inverse of viewmodel.getEmail()
            //         is viewmodel.setEmail((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(email);
            // localize variables for thread safety
            com.mivanix.trucker.views.viewmodels.PlaceDetailViewModel viewmodel = mViewmodel;
            boolean viewmodelJavaLangObjectNull = false;

            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {

                viewmodel.setEmail(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    private InverseBindingListener interstateValueandroidTextAttrChanged = new InverseBindingListener() {
        // Writes the interstate field's text back through setInterstate on each change, and drops
        // it when no view model is bound.
        @Override
        public void onChange() {
            // Inverse of viewmodel.getInterstate()
            //         is viewmodel.setInterstate((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(interstateValue);
            // localize variables for thread safety
            com.mivanix.trucker.views.viewmodels.PlaceDetailViewModel viewmodel = mViewmodel;
            boolean viewmodelJavaLangObjectNull = false;

            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {

                viewmodel.setInterstate(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    private InverseBindingListener nameandroidTextAttrChanged = new InverseBindingListener() {
        // Writes the name field's text back through setName on each change, and drops it when no
        // view model is bound.
        @Override
        public void onChange() {
            // Inverse of viewmodel.getName()
            //         is viewmodel.setName((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(name);
            // localize variables for thread safety
            com.mivanix.trucker.views.viewmodels.PlaceDetailViewModel viewmodel = mViewmodel;
            boolean viewmodelJavaLangObjectNull = false;

            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {

                viewmodel.setName(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    private InverseBindingListener phoneNumberValueandroidTextAttrChanged = new InverseBindingListener() {
        // Writes the phone number field's text back through setPhoneNumber on each change, and
        // drops it when no view model is bound.
        @Override
        public void onChange() {
            // Inverse of viewmodel.getPhoneNumber()
            //         is viewmodel.setPhoneNumber((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(phoneNumberValue);
            // localize variables for thread safety
            com.mivanix.trucker.views.viewmodels.PlaceDetailViewModel viewmodel = mViewmodel;
            boolean viewmodelJavaLangObjectNull = false;

            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {

                viewmodel.setPhoneNumber(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    private InverseBindingListener stateandroidTextAttrChanged = new InverseBindingListener() {
        // Writes the state field's text back through setState on each change, and drops it when no
        // view model is bound.
        @Override
        public void onChange() {
            // Inverse of viewmodel.getState()
            //         is viewmodel.setState((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(state);
            // localize variables for thread safety
            com.mivanix.trucker.views.viewmodels.PlaceDetailViewModel viewmodel = mViewmodel;
            boolean viewmodelJavaLangObjectNull = false;

            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {

                viewmodel.setState(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    private InverseBindingListener streetandroidTextAttrChanged = new InverseBindingListener() {
        // Writes the street field's text back through setStreet on each change, and drops it when
        // no view model is bound.
        @Override
        public void onChange() {
            // Inverse of viewmodel.getStreet()
            //         is viewmodel.setStreet((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(street);
            // localize variables for thread safety
            com.mivanix.trucker.views.viewmodels.PlaceDetailViewModel viewmodel = mViewmodel;
            boolean viewmodelJavaLangObjectNull = false;

            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {

                viewmodel.setStreet(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    private InverseBindingListener websiteandroidTextAttrChanged = new InverseBindingListener() {
        // Writes the website field's text back through setWebsite on each change, and drops it
        // when no view model is bound.
        @Override
        public void onChange() {
            // Inverse of viewmodel.getWebsite()
            //         is viewmodel.setWebsite((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(website);
            // localize variables for thread safety
            com.mivanix.trucker.views.viewmodels.PlaceDetailViewModel viewmodel = mViewmodel;
            boolean viewmodelJavaLangObjectNull = false;

            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {

                viewmodel.setWebsite(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    private InverseBindingListener whereToParkandroidTextAttrChanged = new InverseBindingListener() {
        // Writes the where-to-park field's text back through setWhereToPark on each change, and
        // drops it when no view model is bound. It is wired like the others, although this field's
        // enabled state is not tied to the editable flag.
        @Override
        public void onChange() {
            // Inverse of viewmodel.getWhereToPark()
            //         is viewmodel.setWhereToPark((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(whereToPark);
            // localize variables for thread safety
            com.mivanix.trucker.views.viewmodels.PlaceDetailViewModel viewmodel = mViewmodel;
            boolean viewmodelJavaLangObjectNull = false;

            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {

                viewmodel.setWhereToPark(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    // End Inverse Binding Event Handlers
    private long mDirtyFlags = -1L;

    /**
     * Public entry point used after inflation. mapBindings walks the root's view tree once and
     * fills an array of 51 slots, which the private constructor then casts into the typed view
     * fields.
     */
    public ActivityPlaceDetailInputBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 51, sIncludes, sViewsWithIds));
    }
    /**
     * Receives the filled bindings array. Each cast must match the actual view class at that slot,
     * or construction fails with a ClassCastException. The 1 passed to super is the number of
     * observable slots, and it matches the single slot 0 used by updateRegistration in
     * setViewmodel.
     */
    private ActivityPlaceDetailInputBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ImageButton) bindings[34]
            , (com.google.android.material.appbar.AppBarLayout) bindings[11]
            , (android.widget.ImageButton) bindings[14]
            , (android.widget.FrameLayout) bindings[26]
            , (android.widget.EditText) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[19]
            , (android.widget.FrameLayout) bindings[46]
            , (android.widget.ImageButton) bindings[43]
            , (android.widget.EditText) bindings[7]
            , (com.google.android.material.textfield.TextInputLayout) bindings[21]
            , (com.github.clans.fab.FloatingActionMenu) bindings[50]
            , (com.github.clans.fab.FloatingActionButton) bindings[10]
            , (android.widget.ImageButton) bindings[47]
            , (android.widget.ImageButton) bindings[24]
            , (android.widget.FrameLayout) bindings[31]
            , (android.widget.FrameLayout) bindings[49]
            , (android.widget.FrameLayout) bindings[28]
            , (android.widget.FrameLayout) bindings[48]
            , (com.google.android.material.textfield.TextInputLayout) bindings[16]
            , (android.widget.EditText) bindings[2]
            , (android.widget.FrameLayout) bindings[38]
            , (android.widget.EditText) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[15]
            , (android.widget.EditText) bindings[25]
            , (android.widget.EditText) bindings[35]
            , (android.widget.EditText) bindings[29]
            , (android.widget.FrameLayout) bindings[32]
            , (android.widget.ImageButton) bindings[27]
            , (android.widget.FrameLayout) bindings[30]
            , (android.widget.FrameLayout) bindings[44]
            , (com.google.android.material.textfield.TextInputLayout) bindings[17]
            , (android.widget.EditText) bindings[3]
            , (android.widget.FrameLayout) bindings[40]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[39]
            , (android.widget.ScrollView) bindings[13]
            , (android.widget.FrameLayout) bindings[37]
            , (android.widget.EditText) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[20]
            , (android.widget.EditText) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[18]
            , (androidx.appcompat.widget.Toolbar) bindings[12]
            , (android.widget.FrameLayout) bindings[42]
            , (android.widget.FrameLayout) bindings[45]
            , (android.widget.FrameLayout) bindings[41]
            , (android.widget.FrameLayout) bindings[23]
            , (android.widget.EditText) bindings[8]
            , (com.google.android.material.textfield.TextInputLayout) bindings[22]
            , (android.widget.EditText) bindings[9]
            , (android.widget.TextView) bindings[33]
            , (android.widget.FrameLayout) bindings[36]
            );
        // Replaces the lookup tags that mapBindings relied on, now that the views are cached in
        // fields. Some inputs receive a string resource as their tag, and the rest are cleared to
        // null.
        this.city.setTag(this.city.getResources().getString(R.string.city));
        this.email.setTag(this.email.getResources().getString(R.string.email));
        this.fabSave.setTag(null);
        this.interstateValue.setTag(null);
        this.name.setTag(this.name.getResources().getString(R.string.name));
        this.phoneNumberValue.setTag(this.phoneNumberValue.getResources().getString(R.string.phone_number));
        this.rootView.setTag(null);
        this.state.setTag(this.state.getResources().getString(R.string.state));
        this.street.setTag(null);
        this.website.setTag(null);
        this.whereToPark.setTag(null);
        // Links the root view to this binding object, so the binding can be found again from the
        // view hierarchy.
        setRootTag(root);
        // Marks everything dirty and requests the first binding pass. Without this call the inputs
        // would show no view model data and the text watchers would never be attached.
        invalidateAll();
    }

    /**
     * Overwrites the mask with 0x1000 instead of ORing it in, which drops any single-property
     * bits. Nothing is lost, because 0x1000 appears in every mask that executeBindings tests, so
     * each property is refreshed and the watchers are installed.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1000L;
        }
        requestRebind();
    }

    /**
     * Reports whether any dirty bit is still waiting for executeBindings. The mask field starts at
     * -1L, so a binding that has never run always reports pending.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // viewmodel
        if (4 == variableId) {
            setViewmodel((com.mivanix.trucker.views.viewmodels.PlaceDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable com.mivanix.trucker.views.viewmodels.PlaceDetailViewModel Viewmodel) {
        updateRegistration(0, Viewmodel);
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Announces that the binding's own variable changed, for anyone observing this binding
        // object. requestRebind then schedules executeBindings rather than running it immediately.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodel((com.mivanix.trucker.views.viewmodels.PlaceDetailViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Turns a view model property id into a dirty bit and returns true, which tells the base class
     * to schedule a rebind. Field id 0 is the view model's catch-all change and sets 0x1, like a
     * full replacement. Ids not listed here return false and are ignored. Example: a name change
     * arrives as id 9 and sets 0x4, and the next pass then refreshes only the name field.
     */
    private boolean onChangeViewmodel(com.mivanix.trucker.views.viewmodels.PlaceDetailViewModel Viewmodel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 2) { // editable place
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 9) { // name
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 11) { // interstate
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 3) { // phone number
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 7) { // street
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 5) { // city
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 10) { // state
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 12) { // email
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 1) { // website
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 6) { // where to park
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 8) { // fab enabled
            // The 0x800 bit feeds only fabSave's enabled state in executeBindings and touches none
            // of the text fields.
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        java.lang.String viewmodelCityGet = null;
        boolean viewmodelIsFabEnabled = false;
        java.lang.String viewmodelEmailGet = null;
        com.mivanix.trucker.views.viewmodels.PlaceDetailViewModel viewmodel = mViewmodel;
        java.lang.String viewmodelPhoneNumberGet = null;
        boolean viewmodelIsEditablePlace = false;
        java.lang.String viewmodelInterstateGet = null;
        java.lang.String viewmodelStateGet = null;
        java.lang.String viewmodelStreetGet = null;
        java.lang.String viewmodelWhereToParkGet = null;
        java.lang.String viewmodelWebsiteGet = null;
        java.lang.String viewmodelNameGet = null;

        // 0x1fff is the union of all 13 bits. Each getter below runs only when its own property
        // bit, 0x1 or 0x1000 is set. Example: a mask of 0x4 passes 0x1005 and reads getName, but
        // fails 0x1041 with a result of 0, so getCity is not called.
        if ((dirtyFlags & 0x1fffL) != 0) {


            if (((dirtyFlags & 0x1101L) != 0)) {
                    if (viewmodel != null) {
                        viewmodelEmailGet = viewmodel.getEmail();
                    }
            }
            if (((dirtyFlags & 0x1041L) != 0)) {
                    if (viewmodel != null) {
                        viewmodelCityGet = viewmodel.getCity();
                    }
            }
            if (((dirtyFlags & 0x1009L) != 0)) {
                    if (viewmodel != null) {
                        viewmodelInterstateGet = viewmodel.getInterstate();
                    }
            }
            // 0x1003 combines the editable bit 0x2 with the replace and full bits. The result
            // drives the enabled state of eight of the text inputs below.
            if (((dirtyFlags & 0x1003L) != 0)) {
                    if (viewmodel != null) {
                        viewmodelIsEditablePlace = viewmodel.isEditablePlace();
                    }
            }
            if (((dirtyFlags & 0x1081L) != 0)) {
                    if (viewmodel != null) {
                        viewmodelStateGet = viewmodel.getState();
                    }
            }
            if (((dirtyFlags & 0x1011L) != 0)) {
                    if (viewmodel != null) {
                        viewmodelPhoneNumberGet = viewmodel.getPhoneNumber();
                    }
            }
            if (((dirtyFlags & 0x1021L) != 0)) {
                    if (viewmodel != null) {
                        viewmodelStreetGet = viewmodel.getStreet();
                    }
            }
            if (((dirtyFlags & 0x1401L) != 0)) {
                    if (viewmodel != null) {
                        viewmodelWhereToParkGet = viewmodel.getWhereToPark();
                    }
            }
            // 0x1801 covers the fab-enabled bit 0x800, so only this getter and fabSave react to
            // that property.
            if (((dirtyFlags & 0x1801L) != 0)) {
                    if (viewmodel != null) {
                        viewmodelIsFabEnabled = viewmodel.isFabEnabled();
                    }
            }
            if (((dirtyFlags & 0x1201L) != 0)) {
                    if (viewmodel != null) {
                        viewmodelWebsiteGet = viewmodel.getWebsite();
                    }
            }
            if (((dirtyFlags & 0x1005L) != 0)) {
                    if (viewmodel != null) {
                        viewmodelNameGet = viewmodel.getName();
                    }
            }
        }
        // The editable flag is applied to eight inputs at once. whereToPark and fabSave are not in
        // this group, so changing that flag leaves them unaffected.
        if ((dirtyFlags & 0x1003L) != 0) {

            this.city.setEnabled(viewmodelIsEditablePlace);
            this.email.setEnabled(viewmodelIsEditablePlace);
            this.interstateValue.setEnabled(viewmodelIsEditablePlace);
            this.name.setEnabled(viewmodelIsEditablePlace);
            this.phoneNumberValue.setEnabled(viewmodelIsEditablePlace);
            this.state.setEnabled(viewmodelIsEditablePlace);
            this.street.setEnabled(viewmodelIsEditablePlace);
            this.website.setEnabled(viewmodelIsEditablePlace);
        }
        // The adapter's setText leaves the view untouched when the text is already equal. This
        // stops a loop in which a keystroke calls setCity, the view model notifies a change, and
        // the binding writes the same text back.
        if ((dirtyFlags & 0x1041L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.city, viewmodelCityGet);
        }
        // Only a full invalidation attaches the watchers, which normally means once, from the
        // constructor. The listener objects are final-like fields, so a later invalidateAll
        // attaches the same instances again. The three nulls leave out the before, on and after
        // text callbacks, so only the inverse listener gets notified.
        if ((dirtyFlags & 0x1000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.city, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, cityandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.email, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, emailandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.interstateValue, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, interstateValueandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.name, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, nameandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.phoneNumberValue, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, phoneNumberValueandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.state, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, stateandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.street, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, streetandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.website, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, websiteandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.whereToPark, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, whereToParkandroidTextAttrChanged);
        }
        // Each remaining block writes one property into its view. It is guarded by the same mask
        // that decided whether the getter ran, so a value is never written from a default that was
        // not refreshed.
        if ((dirtyFlags & 0x1101L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.email, viewmodelEmailGet);
        }
        // The save button's enabled state follows isFabEnabled and does not depend on the editable
        // flag.
        if ((dirtyFlags & 0x1801L) != 0) {

            this.fabSave.setEnabled(viewmodelIsFabEnabled);
        }
        if ((dirtyFlags & 0x1009L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.interstateValue, viewmodelInterstateGet);
        }
        if ((dirtyFlags & 0x1005L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, viewmodelNameGet);
        }
        if ((dirtyFlags & 0x1011L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.phoneNumberValue, viewmodelPhoneNumberGet);
        }
        if ((dirtyFlags & 0x1081L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.state, viewmodelStateGet);
        }
        if ((dirtyFlags & 0x1021L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.street, viewmodelStreetGet);
        }
        if ((dirtyFlags & 0x1201L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.website, viewmodelWebsiteGet);
        }
        // whereToPark receives its text like the other fields, and its inverse listener sends
        // edits back. Its enabled state is not bound anywhere in this class.
        if ((dirtyFlags & 0x1401L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.whereToPark, viewmodelWhereToParkGet);
        }
    }
}
