/*
 * Holds the detail record for one place and converts it to and from org.json objects, with six
 * optional nested sections: fuel, amenities, hotel, parking, document services and food. Reading
 * goes through each class's Builder, a ModelBuilder subclass: PlaceDetail.Builder reads the flat
 * fields and then hands each nested JSON object to that section's own Builder. Writing goes the
 * other way through toJSON, with each section serialising itself. Both directions use the same
 * public key constants, and every field is a nullable wrapper, so a missing key and a null field
 * mean the same thing throughout.
 */
package com.mivanix.trucker.models;

import com.mivanix.common.models.ModelBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceDetail {

    /**
     * These strings are the JSON keys for both reading and writing. Renaming one changes the wire
     * format in both directions together, so a value written by toJSON is still found by
     * Builder.build.
     */
    public static String INTERSTATE = "interstate";
    public static String PHONE = "phone";
    public static String FAX = "fax";
    public static String PHONE_ALT = "phoneAlt";
    public static String EMAIL = "email";
    public static String URL = "url";
    public static String LOGO = "logo";
    public static String IS_OPEN_24_HOURS = "isOpen24Hours";
    public static String FUEL = "fuel";
    public static String AMENITIES = "amenities";
    public static String HOTEL = "hotel";
    public static String PARKING = "parking";
    public static String DOCUMENT_SERVICES = "documentServices";
    public static String FOOD = "food";

    /**
     * Every field stays null until a setter runs, and Builder.build leaves it null when its key is
     * missing. toJSON relies on that null to decide whether to write the key.
     */
    private String mInterstate;
    private String mPhone;
    private String mFax;
    private String mPhoneAlt;
    private String mEmail;
    private String mUrl;
    private String mLogo;
    /**
     * A wrapper Boolean rather than a primitive, so there are three states: true, false, and null
     * for not supplied. A missing key therefore never reads as "not open 24 hours".
     */
    private Boolean mIsOpen24Hours;
    /**
     * Each nested section is its own object, or null when the JSON had no entry for it. Callers
     * must null-check before reading a section's fields.
     */
    private Fuel mFuel;
    private Amenities mAmenities;
    private Hotel mHotel;
    private Parking mParking;
    private DocumentServices mDocumentServices;
    private Food mFood;

    /**
     * Returns null when the key is missing rather than throwing, as a bare getString would. If the
     * key is present but holds an unreadable value, the JSONException propagates out of the
     * calling build. The method is private, yet the nested Builder classes can call it because
     * they sit inside PlaceDetail.
     */
    private static String getStringValueFromJson(JSONObject json, String key) throws JSONException {
        return json.has(key)? json.getString(key) : null;
    }

    /**
     * With one branch boolean and the other null, the conditional's type is Boolean, so the null
     * branch is never unboxed. For example, {} gives null, {"hasWifi":false} gives false, and
     * {"hasWifi":"yes"} throws JSONException.
     */
    private static Boolean getBooleanValueFromJson(JSONObject json, String key) throws JSONException {
        return json.has(key)? json.getBoolean(key) : null;
    }

    /**
     * Same pattern as the Boolean helper. The int from getInt is boxed to Integer, so a missing
     * count is null rather than 0, and a stored 0 stays distinguishable from absence.
     */
    private static Integer getIntegerValueFromJson(JSONObject json, String key) throws JSONException {
        return json.has(key)? json.getInt(key) : null;
    }

    public String getInterstate() {
        return mInterstate;
    }

    public void setInterstate(String interstate) {
        this.mInterstate = interstate;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        this.mPhone = phone;
    }

    public String getFax() {
        return mFax;
    }

    public void setFax(String fax) {
        this.mFax = fax;
    }

    public String getPhoneAlt() {
        return mPhoneAlt;
    }

    public void setPhoneAlt(String phoneAlt) {
        this.mPhoneAlt = phoneAlt;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getLogo() {
        return mLogo;
    }

    public void setLogo(String logo) {
        this.mLogo = logo;
    }

    /**
     * Alias that returns the same field as getOpen24Hours, so both names stay in sync.
     */
    public Boolean getIsOpen24Hours() {
        return getOpen24Hours();
    }

    public Boolean getOpen24Hours() {
        return mIsOpen24Hours;
    }

    /**
     * The setter is named setOpen24Hours even though the field and the JSON key use the
     * isOpen24Hours form. Builder.build calls it under this name.
     */
    public void setOpen24Hours(Boolean open24Hours) {
        this.mIsOpen24Hours = open24Hours;
    }

    public Fuel getFuel() {
        return mFuel;
    }

    public void setFuel(Fuel fuel) {
        this.mFuel = fuel;
    }

    public Amenities getAmenities() {
        return mAmenities;
    }

    public void setAmenities(Amenities amenities) {
        this.mAmenities = amenities;
    }

    public Hotel getHotel() {
        return mHotel;
    }

    public void setHotel(Hotel hotel) {
        this.mHotel = hotel;
    }

    public Parking getParking() {
        return mParking;
    }

    public void setParking(Parking parking) {
        this.mParking = parking;
    }

    public DocumentServices getDocumentServices() {
        return mDocumentServices;
    }

    public void setDocumentServices(DocumentServices documentServices) {
        this.mDocumentServices = documentServices;
    }

    public Food getFood() {
        return mFood;
    }

    public void setFood(Food food) {
        this.mFood = food;
    }

    /**
     * Serialises the object back into the shape Builder.build reads. Each field is written only
     * when non-null, so an object built from {"phone":"x"} serialises to {"phone":"x"} again.
     * Nested sections are written as nested objects from their own toJSON.
     */
    public JSONObject toJSON() {
        try {
            JSONObject json = new JSONObject();
            if (getInterstate() != null) {
                json.put((PlaceDetail.INTERSTATE), getInterstate());
            }
            if (getPhone() != null) {
                json.put((PlaceDetail.PHONE), getPhone());
            }
            if (getPhoneAlt() != null) {
                json.put((PlaceDetail.PHONE_ALT), getPhoneAlt());
            }
            if (getFax() != null) {
                json.put((PlaceDetail.FAX), getFax());
            }
            if (getEmail() != null) {
                json.put((PlaceDetail.EMAIL), getEmail());
            }
            if (getUrl() != null) {
                json.put((PlaceDetail.URL), getUrl());
            }
            if (getLogo() != null) {
                json.put((PlaceDetail.LOGO), getLogo());
            }
            if (getOpen24Hours() != null) {
                json.put((PlaceDetail.IS_OPEN_24_HOURS), getOpen24Hours());
            }
            // Nested sections delegate to their own toJSON. That means a present but entirely
            // empty section is still written as {} under its key, not left out.
            if (getFuel() != null) {
                json.put((PlaceDetail.FUEL), getFuel().toJSON());
            }
            if (getAmenities() != null) {
                json.put((PlaceDetail.AMENITIES), getAmenities().toJSON());
            }
            if (getHotel() != null) {
                json.put((PlaceDetail.HOTEL), getHotel().toJSON());
            }
            if (getParking() != null) {
                json.put((PlaceDetail.PARKING), getParking().toJSON());
            }
            if (getDocumentServices() != null) {
                json.put((PlaceDetail.DOCUMENT_SERVICES), getDocumentServices().toJSON());
            }
            if (getFood() != null) {
                json.put((PlaceDetail.FOOD), getFood().toJSON());
            }
            return json;
        } catch (JSONException e) {
            // Wraps the checked JSONException in a RuntimeException so toJSON can be called
            // without a throws clause. Any failure still stops serialisation.
            throw (new RuntimeException(e));
        }
    }

    /*** INNER CLASS BUILDERS ***/

    public static class Builder extends ModelBuilder<PlaceDetail> {
        /**
         * Fills a fresh PlaceDetail from one JSON object. Flat fields go through the
         * null-on-missing helpers, and each nested section goes through a new instance of that
         * section's Builder. Keys not named here are ignored, and any wrongly typed value for a
         * known key aborts the whole build with JSONException.
         */
        @Override
        public PlaceDetail build(JSONObject json) throws JSONException {
            // A new instance on every call, so the returned object is not shared with earlier
            // builds.
            PlaceDetail placeDetail = new PlaceDetail();
            placeDetail.setInterstate(getStringValueFromJson(json, INTERSTATE));
            placeDetail.setPhone(getStringValueFromJson(json, PHONE));
            placeDetail.setFax(getStringValueFromJson(json, FAX));
            placeDetail.setPhoneAlt(getStringValueFromJson(json, PHONE_ALT));
            placeDetail.setEmail(getStringValueFromJson(json, EMAIL));
            placeDetail.setUrl(getStringValueFromJson(json, URL));
            placeDetail.setLogo(getStringValueFromJson(json, LOGO));
            placeDetail.setOpen24Hours(getBooleanValueFromJson(json, IS_OPEN_24_HOURS));

            // Each cast matches the builder passed in, because getObjectFromJson returns Object.
            // For example, {"fuel":{"numFuelPumps":8}} yields a Fuel with 8 pumps and a null
            // bulk-DEF flag. Without a "fuel" key, setFuel(null) runs instead.
            placeDetail.setFuel((Fuel) getObjectFromJson(new Fuel.Builder(), json, FUEL));
            placeDetail.setAmenities((Amenities) getObjectFromJson(new Amenities.Builder(), json, AMENITIES));
            placeDetail.setHotel((Hotel) getObjectFromJson(new Hotel.Builder(), json, HOTEL));
            placeDetail.setParking((Parking) getObjectFromJson(new Parking.Builder(), json, PARKING));
            placeDetail.setDocumentServices((DocumentServices) getObjectFromJson(new DocumentServices.Builder(), json, DOCUMENT_SERVICES));
            placeDetail.setFood((Food) getObjectFromJson(new Food.Builder(), json, FOOD));

            return placeDetail;
        }

        /**
         * A lighter build that reads only the interstate key. Every other field, nested sections
         * included, stays null, so toJSON on the result writes at most the "interstate" entry.
         */
        public PlaceDetail buildForMapList(JSONObject json) throws JSONException {
            PlaceDetail placeDetail = new PlaceDetail();
            placeDetail.setInterstate(getStringValueFromJson(json, INTERSTATE));
            return placeDetail;
        }

        /**
         * Builds and returns an object from the attached JSONObject according to the passed builder and key.
         *
         * @param objectBuilder the builder to use to build the object
         * @param object        the JSONObject to build the object from
         * @param objectKey     the key to pull the object from the JSONObject
         * @return the built object if the key existed in the passed JSONObject, null otherwise
         * @throws JSONException if the json object is not correctly formatted
         */
        private Object getObjectFromJson(ModelBuilder objectBuilder, JSONObject object, String objectKey) throws JSONException {
            // getJSONObject throws JSONException when the key holds something other than an
            // object, such as a string or array. So {"hotel":"none"} fails the whole build rather
            // than giving a null hotel.
            return object.has(objectKey) ? objectBuilder.build(object.getJSONObject(objectKey)) : null;
        }
    }

    /**
     * Fuel section: a pump count and a bulk-DEF flag. Either may be null.
     */
    public static class Fuel {
        public static String NUM_FUEL_PUMPS = "numFuelPumps";
        public static String HAS_BULK_DEF = "hasBulkDef";

        private Integer mNumFuelPumps;
        private Boolean mHasBulkDef;

        public Integer getNumFuelPumps() {
            return mNumFuelPumps;
        }

        public void setNumFuelPumps(Integer numFuelPumps) {
            this.mNumFuelPumps = numFuelPumps;
        }

        public Boolean getHasBulkDef() {
            return mHasBulkDef;
        }

        public void setHasBulkDef(Boolean hasBulkDef) {
            this.mHasBulkDef = hasBulkDef;
        }

        /**
         * Unlike PlaceDetail.toJSON there is no null check here. org.json's put(String, Object)
         * removes the key when the value is null, so null fields still come out absent. For
         * example, 12 pumps with a null flag gives {"numFuelPumps":12}.
         */
        public JSONObject toJSON() {
            try {
                JSONObject json = new JSONObject();
                json.put(Fuel.NUM_FUEL_PUMPS, getNumFuelPumps());
                json.put(Fuel.HAS_BULK_DEF, getHasBulkDef());
                return json;
            } catch (JSONException e) {
                throw (new RuntimeException(e));
            }
        }

        /**
         * Uses non-short-circuit & so both comparisons are always evaluated. The result is true
         * only when both fields are null; a single false flag or a 0 count makes it false.
         */
        public boolean isEmpty() {
            return (mNumFuelPumps == null) & (mHasBulkDef == null);
        }

        /*** INNER CLASS BUILDER ***/

        public static class Builder extends ModelBuilder<Fuel> {
            /**
             * Reads each key with the outer class's helpers, so a missing key leaves its field
             * null. {"hasBulkDef":true} gives a null pump count and a true flag.
             */
            @Override
            public Fuel build(JSONObject json) throws JSONException {
                Fuel fuel = new Fuel();
                fuel.setNumFuelPumps(getIntegerValueFromJson(json, NUM_FUEL_PUMPS));
                fuel.setHasBulkDef(getBooleanValueFromJson(json, HAS_BULK_DEF));
                return fuel;
            }
        }
    }

    /**
     * Amenities section: seven yes/no flags plus a service-bay count. Each field is independently
     * nullable.
     */
    public static class Amenities {
        public static String HAS_SHOWERS = "hasShowers";
        public static String HAS_REPAIR_SERVICE = "hasRepairService";
        public static String NUM_SERVICE_BAYS = "numServiceBays";
        public static String HAS_SCALES = "hasScales";
        public static String HAS_WIFI = "hasWifi";
        public static String HAS_LAUNDRY = "hasLaundry";
        public static String HAS_TRUCK_WASH = "hasTruckWash";
        public static String HAS_TRAILER_WASH = "hasTrailerWash";

        private Boolean mHasShowers;
        private Boolean mHasRepairService;
        /**
         * The one Integer in this section. It is read with getIntegerValueFromJson, so a
         * non-numeric value throws during build.
         */
        private Integer mNumServiceBays;
        private Boolean mHasScales;
        private Boolean mHasWifi;
        private Boolean mHasLaundry;
        private Boolean mHasTruckWash;
        private Boolean mHasTrailerWash;

        public Boolean getHasShowers() {
            return mHasShowers;
        }

        public void setHasShowers(Boolean hasShowers) {
            this.mHasShowers = hasShowers;
        }

        public Boolean getHasRepairService() {
            return mHasRepairService;
        }

        public void setHasRepairService(Boolean hasRepairService) {
            this.mHasRepairService = hasRepairService;
        }

        public Integer getNumServiceBays() {
            return mNumServiceBays;
        }

        public void setNumServiceBays(Integer numServiceBays) {
            this.mNumServiceBays = numServiceBays;
        }

        public Boolean getHasScales() {
            return mHasScales;
        }

        public void setHasScales(Boolean hasScales) {
            this.mHasScales = hasScales;
        }

        public Boolean getHasWifi() {
            return mHasWifi;
        }

        public void setHasWifi(Boolean hasWifi) {
            this.mHasWifi = hasWifi;
        }

        public Boolean getHasLaundry() {
            return mHasLaundry;
        }

        public void setHasLaundry(Boolean hasLaundry) {
            this.mHasLaundry = hasLaundry;
        }

        public Boolean getHasTruckWash() {
            return mHasTruckWash;
        }

        public void setHasTruckWash(Boolean hasTruckWash) {
            this.mHasTruckWash = hasTruckWash;
        }

        public Boolean getHasTrailerWash() {
            return mHasTrailerWash;
        }

        public void setHasTrailerWash(Boolean hasTrailerWash) {
            this.mHasTrailerWash = hasTrailerWash;
        }

        /**
         * Writes all eight keys. Null values are dropped by org.json's put, so only the known
         * fields appear.
         */
        public JSONObject toJSON() {
            try {
                JSONObject json = new JSONObject();
                json.put((Amenities.HAS_SHOWERS), getHasShowers());
                json.put((Amenities.HAS_REPAIR_SERVICE), getHasRepairService());
                json.put((Amenities.NUM_SERVICE_BAYS), getNumServiceBays());
                json.put((Amenities.HAS_SCALES), getHasScales());
                json.put((Amenities.HAS_WIFI), getHasWifi());
                json.put((Amenities.HAS_LAUNDRY), getHasLaundry());
                json.put((Amenities.HAS_TRUCK_WASH), getHasTruckWash());
                json.put((Amenities.HAS_TRAILER_WASH), getHasTrailerWash());
                return json;
            } catch (JSONException e) {
                throw (new RuntimeException(e));
            }
        }

        /**
         * True only when all eight fields are null. Setting any one flag, even to false, makes the
         * section non-empty.
         */
        public boolean isEmpty() {
            return (mHasShowers == null) & (mHasRepairService == null) & (mNumServiceBays == null) & (mHasScales == null) & (mHasWifi == null) & (mHasLaundry == null) & (mHasTruckWash == null) & (mHasTrailerWash == null);
        }

        /*** INNER CLASS BUILDER ***/

        public static class Builder extends ModelBuilder<Amenities> {
            /**
             * Each setter pairs with its key constant. A key missing from the JSON leaves that
             * field null rather than false or 0.
             */
            @Override
            public Amenities build(JSONObject json) throws JSONException {
                Amenities amenities = new Amenities();
                amenities.setHasShowers(getBooleanValueFromJson(json, HAS_SHOWERS));
                amenities.setHasRepairService(getBooleanValueFromJson(json, HAS_REPAIR_SERVICE));
                amenities.setNumServiceBays(getIntegerValueFromJson(json, NUM_SERVICE_BAYS));
                amenities.setHasScales(getBooleanValueFromJson(json, HAS_SCALES));
                amenities.setHasWifi(getBooleanValueFromJson(json, HAS_WIFI));
                amenities.setHasLaundry(getBooleanValueFromJson(json, HAS_LAUNDRY));
                amenities.setHasTruckWash(getBooleanValueFromJson(json, HAS_TRUCK_WASH));
                amenities.setHasTrailerWash(getBooleanValueFromJson(json, HAS_TRAILER_WASH));
                return amenities;
            }
        }
    }

    /**
     * Hotel section: mostly free text plus a room count. Its amenities field is a plain String,
     * unrelated to the Amenities class.
     */
    public static class Hotel {
        public static String SPECIAL_OFFER_DETAILS = "specialOfferDetails";
        public static String NUM_GUEST_ROOMS = "numGuestRooms";
        public static String RESERVATION_PHONE = "reservationPhone";
        public static String ASSOCIATED_BRANDS = "associatedBrands";
        /**
         * Holds the same string as PlaceDetail.AMENITIES. There is no clash because this key is
         * looked up inside the hotel's own nested object.
         */
        public static String AMENITIES = "amenities";

        private String mSpecialOfferDetails;
        private Integer mNumGuestRooms;
        private String mReservationPhone;
        private String mAssociatedBrands;
        /**
         * Stored as text, so a nested object under the hotel's "amenities" key makes getString
         * return that object's string form rather than failing.
         */
        private String mAmenities;

        public String getSpecialOfferDetails() {
            return mSpecialOfferDetails;
        }

        public void setSpecialOfferDetails(String specialOfferDetails) {
            this.mSpecialOfferDetails = specialOfferDetails;
        }

        public Integer getNumGuestRooms() {
            return mNumGuestRooms;
        }

        public void setNumGuestRooms(Integer numGuestRooms) {
            this.mNumGuestRooms = numGuestRooms;
        }

        public String getReservationPhone() {
            return mReservationPhone;
        }

        public void setReservationPhone(String reservationPhone) {
            this.mReservationPhone = reservationPhone;
        }

        public String getAssociatedBrands() {
            return mAssociatedBrands;
        }

        public void setAssociatedBrands(String associatedBrands) {
            this.mAssociatedBrands = associatedBrands;
        }

        public String getAmenities() {
            return mAmenities;
        }

        public void setAmenities(String amenities) {
            this.mAmenities = amenities;
        }

        /**
         * Writes all five keys. Any null field is removed by org.json's put instead of being
         * stored as JSON null.
         */
        public JSONObject toJSON() {
            try {
                JSONObject json = new JSONObject();
                json.put(Hotel.SPECIAL_OFFER_DETAILS, getSpecialOfferDetails());
                json.put(Hotel.NUM_GUEST_ROOMS, getNumGuestRooms());
                json.put(Hotel.RESERVATION_PHONE, getReservationPhone());
                json.put(Hotel.ASSOCIATED_BRANDS, getAssociatedBrands());
                json.put(Hotel.AMENITIES, getAmenities());
                return json;
            } catch (JSONException e) {
                throw (new RuntimeException(e));
            }
        }

        /**
         * True only when all five fields are null. An empty string still counts as present.
         */
        public boolean isEmpty() {
            return (mSpecialOfferDetails == null) & (mNumGuestRooms == null) & (mReservationPhone == null) & (mAssociatedBrands == null) & (mAmenities == null);
        }

        /*** INNER CLASS BUILDER ***/

        public static class Builder extends ModelBuilder<Hotel> {
            /**
             * Reads the five hotel keys. A non-numeric numGuestRooms throws JSONException, while
             * the String fields use getString.
             */
            @Override
            public Hotel build(JSONObject json) throws JSONException {
                Hotel hotel = new Hotel();
                hotel.setSpecialOfferDetails(getStringValueFromJson(json, SPECIAL_OFFER_DETAILS));
                hotel.setNumGuestRooms(getIntegerValueFromJson(json, NUM_GUEST_ROOMS));
                hotel.setReservationPhone(getStringValueFromJson(json, RESERVATION_PHONE));
                hotel.setAssociatedBrands(getStringValueFromJson(json, ASSOCIATED_BRANDS));
                // Inside Hotel.Builder the simple name AMENITIES resolves to Hotel.AMENITIES,
                // because the nearer enclosing class wins over PlaceDetail.AMENITIES. Renaming one
                // constant does not affect the other.
                hotel.setAmenities(getStringValueFromJson(json, AMENITIES));
                return hotel;
            }
        }
    }

    /**
     * Parking section: a spot count, four flags and free-text information.
     */
    public static class Parking {
        public static String NUM_PARKING_SPOTS = "numParkingSpots";
        public static String HAS_PARKING = "hasParking";
        public static String HAS_PAVEMENT = "hasPavement";
        public static String HAS_PAID_PARKING = "hasPaidParking";
        public static String HAS_ELECTRIFICATION = "hasElectrification";
        public static String PARKING_INFORMATION = "parkingInformation";

        private Integer mNumParkingSpots;
        private Boolean mHasParking;
        private Boolean mHasPavement;
        private Boolean mHasPaidParking;
        private Boolean mHasElectrification;
        /**
         * The only String in this section. It is read with getString, not checked against any
         * format.
         */
        private String mParkingInformation;

        public Integer getNumParkingSpots() {
            return mNumParkingSpots;
        }

        public void setNumParkingSpots(Integer numParkingSpots) {
            this.mNumParkingSpots = numParkingSpots;
        }

        public Boolean getHasParking() {
            return mHasParking;
        }

        public void setHasParking(Boolean hasParking) {
            this.mHasParking = hasParking;
        }

        public Boolean getHasPavement() {
            return mHasPavement;
        }

        public void setHasPavement(Boolean hasPavement) {
            this.mHasPavement = hasPavement;
        }

        public Boolean getHasPaidParking() {
            return mHasPaidParking;
        }

        public void setHasPaidParking(Boolean hasPaidParking) {
            this.mHasPaidParking = hasPaidParking;
        }

        public Boolean getHasElectrification() {
            return mHasElectrification;
        }

        public void setHasElectrification(Boolean hasElectrification) {
            this.mHasElectrification = hasElectrification;
        }

        public String getParkingInformation() {
            return mParkingInformation;
        }

        public void setParkingInformation(String parkingInformation) {
            this.mParkingInformation = parkingInformation;
        }

        /**
         * Writes all six keys; nulls are dropped by org.json's put. For example, hasParking true
         * with 40 spots and nothing else gives {"numParkingSpots":40,"hasParking":true}.
         */
        public JSONObject toJSON() {
            try {
                JSONObject json = new JSONObject();
                json.put(Parking.NUM_PARKING_SPOTS, getNumParkingSpots());
                json.put(Parking.HAS_PARKING, getHasParking());
                json.put(Parking.HAS_PAVEMENT, getHasPavement());
                json.put(Parking.HAS_PAID_PARKING, getHasPaidParking());
                json.put(Parking.HAS_ELECTRIFICATION, getHasElectrification());
                json.put(Parking.PARKING_INFORMATION, getParkingInformation());
                return json;
            } catch (JSONException e) {
                throw (new RuntimeException(e));
            }
        }

        /**
         * True only when all six fields are null. hasParking false alone makes it non-empty.
         */
        public boolean isEmpty() {
            return (mNumParkingSpots == null) & (mHasParking == null) & (mHasPavement == null) & (mHasPaidParking == null) & (mHasElectrification == null) & (mParkingInformation == null);
        }

        /*** INNER CLASS BUILDER ***/

        public static class Builder extends ModelBuilder<Parking> {
            /**
             * Reads the count as Integer, four flags as Boolean and the information as String. A
             * key that holds the wrong type throws JSONException.
             */
            @Override
            public Parking build(JSONObject json) throws JSONException {
                Parking parking = new Parking();
                parking.setNumParkingSpots(getIntegerValueFromJson(json, NUM_PARKING_SPOTS));
                parking.setHasParking(getBooleanValueFromJson(json, HAS_PARKING));
                parking.setHasPavement(getBooleanValueFromJson(json, HAS_PAVEMENT));
                parking.setHasPaidParking(getBooleanValueFromJson(json, HAS_PAID_PARKING));
                parking.setHasElectrification(getBooleanValueFromJson(json, HAS_ELECTRIFICATION));
                parking.setParkingInformation(getStringValueFromJson(json, PARKING_INFORMATION));
                return parking;
            }
        }
    }

    /**
     * Document-services section with three independent flags. hasDocumentServices is stored
     * alongside the others and is not derived from them.
     */
    public static class DocumentServices {
        public static String HAS_PERMIT_SERVICE = "hasPermitService";
        public static String HAS_TRIP_PACK = "hasTripPack";
        public static String HAS_DOCUMENT_SERVICES = "hasDocumentServices";

        private Boolean mHasPermitService;
        private Boolean mHasTripPack;
        private Boolean mHasDocumentServices;

        public Boolean getHasPermitService() {
            return mHasPermitService;
        }

        public void setHasPermitService(Boolean hasPermitService) {
            this.mHasPermitService = hasPermitService;
        }

        public Boolean getHasTripPack() {
            return mHasTripPack;
        }

        public void setHasTripPack(Boolean hasTripPack) {
            this.mHasTripPack = hasTripPack;
        }

        public Boolean getHasDocumentServices() {
            return mHasDocumentServices;
        }

        public void setHasDocumentServices(Boolean hasDocumentServices) {
            this.mHasDocumentServices = hasDocumentServices;
        }

        /**
         * Writes the three flags; any null flag is left out of the output by org.json's put.
         */
        public JSONObject toJSON() {
            try {
                JSONObject json = new JSONObject();
                json.put(DocumentServices.HAS_PERMIT_SERVICE, getHasPermitService());
                json.put(DocumentServices.HAS_TRIP_PACK, getHasTripPack());
                json.put(DocumentServices.HAS_DOCUMENT_SERVICES, getHasDocumentServices());
                return json;
            } catch (JSONException e) {
                throw (new RuntimeException(e));
            }
        }

        /**
         * True only when all three flags are null. Reading all three as false gives false.
         */
        public boolean isEmpty() {
            return (mHasPermitService == null) & (mHasTripPack == null) & (mHasDocumentServices == null);
        }

        /*** INNER CLASS BUILDER ***/

        public static class Builder extends ModelBuilder<DocumentServices> {
            /**
             * Each flag is null when its key is missing, false when sent as false.
             */
            @Override
            public DocumentServices build(JSONObject json) throws JSONException {
                DocumentServices documentServices = new DocumentServices();
                documentServices.setHasPermitService(getBooleanValueFromJson(json, HAS_PERMIT_SERVICE));
                documentServices.setHasTripPack(getBooleanValueFromJson(json, HAS_TRIP_PACK));
                documentServices.setHasDocumentServices(getBooleanValueFromJson(json, HAS_DOCUMENT_SERVICES));
                return documentServices;
            }
        }
    }

    /**
     * Food section: five free-text option slots and two flags, each independently nullable.
     */
    public static class Food {
        /**
         * Five separate keys, not an array. Each slot is read and written on its own, so option3
         * can be set while option1 and option2 stay null.
         */
        public static String OPTION_1 = "option1";
        public static String OPTION_2 = "option2";
        public static String OPTION_3 = "option3";
        public static String OPTION_4 = "option4";
        public static String OPTION_5 = "option5";
        public static String HAS_RESTAURANT = "hasRestaurant";
        public static String HAS_FAST_FOOD = "hasFastFood";

        private String mOption1;
        private String mOption2;
        private String mOption3;
        private String mOption4;
        private String mOption5;
        private Boolean mHasRestaurant;
        private Boolean mHasFastFood;

        public String getOption1() {
            return mOption1;
        }

        public void setOption1(String option1) {
            this.mOption1 = option1;
        }

        public String getOption2() {
            return mOption2;
        }

        public void setOption2(String option2) {
            this.mOption2 = option2;
        }

        public String getOption3() {
            return mOption3;
        }

        public void setOption3(String option3) {
            this.mOption3 = option3;
        }

        public String getOption4() {
            return mOption4;
        }

        public void setOption4(String option4) {
            this.mOption4 = option4;
        }

        public String getOption5() {
            return mOption5;
        }

        public void setOption5(String option5) {
            this.mOption5 = option5;
        }

        public Boolean getHasRestaurant() {
            return mHasRestaurant;
        }

        public void setHasRestaurant(Boolean hasRestaurant) {
            this.mHasRestaurant = hasRestaurant;
        }

        public Boolean getHasFastFood() {
            return mHasFastFood;
        }

        public void setHasFastFood(Boolean hasFastFood) {
            this.mHasFastFood = hasFastFood;
        }

        /**
         * Writes all seven keys; null values are dropped by org.json's put, so unset option slots
         * do not appear.
         */
        public JSONObject toJSON() {
            try {
                JSONObject json = new JSONObject();
                json.put(Food.OPTION_1, getOption1());
                json.put(Food.OPTION_2, getOption2());
                json.put(Food.OPTION_3, getOption3());
                json.put(Food.OPTION_4, getOption4());
                json.put(Food.OPTION_5, getOption5());
                json.put(Food.HAS_RESTAURANT, getHasRestaurant());
                json.put(Food.HAS_FAST_FOOD, getHasFastFood());
                return json;
            } catch (JSONException e) {
                throw (new RuntimeException(e));
            }
        }

        /**
         * True only when all five options and both flags are null. Any one set field makes it
         * false.
         */
        public boolean isEmpty() {
            return (mOption1 == null) & (mOption2 == null) & (mOption3 == null) & (mOption4 == null) & (mOption5 == null) & (mHasRestaurant == null) & (mHasFastFood == null);
        }

        /*** INNER CLASS BUILDER ***/

        public static class Builder extends ModelBuilder<Food> {
            /**
             * Reads option1 through option5 as strings and the two flags as Booleans. A missing
             * slot stays null, and a non-boolean flag throws JSONException out of the surrounding
             * PlaceDetail build.
             */
            @Override
            public Food build(JSONObject json) throws JSONException {
                Food food = new Food();
                food.setOption1(getStringValueFromJson(json, OPTION_1));
                food.setOption2(getStringValueFromJson(json, OPTION_2));
                food.setOption3(getStringValueFromJson(json, OPTION_3));
                food.setOption4(getStringValueFromJson(json, OPTION_4));
                food.setOption5(getStringValueFromJson(json, OPTION_5));
                food.setHasRestaurant(getBooleanValueFromJson(json, HAS_RESTAURANT));
                food.setHasFastFood(getBooleanValueFromJson(json, HAS_FAST_FOOD));
                return food;
            }
        }
    }
}
