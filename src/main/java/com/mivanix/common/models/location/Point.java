/*
 * Point is a serializable city location with an id, name, state, county and raw latitude and
 * longitude, built from JSON, from the city nearest a location, or through setters.
 * getNearestPointToLocation asks PointsRepository for nearby cities, sorts them by distance from
 * the given location and copies the closest into a new Point. getLocation builds a new Location
 * with provider "dat" on each call. toJSON writes the fields under type "point" in the shape the
 * JSON constructor reads.
 */
package com.mivanix.common.models.location;

import com.mivanix.common.data.repos.PointsRepository;
import com.mivanix.common.models.DistanceAndHeading;
import com.mivanix.common.models.ModelBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class Point implements LocationComparable, Serializable {
  private static final String CITY_ID_KEY = "id";
  private static final String CITY_KEY = "city";
  private static final String STATE_KEY = "state";
  private static final String COUNTY_KEY = "county";
  private static final String LATITUDE_KEY = "latitude";
  private static final String LONGITUDE_KEY = "longitude";
  private static final String TYPE_KEY = "type";
  private static final String TYPE_VALUE = "point";

  protected double mLatitude;
  protected double mLongitude;
  private int mCityId;
  private String mCity;
  private String mState;
  private String mCounty;

  public static Point getNearestPointToLocation(final android.location.Location location) {
    ArrayList<City> cities = new PointsRepository().getNearestCitiesTo(location);
    Point nearest = null;

    // An empty city list returns null, so callers must handle a missing point.
    if (!cities.isEmpty()) {
      // Sorting nearest first through DistanceAndHeading puts the closest city at index 0.
      Collections.sort(cities, (o1, o2) -> DistanceAndHeading.compareByDistanceFromLocation(location, o1, o2));

      City city = cities.get(0);

      nearest = new Point();
      nearest.mCityId = city.getId();
      nearest.mCity = city.getName();
      nearest.mLatitude = city.getLocation().getLatitude();
      nearest.mLongitude = city.getLocation().getLongitude();
      nearest.mState = city.getState();
      nearest.mCounty = city.getCounty();
    }

    return nearest;
  }

  public Point(JSONObject json) throws JSONException {
    // city, state, latitude and longitude are required; id and county are read only when present
    // and otherwise stay 0 and null.
    mCity = json.getString(CITY_KEY);
    mState = json.getString(STATE_KEY);
    mLatitude = json.getDouble(LATITUDE_KEY);
    mLongitude = json.getDouble(LONGITUDE_KEY);

    if (json.has(CITY_ID_KEY)) {
      mCityId = json.getInt(CITY_ID_KEY);
    }
    if (json.has(COUNTY_KEY)) {
      mCounty = json.getString(COUNTY_KEY);
    }
  }

  public Point() {
  }

  public String getCounty() {
    return mCounty;
  }

  public void setCounty(String county) {
    mCounty = county;
  }

  @Override
  public android.location.Location getLocation() {
    // Built new on each call, so changes to the returned Location do not reach this point.
    android.location.Location location = new android.location.Location("dat");
    location.setLatitude(mLatitude);
    location.setLongitude(mLongitude);
    return location;
  }

  public void setLocation(double latitude, double longitude) {
    mLatitude = latitude;
    mLongitude = longitude;
  }

  @Override
  public String toString() {
    return String.format("%s, %s", getCity(), getState());
  }

  public String getCity() {
    return mCity;
  }

  public String getState() {
    return mState;
  }

  public void setState(String state) {
    this.mState = state;
  }

  public void setCity(String city) {
    this.mCity = city;
  }

  public int getId() {
    return mCityId;
  }

  public JSONObject toJSON() {

    try {
      JSONObject json = new JSONObject();

      json.put(TYPE_KEY, TYPE_VALUE);
      json.put(CITY_ID_KEY, mCityId);
      json.put(CITY_KEY, mCity);
      json.put(STATE_KEY, mState);
      // A null county leaves the key out of the object, which the constructor accepts because it
      // reads county only when present.
      json.put(COUNTY_KEY, mCounty);
      json.put(LATITUDE_KEY, mLatitude);
      json.put(LONGITUDE_KEY, mLongitude);

      return json;

    } catch (JSONException e) {
      throw new RuntimeException(e);
    }
  }

  public static class Builder extends ModelBuilder<Point> {
    public Builder() {
    }

    @Override
    public Point build(JSONObject jsonModel) throws JSONException {
      return new Point(jsonModel);
    }
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Point point = (Point) o;

    if (mCityId != point.mCityId) return false;
    // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, matching the
    // doubleToLongBits folding in hashCode.
    if (Double.compare(point.mLatitude, mLatitude) != 0) return false;
    if (Double.compare(point.mLongitude, mLongitude) != 0) return false;
    if (mCity != null ? !mCity.equals(point.mCity) : point.mCity != null) return false;
    if (mState != null ? !mState.equals(point.mState) : point.mState != null) return false;
    return mCounty != null ? mCounty.equals(point.mCounty) : point.mCounty == null;
  }

  @Override
  public int hashCode() {
    // Combines the fields with the multiplier 31; each double is folded to an int by XOR-ing its
    // high and low 32 bits.
    int result = mCityId;
    long bits = Double.doubleToLongBits(mLatitude);
    result = 31 * result + (int) (bits ^ (bits >>> 32));
    bits = Double.doubleToLongBits(mLongitude);
    result = 31 * result + (int) (bits ^ (bits >>> 32));
    result = 31 * result + (mCity != null ? mCity.hashCode() : 0);
    result = 31 * result + (mState != null ? mState.hashCode() : 0);
    result = 31 * result + (mCounty != null ? mCounty.hashCode() : 0);
    return result;
  }

}
