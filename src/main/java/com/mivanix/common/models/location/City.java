/*
 * City is a named place with an id, state, county, country, zip-code status and an
 * android.location.Location. It can be built from constructor arguments, from JSON through
 * Builder, or from a parcel. The status travels as a one-letter code converted by the two static
 * mappers, and Builder defaults it to "P" when the key is absent. Each Location comes from
 * LocationProviders with provider "dat" and is given its coordinates afterwards. Neither
 * toJSONString nor the parcel form carries the zip-code status.
 */
package com.mivanix.common.models.location;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.mivanix.common.models.ModelBuilder;
import com.mivanix.common.modules.Log;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class City implements LocationComparable, Parcelable, Location {
  private int mId;
  private String mName;
  private String mState;
  private String mCounty;
  private String mCountry;
  private ZipCodeStatus mZipCodeStatus;

  private android.location.Location mLocation;

  public City() {
  }

  public enum ZipCodeStatus {
    PRIMARY, ACCEPTABLE, UNACCEPTABLE
  }

  /**
   * Maps each status to its one-letter code, the inverse of getZipCodeStatus; null gives null.
   */
  public static String getZipCodeStatusCode(ZipCodeStatus zipCodeStatus) {
    if (zipCodeStatus == null) {
      return null;
    }
    switch (zipCodeStatus) {
      case PRIMARY:
        return "P";
      case ACCEPTABLE:
        return "A";
      case UNACCEPTABLE:
        return "U";
      default:
        return null; // this should never happen
    }
  }

  /**
   * Any code other than exactly "P", "A" or "U", lower case included, gives null.
   */
  private static ZipCodeStatus getZipCodeStatus(String zipCodeStatusCode) {
    if (zipCodeStatusCode == null) {
      return null;
    }
    switch (zipCodeStatusCode) {
      case "P":
        return ZipCodeStatus.PRIMARY;
      case "A":
        return ZipCodeStatus.ACCEPTABLE;
      case "U":
        return ZipCodeStatus.UNACCEPTABLE;
      default:
        return null;
    }
  }

  public City(
      int id,
      String city,
      String state,
      String county,
      String country,
      double latitude,
      double longitude,
      String zipCodeStatusCode,
      LocationProviders locationProviders
  ) {
    setId(id);
    setName(city);
    setState(state);
    setCounty(county);
    setCountry(country);
    setZipCodeStatus(getZipCodeStatus(zipCodeStatusCode));
    // The location must be set first, because the coordinate calls that follow go through
    // getLocation.
    setLocation(locationProviders.newInstance("dat"));
    getLocation().setLongitude(longitude);
    getLocation().setLatitude(latitude);
  }

  public City(
      int id,
      String city,
      String state,
      String county,
      String country,
      double latitude,
      double longitude,
      String zipCodeStatusCode
  ) {
    // Passes a fresh LocationProviders; the other constructor lets a caller supply its own.
    this(id, city, state, county, country, latitude, longitude, zipCodeStatusCode, new LocationProviders());
  }

  @Override
  public String toString() {
    // Formats as name, comma, state, e.g. "Springfield, IL"; a null field prints as "null".
    return String.format("%1$s, %2$s", getName(), getState());
  }

  @Override
  public String toDisplayString(Context context) {
    return toString();
  }

  public static class Builder extends ModelBuilder<City> {
    private final LocationProviders locationProviders;

    /**
     * The held provider source supplies the Location of every City this builder makes.
     */
    public Builder(LocationProviders locationProviders) {
      this.locationProviders = locationProviders;
    }

    public Builder() {
      this(new LocationProviders());
    }

    @Override
    public City build(JSONObject jsonModel) throws JSONException {
      City city = new City();

      // id, name, state, longitude and latitude are required and throw JSONException when missing;
      // county and country fall back to null.
      city.setId(jsonModel.getInt("id"));
      city.setName(jsonModel.getString("name"));
      city.setState(jsonModel.getString("state"));
      city.setCounty(jsonModel.optString("county", null));
      city.setCountry(jsonModel.optString("country", null));
      // A missing key gives "P", so a City built without a status is PRIMARY; an unrecognized code
      // still ends as null through getZipCodeStatus.
      String zipCodeStatusCode = jsonModel.optString("zipCodeStatus", "P");
      if (zipCodeStatusCode != null) {
        city.setZipCodeStatus(City.getZipCodeStatus(zipCodeStatusCode));
      }
      city.setLocation(locationProviders.newInstance("dat"));
      city.getLocation().setLongitude(jsonModel.getDouble("longitude"));
      city.getLocation().setLatitude(jsonModel.getDouble("latitude"));

      return city;
    }
  }

  @Override
  public String toJSONString() {
    JSONObject json = new JSONObject();

    try {
      json.put("type", "city");
      json.put("id", getId());
      json.put("name", getName());
      json.put("state", getState());
      json.put("county", getCounty());
      json.put("country", getCountry());
      // The zip-code status is not written, so this JSON read back through Builder yields PRIMARY.
      json.put("longitude", getLocation().getLongitude());
      json.put("latitude", getLocation().getLatitude());
    } catch (JSONException e) {
      Log.error("Error serializing JSON", e);
    }

    return JSONObjectInstrumentation.toString(json);
  }

  // getters & setters

  public int getId() {
    return mId;
  }

  public void setId(int id) {
    this.mId = id;
  }

  public String getName() {
    return mName;
  }

  public void setName(String name) {
    this.mName = name;
  }

  public String getState() {
    return mState;
  }

  public void setState(String state) {
    this.mState = state;
  }

  public String getCounty() {
    return mCounty;
  }

  public void setCounty(String county) {
    this.mCounty = county;
  }

  public String getCountry() {
    return mCountry;
  }

  public void setCountry(String country) {
    this.mCountry = country;
  }

  @Override
  public android.location.Location getLocation() {
    return mLocation;
  }

  public void setLocation(android.location.Location location) {
    this.mLocation = location;
  }

  public ZipCodeStatus getZipCodeStatus() {
    return mZipCodeStatus;
  }

  public void setZipCodeStatus(ZipCodeStatus zipCodeStatus) {
    this.mZipCodeStatus = zipCodeStatus;
  }

  /**
   * Reads in the same order writeToParcel writes; the zip-code status is not parcelled and stays
   * null.
   */
  private City(Parcel parcel) {
    mId = parcel.readInt();
    mName = parcel.readString();
    mState = parcel.readString();
    mCounty = parcel.readString();
    mCountry = parcel.readString();
    mLocation = parcel.readParcelable(android.location.Location.class.getClassLoader());
  }

  @Override
  public boolean equals(Object o) {
    if (o == null || o.getClass() != getClass()) {
      return false;
    }
    City other = (City) o;
    // getName, getState and getLocation are dereferenced, so both cities need them set;
    // coordinates compare as boxed Doubles, and zip-code status takes no part.
    return getId() == other.getId() &&
        getName().equals(other.getName()) &&
        getState().equals(other.getState()) &&
        Objects.equals(getCounty(), other.getCounty()) &&
        Objects.equals(getCountry(), other.getCountry()) &&
        Objects.equals(getLocation().getLatitude(), other.getLocation().getLatitude()) &&
        Objects.equals(getLocation().getLongitude(), other.getLocation().getLongitude());
  }

  @Override
  public int hashCode() {
    // Hashes only id, name and state, a subset of what equals compares, so equal cities share a
    // hash.
    return Objects.hash(getId(), getName(), getState());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeInt(mId);
    out.writeString(mName);
    out.writeString(mState);
    out.writeString(mCounty);
    out.writeString(mCountry);
    // The Location is itself Parcelable and is read back with its own class loader.
    out.writeParcelable(mLocation, flags);
  }

  public static final Creator<City> CREATOR = new Creator<City>() {
    @Override
    public City createFromParcel(Parcel in) {
      return new City(in);
    }

    @Override
    public City[] newArray(int size) {
      return new City[size];
    }
  };

}
