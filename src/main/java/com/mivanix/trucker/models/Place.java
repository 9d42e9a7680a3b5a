/*
 * Models a point of interest read from JSON: id, name, address parts, tag strings, a coordinate,
 * and optional detail and fuel-price objects, which toJSON writes back under the same keys. The
 * tags drive display. getIconType picks one category from them by a fixed priority, and the
 * map-marker drawable, list-icon drawable and tint color are each chosen from that single
 * category. Equality and hashing use only the id. The Builder offers a full build and a lighter
 * buildForMapList that skips the fuel price and uses the map-list form of the detail builder.
 */
package com.mivanix.trucker.models;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.Location;

import androidx.core.content.ContextCompat;

import com.mivanix.common.models.ModelBuilder;
import com.mivanix.common.models.location.LocationComparable;
import com.mivanix.trucker.R;
import com.mivanix.trucker.views.Colors;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Place implements LocationComparable {

    /**
     * Keys used by both toJSON and the Builder, so reading and writing stay in step when one is
     * renamed.
     */
    protected static final String ID = "id";
    protected static final String NAME = "name";
    protected static final String STREET_ADDRESS = "streetAddress";
    protected static final String CITY = "city";
    protected static final String STATE = "state";
    protected static final String TAGS = "tags";

    protected static final String LATITUDE = "latitude";
    protected static final String LONGITUDE = "longitude";

    protected static final String DETAILS = "details";
    protected static final String FUEL_PRICE = "fuelPrice";

    /**
     * Tag values checked by hasTag; hasTag lowercases only its argument, so these must be
     * lowercase and match the stored tags exactly.
     */
    protected static final String FTS = "fts";
    protected static final String H4T = "h4t";
    protected static final String HOTEL = "hotel";
    protected static final String TRUCK = "truck";
    protected static final String SCALE = "scales";
    protected static final String TRUCKWASH = "truckwash";
    protected static final String WALMART = "walmart";
    protected static final String FUEL = "fuel";
    protected static final String REST = "rest";
    /**
     * Used only as the provider name of the Location that the Builder creates.
     */
    protected static final String DAT = "dat";

    protected String mId;
    protected String mName;
    protected String mStreetAddress;
    protected String mCity;
    protected String mState;
    /**
     * Starts empty, so hasTag, getTagsToString and getTagsJsonArray work when the JSON had no tags
     * array.
     */
    protected List<String> mTags = new ArrayList<>();
    protected Location mLocation;
    protected PlaceDetail mDetails;
    protected FuelPrice mFuelPrice;

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getStreetAddress() {
        return mStreetAddress;
    }

    public void setStreetAddress(String streetAddress) {
        mStreetAddress = streetAddress;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getState() {
        return mState;
    }

    public void setState(String state) {
        mState = state;
    }

    public PlaceDetail getDetail(){
        return mDetails;
    }

    public void setPlaceDetail(PlaceDetail details) {
        mDetails = details;
    }

    /**
     * Delegates to the detail object and gives null when no details were parsed.
     */
    public String getInterstate() {
        return mDetails == null ? null : mDetails.getInterstate();
    }

    public boolean hasInterstate() {
        // The text "null" coming from the details counts the same as no interstate.
        return getInterstate() != null && !getInterstate().equals("null");
    }

    public boolean hasFuelPrice() {
        // True only when a fuel price exists and FuelPrice.isValid finds a price dated within the
        // last 24 hours.
        return getFuelPrice() != null && getFuelPrice().isValid();
    }

    /**
     * The Builder's optString gives "" for a missing key, but a JSON null arrives as the text
     * "null", which is why the checks compare with "null". For example, Dallas and TX give
     * "Dallas, TX", "null" and TX give "TX", and Dallas and "null" give "Dallas". City and state
     * must not be null.
     */
    public String getCityState() {
        String city = getCity();
        String state = getState();

        // The separator is only added when both parts are present
        if (!city.equals("null")) {
            city += !state.equals("null") ? ", " : "";
        } else {
            city = "";
        }
        final String cityState = city + (!state.equals("null") ? state : "");

        return cityState;
    }

    public FuelPrice getFuelPrice() {
        return mFuelPrice;
    }

    public void setFuelPrice(FuelPrice fuelPrice) {
        mFuelPrice = fuelPrice;
    }

    @Override
    public Location getLocation()
    {
        return mLocation;
    }

    public boolean isFTS() {
        return hasTag(FTS);
    }

    public boolean isH4T() {
        return hasTag(H4T);
    }

    /**
     * Only the query is lowercased, so hasTag("FUEL") matches a stored "fuel", but a stored "Fuel"
     * never matches.
     */
    public boolean hasTag(String tag) {
        return mTags.contains(tag.toLowerCase());
    }

    public List<String> getTags() {
        return mTags;
    }

    /**
     * Quotes each tag and separates them with commas, so fuel and rest give 'fuel','rest'. The
     * substring drops the trailing comma, and an empty list gives "".
     */
    public String getTagsToString() {
        String tagsToString = "";
        if (mTags != null && !mTags.isEmpty()) {
            for (String val : mTags) {
                tagsToString = tagsToString + "'" + val + "',";
            }
            tagsToString = tagsToString.substring(0, tagsToString.length() - 1);

        }
        return tagsToString;
    }

    public void setTags(List<String> tags) {
        mTags = tags;
    }

    public void setLocation(Location location) {
        mLocation = location;
    }

    /**
     * The order of the checks sets the priority when several tags are present. A place tagged both
     * fuel and walmart is Walmart, h4t or hotel both give Hotel, fts is checked only after scales,
     * and a place with no matching tag falls back to Truck.
     */
    public IconType getIconType() {
        if (hasTag(TRUCK)) {
            return IconType.Truck;
        } else if (hasTag(WALMART)) {
            return IconType.Walmart;
        } else if (hasTag(H4T) || hasTag(HOTEL)) {
            return IconType.Hotel;
        } else if (hasTag(FUEL)) {
            return IconType.Fuel;
        }else if (hasTag(REST)) {
            return IconType.Rest;
        }else if (hasTag(TRUCKWASH)) {
            return IconType.TruckWash;
        }else if (hasTag(SCALE)) {
            return IconType.Scales;
        }else if (hasTag(FTS)) {
            return IconType.FTS;
        }

        return IconType.Truck;
    }

    /**
     * Maps the icon type to its map-marker drawable, which getMapMarker decodes.
     */
    public int getDrawableResourceForMapMarker() {
        IconType iconType = getIconType();

        int drawableResource;
        switch (iconType) {
            case Walmart:
                drawableResource = R.drawable.ic_map_walmart;
                break;
            case Hotel:
                drawableResource = R.drawable.ic_map_h4t;
                break;
            case Fuel:
                drawableResource = R.drawable.ic_map_fuel;
                break;
            case Rest:
                drawableResource = R.drawable.ic_map_rest;
                break;
            case Truck:
                drawableResource = R.drawable.ic_map_truck;
                break;
            case TruckWash:
                drawableResource = R.drawable.ic_map_truckwash;
                break;
            case Scales:
                drawableResource = R.drawable.ic_map_scales;
                break;
            case FTS:
                drawableResource = R.drawable.ic_map_fts;
                break;
            default:
                drawableResource = R.drawable.ic_map_truck;
                break;
        }

        return drawableResource;
    }

    /**
     * Same mapping as the marker method but with the ic_place drawables, used by getIcon for
     * lists.
     */
    public int getDrawableResourceForIcon() {
        IconType iconType = getIconType();

        int drawableResource;
        switch (iconType) {
            case Walmart:
                drawableResource = R.drawable.ic_place_walmart;
                break;
            case Hotel:
                drawableResource = R.drawable.ic_place_h4t;
                break;
            case Fuel:
                drawableResource = R.drawable.ic_place_fuel;
                break;
            case Rest:
                drawableResource = R.drawable.ic_place_rest;
                break;
            case Truck:
                drawableResource = R.drawable.ic_place_truck;
                break;
            case TruckWash:
                drawableResource = R.drawable.ic_place_truckwash;
                break;
            case Scales:
                drawableResource = R.drawable.ic_place_scales;
                break;
            case FTS:
                drawableResource = R.drawable.ic_place_fts;
                break;
            default:
                drawableResource = R.drawable.ic_place_truck;
                break;
        }

        return drawableResource;
    }

    /**
     * Decodes the marker drawable into a new bitmap on each call, through the instrumented
     * BitmapFactory wrapper, and wraps it as a Maps marker icon.
     */
    public BitmapDescriptor getMapMarker(Resources resources) {
        return BitmapDescriptorFactory.fromBitmap(BitmapFactoryInstrumentation.decodeResource(resources, getDrawableResourceForMapMarker()));
    }

    public Drawable getIcon(Context context) {
        return ContextCompat.getDrawable(context, getDrawableResourceForIcon());
    }

    /**
     * Chooses the tint from the same getIconType result as the icon drawables, so icon and tint
     * come from one category.
     */
    public int getIconTint() {

        final int color;
        final IconType iconType = getIconType();
        switch (iconType) {
            case Walmart:
                color = Colors.WALMART_COLOR;
                break;
            case Hotel:
                color = Colors.HOTEL_COLOR;
                break;
            case Fuel:
                color = Colors.FUEL_COLOR;
                break;
            case Rest:
                color = Colors.REST_COLOR;
                break;
            case Truck:
                color = Colors.TRUCK_COLOR;
                break;
            case TruckWash:
                color = Colors.TRUCKWASH_COLOR;
                break;
            case Scales:
                color = Colors.SCALES_COLOR;
                break;
            case FTS:
                color = Colors.FTS_COLOR;
                break;
            default:
                color = Colors.TRUCK_COLOR;
                break;
        }

        return color;
    }

    @Override
    public String toString() {
        return mName;
    }

    @Override
    public boolean equals(Object obj) {
        // Only ids are compared, in line with hashCode, so two places with the same id are equal
        // in sets and maps even when other fields differ.
        return obj instanceof Place && ((Place) obj).getId().equals(getId());
    }

    @Override
    public int hashCode() {
        return mId == null ? 0 : mId.hashCode();
    }

    /**
     * Location, details and fuel price are written only when present. build requires latitude and
     * longitude, so output from a Place without a location cannot be read back by build.
     */
    public JSONObject toJSON() {

        try {
            JSONObject json = new JSONObject();
            json.put(ID, mId);
            json.put(NAME, mName);
            json.put(STREET_ADDRESS, mStreetAddress);
            json.put(CITY, mCity);
            json.put(STATE, mState);
            json.put(TAGS, getTagsJsonArray());

            if (mLocation != null) {
                json.put(LATITUDE, mLocation.getLatitude());
                json.put(LONGITUDE, mLocation.getLongitude());
            }

            if (mDetails != null) {
                json.put(DETAILS, mDetails.toJSON());
            }

            if (mFuelPrice != null) {
                json.put(FUEL_PRICE, mFuelPrice.toJSON());
            }

            return json;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Copies the tags into a new JSONArray in list order.
     */
    protected JSONArray getTagsJsonArray() {
        JSONArray jsonArray = new JSONArray();
        for (String tag : mTags) {
            jsonArray.put(tag);
        }

        return jsonArray;
    }

    public static class Builder extends ModelBuilder<Place> {

        @Override
        public Place build(JSONObject json) throws JSONException {

            // id, name, latitude and longitude are required and throw JSONException when missing,
            // while missing address fields become "" through optString.
            Place place = new Place();
            place.mId = json.getString(ID);
            place.mName = json.getString(NAME);
            place.mStreetAddress = json.optString(STREET_ADDRESS);
            place.mCity = json.optString(CITY);
            place.mState = json.optString(STATE);

            // A missing or non-array tags value keeps the empty default list.
            JSONArray tags = json.optJSONArray(TAGS);

            if (tags != null) {
                place.mTags = new ArrayList<>();
                for (int i = 0; i < tags.length(); i++) {
                    place.mTags.add(tags.getString(i));
                }
            }

            // The coordinates are stored in an Android Location, which getLocation returns for
            // LocationComparable.
            place.setLocation(new Location(DAT));
            place.mLocation.setLatitude(json.getDouble(LATITUDE));
            place.mLocation.setLongitude(json.getDouble(LONGITUDE));

            // Details and fuel price are nested objects parsed by their own builders, and any
            // JSONException from them propagates out of build.
            JSONObject placeDetails = json.optJSONObject(DETAILS);

            if (placeDetails != null) {
                place.mDetails = new PlaceDetail.Builder().build(placeDetails);
            }

            JSONObject fuelPrice = json.optJSONObject(FUEL_PRICE);

            if (fuelPrice != null) {
                place.mFuelPrice = new FuelPrice.Builder().build(fuelPrice);
            }

            return place;
        }

        /**
         * Lighter variant for map lists that shares the base fields with build, never reads
         * fuelPrice, and parses details with PlaceDetail's map-list builder.
         */
        public Place buildForMapList(JSONObject json) throws JSONException {
            Place place = buildMinimumPlace(json);

            JSONObject placeDetails = json.optJSONObject(DETAILS);

            if (placeDetails != null) {
                place.mDetails = new PlaceDetail.Builder().buildForMapList(placeDetails);
            }

            return place;
        }

        /**
         * Repeats the base parsing at the start of build, including the required id, name and
         * coordinates.
         */
        private Place buildMinimumPlace(JSONObject json) throws JSONException {

            Place place = new Place();
            place.mId = json.getString(ID);
            place.mName = json.getString(NAME);
            place.mStreetAddress = json.optString(STREET_ADDRESS);
            place.mCity = json.optString(CITY);
            place.mState = json.optString(STATE);

            JSONArray tags = json.optJSONArray(TAGS);

            if (tags != null) {
                place.mTags = new ArrayList<>();
                for (int i = 0; i < tags.length(); i++) {
                    place.mTags.add(tags.getString(i));
                }
            }

            place.setLocation(new Location(DAT));
            place.mLocation.setLatitude(json.getDouble(LATITUDE));
            place.mLocation.setLongitude(json.getDouble(LONGITUDE));

            return place;
        }
    }

    /**
     * The categories returned by getIconType; each switch above maps every value.
     */
    public enum IconType {
        Truck,
        Walmart,
        Hotel,
        Fuel,
        Rest,
        TruckWash,
        Scales,
        FTS
    }
}
