/*
 * Gives typed access to the views of the activity_place_detail_input layout and holds the
 * PlaceDetailViewModel bound to it. The static inflate and bind methods go through ViewDataBinding
 * with either a supplied binding component or DataBindingUtil's default, and they return a
 * concrete subclass that receives the views through the protected constructor. Callers obtain an
 * instance from inflate or bind, then hand it a model through setViewmodel, which a subclass
 * implements.
 */
package com.mivanix.trucker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mivanix.trucker.views.viewmodels.PlaceDetailViewModel;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Abstract because setViewmodel has no body here; instances come only from the static inflate and
 * bind methods, which return the layout's concrete binding as this type.
 */
public abstract class ActivityPlaceDetailInputBinding extends ViewDataBinding {
    @NonNull
    public final ImageButton amenitiesUndo;

    @NonNull
    public final AppBarLayout appBarLayout;

    @NonNull
    public final ImageButton basicInfoUndo;

    @NonNull
    public final FrameLayout bulkDef;

    /**
     * Several EditText fields are paired with a TextInputLayout wrapper, as with city and
     * cityInput or phoneNumberValue and phoneInput. The wrapper is the Material component that
     * shows hints and errors, and the text is read from the EditText. numberOfPumpsValue,
     * numberOfServiceBaysValue, numberOfSpotsValue and whereToPark have no wrapper field.
     */
    @NonNull
    public final EditText city;

    @NonNull
    public final TextInputLayout cityInput;

    @NonNull
    public final FrameLayout documentServices;

    @NonNull
    public final ImageButton documentServicesUndo;

    @NonNull
    public final EditText email;

    @NonNull
    public final TextInputLayout emailInput;

    /**
     * fabCancel is a whole FloatingActionMenu, while fabSave is a single FloatingActionButton;
     * both types come from the clans fab library, not from Material.
     */
    @NonNull
    public final FloatingActionMenu fabCancel;

    @NonNull
    public final FloatingActionButton fabSave;

    @NonNull
    public final ImageButton foodUndo;

    @NonNull
    public final ImageButton fuelUndo;

    /**
     * These fields are typed only as FrameLayout, so anything inside them is reached through the
     * container and not through a field of this binding.
     */
    @NonNull
    public final FrameLayout hasElectrification;

    @NonNull
    public final FrameLayout hasFastFood;

    @NonNull
    public final FrameLayout hasParking;

    @NonNull
    public final FrameLayout hasRestaurant;

    @NonNull
    public final TextInputLayout interstateInput;

    @NonNull
    public final EditText interstateValue;

    @NonNull
    public final FrameLayout laundry;

    @NonNull
    public final EditText name;

    @NonNull
    public final TextInputLayout nameInput;

    @NonNull
    public final EditText numberOfPumpsValue;

    @NonNull
    public final EditText numberOfServiceBaysValue;

    @NonNull
    public final EditText numberOfSpotsValue;

    @NonNull
    public final FrameLayout paid;

    @NonNull
    public final ImageButton parkingUndo;

    @NonNull
    public final FrameLayout pavement;

    @NonNull
    public final FrameLayout permitService;

    @NonNull
    public final TextInputLayout phoneInput;

    @NonNull
    public final EditText phoneNumberValue;

    @NonNull
    public final FrameLayout repairService;

    /**
     * rootView is a RelativeLayout inside the layout; the root given to ViewDataBinding arrives
     * separately as _root, and this code does not tie the two together.
     */
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final FrameLayout scales;

    @NonNull
    public final ScrollView scrollview;

    @NonNull
    public final FrameLayout showers;

    @NonNull
    public final EditText state;

    @NonNull
    public final TextInputLayout stateInput;

    @NonNull
    public final EditText street;

    @NonNull
    public final TextInputLayout streetInput;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final FrameLayout trailerWash;

    @NonNull
    public final FrameLayout tripPack;

    @NonNull
    public final FrameLayout truckWash;

    @NonNull
    public final FrameLayout twentyfourHours;

    @NonNull
    public final EditText website;

    @NonNull
    public final TextInputLayout websiteInput;

    @NonNull
    public final EditText whereToPark;

    @NonNull
    public final TextView whereToParkTitle;

    @NonNull
    public final FrameLayout wifi;

    @Bindable
    protected PlaceDetailViewModel mViewmodel;

    /**
     * _bindingComponent, _root and _localFieldCount go straight to ViewDataBinding. The other
     * arguments are positional and many share a type, so passing two FrameLayouts in the wrong
     * order would silently swap those fields.
     */
    protected ActivityPlaceDetailInputBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageButton amenitiesUndo, AppBarLayout appBarLayout, ImageButton basicInfoUndo,
        FrameLayout bulkDef, EditText city, TextInputLayout cityInput,
        FrameLayout documentServices, ImageButton documentServicesUndo, EditText email,
        TextInputLayout emailInput, FloatingActionMenu fabCancel, FloatingActionButton fabSave,
        ImageButton foodUndo, ImageButton fuelUndo, FrameLayout hasElectrification,
        FrameLayout hasFastFood, FrameLayout hasParking, FrameLayout hasRestaurant,
        TextInputLayout interstateInput, EditText interstateValue, FrameLayout laundry,
        EditText name, TextInputLayout nameInput, EditText numberOfPumpsValue,
        EditText numberOfServiceBaysValue, EditText numberOfSpotsValue, FrameLayout paid,
        ImageButton parkingUndo, FrameLayout pavement, FrameLayout permitService,
        TextInputLayout phoneInput, EditText phoneNumberValue, FrameLayout repairService,
        RelativeLayout rootView, FrameLayout scales, ScrollView scrollview, FrameLayout showers,
        EditText state, TextInputLayout stateInput, EditText street, TextInputLayout streetInput,
        Toolbar toolbar, FrameLayout trailerWash, FrameLayout tripPack, FrameLayout truckWash,
        FrameLayout twentyfourHours, EditText website, TextInputLayout websiteInput,
        EditText whereToPark, TextView whereToParkTitle, FrameLayout wifi) {
        // Java requires the superclass to be initialised before any field is set; the assignments
        // that follow keep the alphabetical order of the parameters.
        super(_bindingComponent, _root, _localFieldCount);
        this.amenitiesUndo = amenitiesUndo;
        this.appBarLayout = appBarLayout;
        this.basicInfoUndo = basicInfoUndo;
        this.bulkDef = bulkDef;
        this.city = city;
        this.cityInput = cityInput;
        this.documentServices = documentServices;
        this.documentServicesUndo = documentServicesUndo;
        this.email = email;
        this.emailInput = emailInput;
        this.fabCancel = fabCancel;
        this.fabSave = fabSave;
        this.foodUndo = foodUndo;
        this.fuelUndo = fuelUndo;
        this.hasElectrification = hasElectrification;
        this.hasFastFood = hasFastFood;
        this.hasParking = hasParking;
        this.hasRestaurant = hasRestaurant;
        this.interstateInput = interstateInput;
        this.interstateValue = interstateValue;
        this.laundry = laundry;
        this.name = name;
        this.nameInput = nameInput;
        this.numberOfPumpsValue = numberOfPumpsValue;
        this.numberOfServiceBaysValue = numberOfServiceBaysValue;
        this.numberOfSpotsValue = numberOfSpotsValue;
        this.paid = paid;
        this.parkingUndo = parkingUndo;
        this.pavement = pavement;
        this.permitService = permitService;
        this.phoneInput = phoneInput;
        this.phoneNumberValue = phoneNumberValue;
        this.repairService = repairService;
        this.rootView = rootView;
        this.scales = scales;
        this.scrollview = scrollview;
        this.showers = showers;
        this.state = state;
        this.stateInput = stateInput;
        this.street = street;
        this.streetInput = streetInput;
        this.toolbar = toolbar;
        this.trailerWash = trailerWash;
        this.tripPack = tripPack;
        this.truckWash = truckWash;
        this.twentyfourHours = twentyfourHours;
        this.website = website;
        this.websiteInput = websiteInput;
        this.whereToPark = whereToPark;
        this.whereToParkTitle = whereToParkTitle;
        this.wifi = wifi;
    }

    /**
     * Abstract so the concrete binding decides how the model is stored and how the bound views are
     * refreshed; a null model is accepted.
     */
    public abstract void setViewmodel(@Nullable PlaceDetailViewModel viewmodel);

    /**
     * Returns whatever setViewmodel last stored, or null if no model has been set.
     */
    @Nullable
    public PlaceDetailViewModel getViewmodel() {
        return mViewmodel;
    }

    /**
     * Fills in DataBindingUtil's default component. As with LayoutInflater, root supplies layout
     * parameters and, when attachToRoot is true, becomes the parent of the new views.
     */
    @NonNull
    public static ActivityPlaceDetailInputBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityPlaceDetailInputBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal both inflates the layout resource and creates its binding; the explicit
        // type argument returns the result as this type without a cast.
        return ViewDataBinding.<ActivityPlaceDetailInputBinding>inflateInternal(inflater, com.mivanix.trucker.R.layout.activity_place_detail_input, root, attachToRoot, component);
    }

    /**
     * Inflates without a parent: it delegates to the component overload, which passes null and
     * false, so the returned views are detached and carry no parent layout parameters.
     */
    @NonNull
    public static ActivityPlaceDetailInputBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityPlaceDetailInputBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<ActivityPlaceDetailInputBinding>inflateInternal(inflater, com.mivanix.trucker.R.layout.activity_place_detail_input, null, false, component);
    }

    /**
     * Binds views that are already inflated instead of creating new ones, using the default
     * component.
     */
    public static ActivityPlaceDetailInputBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityPlaceDetailInputBinding bind(@NonNull View view,
        @Nullable Object component) {
        // The inherited ViewDataBinding.bind takes the layout id and returns the base type, so the
        // result is cast to this binding.
        return (ActivityPlaceDetailInputBinding)bind(component, view, com.mivanix.trucker.R.layout.activity_place_detail_input);
    }
}
