/*
 * Holds the editable state of a place form and moves it between a UserPlace, the data-binding
 * layout and an Android Parcel. A screen builds it either empty for a new place or from an
 * existing UserPlace. The bound text setters and the plain Boolean and Integer setters then change
 * the fields, and toUserPlace turns the result back into a UserPlace with its PlaceDetail
 * sections. The validation methods check the required and formatted fields, and hasChanged
 * compares against another instance through equals, so a copy taken at load time can tell whether
 * anything was edited. The parcel constructor and writeToParcel must stay in step field by field
 * so the state survives parceling.
 */
package com.mivanix.trucker.views.viewmodels;

import android.location.Address;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.mivanix.trucker.R;
import com.mivanix.trucker.models.PlaceDetail;
import com.mivanix.trucker.models.UserPlace;
import com.google.common.base.Strings;

public class PlaceDetailViewModel extends BaseObservable implements Parcelable {

    /**
     * The Android framework uses this to rebuild instances from a parcel, through the protected
     * parcel constructor, and to allocate typed arrays of the requested size.
     */
    public static final Creator<PlaceDetailViewModel> CREATOR = new Creator<PlaceDetailViewModel>() {
        @Override
        public PlaceDetailViewModel createFromParcel(Parcel in) {
            return new PlaceDetailViewModel(in);
        }

        @Override
        public PlaceDetailViewModel[] newArray(int size) {
            return new PlaceDetailViewModel[size];
        }
    };

    private static final String COMMA_DELIMITER = ",";
    private static final String EMPTY_STRING = "";
    /**
     * Accepts ten digits as three, three and four, with an optional space, dot or dash after the
     * first and second groups, optional parentheses around the first group, and an optional plus
     * sign with one or two digits plus whitespace in front. For example, "(555) 123-4567" and "+1
     * 555.123.4567" match, while "555-1234" has only seven digits and fails.
     */
    private static final String PHONE_REGEX_PATTERN =
            "^(\\+\\d{1,2}\\s)?\\(?\\d{3}\\)?[\\s.-]?\\d{3}[\\s.-]?\\d{4}$";
    private static final String EMAIL_REGEX_PATTERN = "\\S+@\\S+\\.\\S+";

    /**
     * Carried through parcels and into toUserPlace but left out of equals, so two models that
     * differ only in id compare equal.
     */
    private String mId;
    private String mName;
    private String mInterstate;
    private String mPhoneNumber;
    private String mStreet;
    private String mCity;
    private String mState;
    private String mEmail;
    private String mWebsite;
    private String mWhereToPark;
    /**
     * Starts true in both public constructors and is restored from the parcel. Only the FAB setter
     * and the parcel constructor change it.
     */
    private boolean mIsFabEnabled;
    /**
     * Defaults to true for a new place. The UserPlace constructor turns it off for places flagged
     * isFTS or isH4T. It is exposed to the layout only through isEditablePlace.
     */
    private boolean mIsEditable = true;

    /**
     * Boxed so that null can mean "not set", which is distinct from false. A null here reaches the
     * matching PlaceDetail setter in toUserPlace as null.
     */
    private Boolean mTwentyfourHours;
    private Boolean mBulkDef;
    private Boolean mHasParking;
    private Boolean mPavement;
    private Boolean mHasElectrification;
    private Boolean mPaid;
    private Boolean mWifi;
    private Boolean mShowers;
    private Boolean mLaundry;
    private Boolean mScales;
    private Boolean mRepairService;
    private Boolean mTruckWash;
    private Boolean mTrailerWash;
    private Boolean mPermitService;
    private Boolean mTripPack;
    private Boolean mHasDocumentServices;
    private Boolean mHasRestaurant;
    private Boolean mHasFastFood;
    private Integer mFuelPumps;
    private Integer mSpots;
    private Integer mServiceBays;

    /**
     * Create for the no-argument constructor and Edit for the UserPlace constructor. It only
     * decides getTitle and is excluded from equals.
     */
    private PlaceDetailViewModel.Mode mMode;
    private Location mLocation;

    /**
     * A new place starts in Create mode with the FAB enabled, and mIsEditable keeps its field
     * default of true. All text and amenity fields stay null until set.
     */
    public PlaceDetailViewModel() {
        mMode = PlaceDetailViewModel.Mode.Create;
        setFabEnabled(true);
    }

    /**
     * Reads must follow the exact order and kinds used in writeToParcel: nine strings, then
     * eighteen Boolean values, then three Integer values, then the id, mode, location, editable
     * flag and FAB flag. Adding, removing or reordering a field
     * on one side only shifts every later value into the wrong field.
     */
    protected PlaceDetailViewModel(Parcel in) {
        mName = in.readString();
        mInterstate = in.readString();
        mPhoneNumber = in.readString();
        mStreet = in.readString();
        mCity = in.readString();
        mState = in.readString();
        mEmail = in.readString();
        mWebsite = in.readString();
        mWhereToPark = in.readString();
        // writeValue tags each value with its type, so a null Boolean or Integer round-trips as
        // null instead of becoming false or zero.
        mTwentyfourHours = (Boolean) in.readValue(Boolean.class.getClassLoader());
        mBulkDef = (Boolean) in.readValue(Boolean.class.getClassLoader());
        mHasParking = (Boolean) in.readValue(Boolean.class.getClassLoader());
        mPavement = (Boolean) in.readValue(Boolean.class.getClassLoader());
        mHasElectrification = (Boolean) in.readValue(Boolean.class.getClassLoader());
        mPaid = (Boolean) in.readValue(Boolean.class.getClassLoader());
        mWifi = (Boolean) in.readValue(Boolean.class.getClassLoader());
        mShowers = (Boolean) in.readValue(Boolean.class.getClassLoader());
        mLaundry = (Boolean) in.readValue(Boolean.class.getClassLoader());
        mScales = (Boolean) in.readValue(Boolean.class.getClassLoader());
        mRepairService = (Boolean) in.readValue(Boolean.class.getClassLoader());
        mTruckWash = (Boolean) in.readValue(Boolean.class.getClassLoader());
        mTrailerWash = (Boolean) in.readValue(Boolean.class.getClassLoader());
        mPermitService = (Boolean) in.readValue(Boolean.class.getClassLoader());
        mTripPack = (Boolean) in.readValue(Boolean.class.getClassLoader());
        mHasDocumentServices = (Boolean) in.readValue(Boolean.class.getClassLoader());
        mHasRestaurant = (Boolean) in.readValue(Boolean.class.getClassLoader());
        mHasFastFood = (Boolean) in.readValue(Boolean.class.getClassLoader());
        mFuelPumps = (Integer) in.readValue(Integer.class.getClassLoader());
        mSpots = (Integer) in.readValue(Integer.class.getClassLoader());
        mServiceBays = (Integer) in.readValue(Integer.class.getClassLoader());
        mId = in.readString();
        // The mode travels as its constant name. valueOf throws IllegalArgumentException for any
        // name that is not a current constant, so renaming a constant breaks reading a parcel
        // written with the old name.
        String mode = in.readString();
        mMode = mode != null ? Mode.valueOf(mode) : null;
        mLocation = in.readParcelable(Location.class.getClassLoader());
        // Booleans are stored as single bytes, and any non-zero byte reads back as true, matching
        // the 1 or 0 written by writeToParcel.
        mIsEditable = in.readByte() != 0;
        mIsFabEnabled = in.readByte() != 0;
    }

    /**
     * Copies an existing place into Edit mode. The top-level fields come straight from the place,
     * and the rest come from its PlaceDetail. Each detail section is optional, and a missing
     * section leaves its fields null.
     */
    public PlaceDetailViewModel(UserPlace place) {
        setFabEnabled(true);
        // Places for which either isFTS or isH4T is true are marked read-only for the layout.
        mIsEditable = !(place.isFTS() || place.isH4T());
        mLocation = place.getLocation();
        mMode = Mode.Edit;
        mId = place.getId();
        mName = place.getName();
        mInterstate = place.getInterstate();
        mStreet = place.getStreetAddress();
        mCity = place.getCity();
        mState = place.getState();

        PlaceDetail detail = place.getDetail();

        if (detail != null) {
            mPhoneNumber = detail.getPhone();
            // For an H4T place the email is stored as an empty string, not null. Because it skips
            // setEmail, nullifyEmptyString does not apply, and emailIsInvalid still returns false
            // since the value is empty.
            mEmail = place.isH4T() ? EMPTY_STRING : detail.getEmail();
            mWebsite = detail.getUrl();
            mTwentyfourHours = detail.getOpen24Hours();

            PlaceDetail.Parking parking = detail.getParking();

            // Parking, amenities, document services, food and fuel are each null-checked
            // separately, so a place with only some sections fills only those fields.
            if (parking != null) {
                mSpots = parking.getNumParkingSpots();
                mWhereToPark = parking.getParkingInformation();
                mHasParking = parking.getHasParking();
                mPavement = parking.getHasPavement();
                mHasElectrification = parking.getHasElectrification() == null ? null: parking.getHasElectrification();
                mPaid = parking.getHasPaidParking();
            }

            PlaceDetail.Amenities amenities = detail.getAmenities();

            if (amenities != null) {
                mWifi = amenities.getHasWifi();
                mShowers = amenities.getHasShowers();
                mLaundry = amenities.getHasLaundry();
                mScales = amenities.getHasScales();
                mRepairService = amenities.getHasRepairService();
                mServiceBays = amenities.getNumServiceBays();
                mTruckWash = amenities.getHasTruckWash();
                mTrailerWash = amenities.getHasTrailerWash();
            }

            PlaceDetail.DocumentServices documentServices = detail.getDocumentServices();

            if (documentServices != null) {
                mPermitService = documentServices.getHasPermitService();
                mTripPack = documentServices.getHasTripPack();
                mHasDocumentServices = documentServices.getHasDocumentServices();
            }

            PlaceDetail.Food food = detail.getFood();

            if (food != null) {
                mHasRestaurant = food.getHasRestaurant();
                mHasFastFood = food.getHasFastFood();
            }

            PlaceDetail.Fuel fuel = detail.getFuel();

            if (fuel != null) {
                mBulkDef = fuel.getHasBulkDef();
                mFuelPumps = fuel.getNumFuelPumps();
            }
        }
    }

    /**
     * Compares every text, Boolean and Integer field with null-aware equality. It ignores mId,
     * mMode, mLocation, mIsEditable and mIsFabEnabled, so a change of location or mode alone does
     * not make two models unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;

        if (obj == null || getClass() != obj.getClass())
            return false;

        PlaceDetailViewModel model = (PlaceDetailViewModel) obj;

        // Each check uses the same shape: a null field matches only a null field, and otherwise
        // String, Boolean or Integer equals decides.
        if (mName != null ? !mName.equals(model.mName) : model.mName != null) return false;
        if (mInterstate != null ? !mInterstate.equals(model.mInterstate) : model.mInterstate != null)
            return false;
        if (mPhoneNumber != null ? !mPhoneNumber.equals(model.mPhoneNumber) : model.mPhoneNumber != null)
            return false;
        if (mStreet != null ? !mStreet.equals(model.mStreet) : model.mStreet != null) return false;
        if (mCity != null ? !mCity.equals(model.mCity) : model.mCity != null) return false;
        if (mState != null ? !mState.equals(model.mState) : model.mState != null) return false;
        if (mEmail != null ? !mEmail.equals(model.mEmail) : model.mEmail != null) return false;
        if (mWebsite != null ? !mWebsite.equals(model.mWebsite) : model.mWebsite != null)
            return false;
        if (mWhereToPark != null ? !mWhereToPark.equals(model.mWhereToPark) : model.mWhereToPark != null)
            return false;
        if (mTwentyfourHours != null ? !mTwentyfourHours.equals(model.mTwentyfourHours) : model.mTwentyfourHours != null)
            return false;
        if (mBulkDef != null ? !mBulkDef.equals(model.mBulkDef) : model.mBulkDef != null)
            return false;
        if (mHasParking != null ? !mHasParking.equals(model.mHasParking) : model.mHasParking != null)
            return false;
        if (mPavement != null ? !mPavement.equals(model.mPavement) : model.mPavement != null)
            return false;
        if (mHasElectrification != null ? !mHasElectrification.equals(model.mHasElectrification) : model.mHasElectrification != null)
            return false;
        if (mPaid != null ? !mPaid.equals(model.mPaid) : model.mPaid != null) return false;
        if (mWifi != null ? !mWifi.equals(model.mWifi) : model.mWifi != null) return false;
        if (mShowers != null ? !mShowers.equals(model.mShowers) : model.mShowers != null)
            return false;
        if (mLaundry != null ? !mLaundry.equals(model.mLaundry) : model.mLaundry != null)
            return false;
        if (mScales != null ? !mScales.equals(model.mScales) : model.mScales != null) return false;
        if (mRepairService != null ? !mRepairService.equals(model.mRepairService) : model.mRepairService != null)
            return false;
        if (mTruckWash != null ? !mTruckWash.equals(model.mTruckWash) : model.mTruckWash != null)
            return false;
        if (mTrailerWash != null ? !mTrailerWash.equals(model.mTrailerWash) : model.mTrailerWash != null)
            return false;
        if (mPermitService != null ? !mPermitService.equals(model.mPermitService) : model.mPermitService != null)
            return false;
        if (mTripPack != null ? !mTripPack.equals(model.mTripPack) : model.mTripPack != null)
            return false;
        if (mHasDocumentServices != null ? !mHasDocumentServices.equals(model.mHasDocumentServices) : model.mHasDocumentServices != null)
            return false;
        if (mHasRestaurant != null ? !mHasRestaurant.equals(model.mHasRestaurant) : model.mHasRestaurant != null)
            return false;
        if (mHasFastFood != null ? !mHasFastFood.equals(model.mHasFastFood) : model.mHasFastFood != null)
            return false;
        if (mFuelPumps != null ? !mFuelPumps.equals(model.mFuelPumps) : model.mFuelPumps != null)
            return false;
        if (mSpots != null ? !mSpots.equals(model.mSpots) : model.mSpots != null) return false;
        // The last field's comparison is returned directly, so reaching this line means every
        // earlier field matched.
        return mServiceBays != null ? mServiceBays.equals(model.mServiceBays) : model.mServiceBays == null;
    }

    /**
     * Name, city and state are required. Null or an empty string counts as missing, and the
     * setters already store empty input as null.
     */
    public boolean nameIsInvalid() {
        return Strings.isNullOrEmpty(mName);
    }

    public boolean cityIsInvalid() {
        return Strings.isNullOrEmpty(mCity);
    }

    public boolean stateIsInvalid() {
        return Strings.isNullOrEmpty(mState);
    }

    /**
     * Email is optional. An absent value is valid, and only a present value must match the whole
     * email pattern.
     */
    public boolean emailIsInvalid() {

        if (Strings.isNullOrEmpty(mEmail))
            return false;

        return !mEmail.matches(EMAIL_REGEX_PATTERN);
    }

    /**
     * Phone is optional in the same way as email. For example, "555 123 4567" passes, while
     * "555-12-34567" fails because the groups must be three, three and four digits.
     */
    public boolean phoneIsInvalid() {

        if (Strings.isNullOrEmpty(mPhoneNumber))
            return false;

        return !mPhoneNumber.matches(PHONE_REGEX_PATTERN);
    }

    /**
     * True only when all five checks pass. Order does not matter because each check reads only its
     * own field.
     */
    public boolean isValid(){
        return !(nameIsInvalid() ||
                cityIsInvalid() ||
                stateIsInvalid() ||
                emailIsInvalid() ||
                phoneIsInvalid());
    }

    /**
     * Builds a fresh UserPlace from the current fields. Mode, editability and the FAB flag are not
     * carried over.
     */
    public UserPlace toUserPlace() {
        UserPlace place = new UserPlace();
        place.setId(mId);
        place.setName(mName);
        place.setStreetAddress(mStreet);
        place.setCity(mCity);
        place.setState(mState);
        place.setLocation(mLocation);

        PlaceDetail detail = new PlaceDetail();
        // The interstate is written into the PlaceDetail, although the UserPlace constructor reads
        // it from the place itself.
        detail.setInterstate(mInterstate);
        detail.setPhone(mPhoneNumber);
        detail.setEmail(mEmail);
        detail.setUrl(mWebsite);
        detail.setOpen24Hours(mTwentyfourHours);

        // Each section is filled from its fields and attached only when its isEmpty reports false,
        // so a section whose values were all left unset is not attached.
        PlaceDetail.Parking parking = new PlaceDetail.Parking();
        parking.setNumParkingSpots(mSpots);
        parking.setHasParking(mHasParking);
        parking.setHasPavement(mPavement);
        parking.setHasPaidParking(mPaid);
        parking.setHasElectrification(mHasElectrification);
        parking.setParkingInformation(mWhereToPark);

        if (!parking.isEmpty())
            detail.setParking(parking);

        PlaceDetail.Amenities amenities = new PlaceDetail.Amenities();
        amenities.setHasShowers(mShowers);
        amenities.setHasRepairService(mRepairService);
        amenities.setNumServiceBays(mServiceBays);
        amenities.setHasScales(mScales);
        amenities.setHasWifi(mWifi);
        amenities.setHasLaundry(mLaundry);
        amenities.setHasTruckWash(mTruckWash);
        amenities.setHasTrailerWash(mTrailerWash);

        if(!amenities.isEmpty())
            detail.setAmenities(amenities);

        PlaceDetail.DocumentServices services = new PlaceDetail.DocumentServices();
        services.setHasPermitService(mPermitService);
        services.setHasTripPack(mTripPack);
        services.setHasDocumentServices(mHasDocumentServices);

        if(!services.isEmpty())
            detail.setDocumentServices(services);

        PlaceDetail.Food food = new PlaceDetail.Food();
        food.setHasRestaurant(mHasRestaurant);
        food.setHasFastFood(mHasFastFood);

        if(!food.isEmpty())
            detail.setFood(food);

        PlaceDetail.Fuel fuel = new PlaceDetail.Fuel();
        fuel.setHasBulkDef(mBulkDef);
        fuel.setNumFuelPumps(mFuelPumps);

        if(!fuel.isEmpty())
            detail.setFuel(fuel);

        // The detail object is always attached, even when every section was skipped and the
        // contact fields are null.
        place.setPlaceDetail(detail);
        return place;
    }

    public Mode getMode() {
        return mMode;
    }

    /**
     * Create maps to the add-place title. Any other mode, including Edit or a null mode restored
     * from a parcel, maps to the edit title.
     */
    public int getTitle() {
        return mMode == Mode.Create ? R.string.add_a_new_place : R.string.edit_place;
    }

    /**
     * True when any field covered by equals differs, with the argument as the baseline. A null
     * argument counts as changed because equals returns false for null.
     */
    public boolean hasChanged(PlaceDetailViewModel detailViewModel) {
        return !this.equals(detailViewModel);
    }

    /**
     * Exposed to the layout as a bindable property with no setter. The value is fixed at
     * construction or by unparceling.
     */
    @Bindable
    public boolean isEditablePlace() {
        return mIsEditable;
    }

    @Bindable
    public String getName() {
        return mName;
    }

    /**
     * Empty input is stored as null so that clearing a field compares equal to a field never
     * filled. Observers are then notified with a fixed numeric property id, which must be the id
     * of the property being changed.
     */
    public void setName(String name) {
        mName = nullifyEmptyString(name);
        notifyPropertyChanged(9);
    }

    @Bindable
    public String getInterstate() {
        return mInterstate;
    }

    /**
     * The same pattern as setName: an empty string becomes null, followed by a notification under
     * this property's fixed id.
     */
    public void setInterstate(String interstate) {
        mInterstate = nullifyEmptyString(interstate);
        notifyPropertyChanged(11);
    }

    @Bindable
    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    /**
     * Stored after empty-to-null conversion. Format is checked only later, by phoneIsInvalid, so
     * any text is accepted here.
     */
    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = nullifyEmptyString(phoneNumber);
        notifyPropertyChanged(3);
    }

    @Bindable
    public String getStreet() {
        return mStreet;
    }

    /**
     * Called by setAddressLine as well as by the layout, so an address lookup also notifies
     * observers of the street.
     */
    public void setStreet(String street) {
        mStreet = nullifyEmptyString(street);
        notifyPropertyChanged(7);
    }

    @Bindable
    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = nullifyEmptyString(city);
        notifyPropertyChanged(5);
    }

    @Bindable
    public String getState() {
        return mState;
    }

    public void setState(String state) {
        mState = nullifyEmptyString(state);
        notifyPropertyChanged(10);
    }

    @Bindable
    public String getEmail() {
        return mEmail;
    }

    /**
     * Stored after empty-to-null conversion and validated later by emailIsInvalid. An empty string
     * entered here therefore never fails validation.
     */
    public void setEmail(String email) {
        mEmail = nullifyEmptyString(email);
        notifyPropertyChanged(12);
    }

    @Bindable
    public String getWebsite() {
        return mWebsite;
    }

    public void setWebsite(String website) {
        mWebsite = nullifyEmptyString(website);
        notifyPropertyChanged(1);
    }

    @Bindable
    public String getWhereToPark() {
        return mWhereToPark;
    }

    public void setWhereToPark(String whereToPark) {
        mWhereToPark = nullifyEmptyString(whereToPark);
        notifyPropertyChanged(6);
    }

    /**
     * Bindable state for the floating action button. It is true after either public constructor
     * and is also carried through parcels.
     */
    @Bindable
    public boolean isFabEnabled() {
        return mIsFabEnabled;
    }

    /**
     * Runs during construction as well. The notification then has no registered observers yet, but
     * the field is still set.
     */
    public void setFabEnabled(boolean isEnabled) {
        mIsFabEnabled = isEnabled;
        notifyPropertyChanged(8);
    }

    public Location getLocation() {
        return mLocation;
    }

    /**
     * Sets the location without notifying observers. Because equals ignores it, changing only the
     * location leaves hasChanged false.
     */
    public void setLocation(Location location) {
        mLocation = location;
    }

    public Boolean getTwentyfourHours() {
        return mTwentyfourHours;
    }

    /**
     * The Boolean and Integer setters store values as given, with no null conversion and no
     * property notification.
     */
    public void setTwentyfourHours(Boolean twentyfourHours) {
        mTwentyfourHours = twentyfourHours;
    }

    public Boolean getBulkDef() {
        return mBulkDef;
    }

    public void setBulkDef(Boolean bulkDef) {
        mBulkDef = bulkDef;
    }

    public Boolean getHasParking() {
        return mHasParking;
    }

    public void setHasParking(Boolean hasParking) {
        mHasParking = hasParking;
    }

    public Boolean getPavement() {
        return mPavement;
    }

    public void setPavement(Boolean pavement) {
        mPavement = pavement;
    }

    public Boolean getHasElectrification() {
        return mHasElectrification;
    }

    public void setElectrification(Boolean hasElectrification) {
        mHasElectrification = hasElectrification;
    }

    public Boolean getPaid() {
        return mPaid;
    }

    public void setPaid(Boolean paid) {
        mPaid = paid;
    }

    public Boolean getWifi() {
        return mWifi;
    }

    public void setWifi(Boolean wifi) {
        mWifi = wifi;
    }

    public Boolean getShowers() {
        return mShowers;
    }

    public void setShowers(Boolean showers) {
        mShowers = showers;
    }

    public Boolean getLaundry() {
        return mLaundry;
    }

    public void setLaundry(Boolean laundry) {
        mLaundry = laundry;
    }

    public Boolean getScales() {
        return mScales;
    }

    public void setScales(Boolean scales) {
        mScales = scales;
    }

    public Boolean getRepairService() {
        return mRepairService;
    }

    public void setRepairService(Boolean repairService) {
        mRepairService = repairService;
    }

    public Boolean getTruckWash() {
        return mTruckWash;
    }

    public void setTruckWash(Boolean hasTruckWash) {
        mTruckWash = hasTruckWash;
    }

    public Boolean getTrailerWash() {
        return mTrailerWash;
    }

    public void setTrailerWash(Boolean trailerWash) {
        mTrailerWash = trailerWash;
    }

    public Boolean getPermitService() {
        return mPermitService;
    }

    public void setPermitService(Boolean permitService) {
        mPermitService = permitService;
    }

    public Boolean getTripPack() {
        return mTripPack;
    }

    public void setTripPack(Boolean tripPack) {
        mTripPack = tripPack;
    }

    public Boolean getDocumentServices() {
        return mHasDocumentServices;
    }

    public void setDocumentServices(Boolean hasDocumentServices) {
        mHasDocumentServices = hasDocumentServices;
    }

    public Boolean getHasRestaurant() {
        return mHasRestaurant;
    }

    public void setHasRestaurant(Boolean restaurant) {
        mHasRestaurant = restaurant;
    }

    public Boolean getHasFastFood() {
        return mHasFastFood;
    }

    public void setHasFastFood(Boolean fastFood) {
        mHasFastFood = fastFood;
    }

    public Integer getFuelPumps() {
        return mFuelPumps;
    }

    public void setFuelPumps(Integer fuelPumps) {
        mFuelPumps = fuelPumps;
    }

    public Integer getSpots() {
        return mSpots;
    }

    public void setSpots(Integer spots) {
        mSpots = spots;
    }

    public Integer getServiceBays() {
        return mServiceBays;
    }

    public void setServiceBays(Integer serviceBays) {
        mServiceBays = serviceBays;
    }

    /**
     * Fills street, city and state from a geocoded address through the notifying setters, so empty
     * parts become null. A null address clears all three fields.
     */
    public void setAddress(Address address) {
        setAddressLine(address);
        setCity(address != null ? address.getLocality() : null);
        setState(address != null ? address.getAdminArea() : null);
    }

    /**
     * Only null and the empty string are converted to null. Whitespace such as " " is kept, so it
     * counts as present for the required-field checks.
     */
    private String nullifyEmptyString(String source) {
        return Strings.isNullOrEmpty(source) ? null : source;
    }

    /**
     * Uses the first formatted address line rather than the thoroughfare itself, so the street may
     * include a house number or other parts that Address put on that line.
     */
    private void setAddressLine(Address address) {
        // Only take the first address line when the address has a street
        setStreet(address != null && address.getThoroughfare() != null ?
                address.getAddressLine(0) :
                null);
    }

    @Override
    public int describeContents() {
        // Returning 0 here matches a parcel that holds no file descriptors.
        return 0;
    }

    /**
     * Writes in the exact order read by the parcel constructor: nine strings, eighteen Booleans,
     * three Integers, then id, mode, location and the two flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mInterstate);
        dest.writeString(mPhoneNumber);
        dest.writeString(mStreet);
        dest.writeString(mCity);
        dest.writeString(mState);
        dest.writeString(mEmail);
        dest.writeString(mWebsite);
        dest.writeString(mWhereToPark);
        dest.writeValue(mTwentyfourHours);
        dest.writeValue(mBulkDef);
        dest.writeValue(mHasParking);
        dest.writeValue(mPavement);
        dest.writeValue(mHasElectrification);
        dest.writeValue(mPaid);
        dest.writeValue(mWifi);
        dest.writeValue(mShowers);
        dest.writeValue(mLaundry);
        dest.writeValue(mScales);
        dest.writeValue(mRepairService);
        dest.writeValue(mTruckWash);
        dest.writeValue(mTrailerWash);
        dest.writeValue(mPermitService);
        dest.writeValue(mTripPack);
        dest.writeValue(mHasDocumentServices);
        dest.writeValue(mHasRestaurant);
        dest.writeValue(mHasFastFood);
        dest.writeValue(mFuelPumps);
        dest.writeValue(mSpots);
        dest.writeValue(mServiceBays);
        dest.writeString(mId);
        // Writing the name, or null, keeps a model with no mode parcelable. The reader maps null
        // back to a null mode.
        dest.writeString(mMode != null ? mMode.name() : null);
        // Location is itself Parcelable, and a null location is written and read back as null.
        dest.writeParcelable(mLocation, flags);
        dest.writeByte((byte) (mIsEditable ? 1 : 0));
        dest.writeByte((byte) (mIsFabEnabled ? 1 : 0));
    }

    /**
     * Create is used for new places and Edit for places loaded from a UserPlace. Only getTitle
     * reads it.
     */
    public enum Mode {Create, Edit}
}
