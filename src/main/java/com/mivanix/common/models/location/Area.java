/*
 * Area is a list of two-letter state codes and a list of zone codes, built from free text, from
 * JSON or from a parcel. The text constructor and isValid share one path: sanitize keeps only
 * letters, digits and commas and upper-cases them, then the text is cut into two-character pieces
 * that are looked up in State.STATE_MAP and the ZoneRepository zone map. toJSONString nests both
 * lists under "area" with type "areas", the shape the JSON constructor reads back.
 */
package com.mivanix.common.models.location;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.mivanix.common.data.repos.SettingsRepository;
import com.mivanix.common.data.repos.ZoneRepository;
import com.mivanix.common.models.ModelBuilder;
import com.mivanix.common.modules.Log;
import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Area implements Location {
  private static final String ALPHANUMERIC_ONLY_REGEX = "[^0-9a-zA-Z,]";
  private static final int CODE_LENGTH = 2;

  /**
   * Codes parsed from text are sorted, so two texts naming the same codes in different orders give
   * equal areas under the order-sensitive list equals.
   */
  private List<String> mStates = new ArrayList<>();
  private List<String> mZones = new ArrayList<>();

  private Area(Parcel parcel) {
    mStates = parcel.createStringArrayList();
    mZones = parcel.createStringArrayList();
  }

  public Area(String area) {
    String formattedArea = sanitize(area);

    // Pieces are cut from the start two characters at a time, e.g. "oh, IL" sanitizes to "OH,IL"
    // and splits into "OH", ",I" and "L", of which only "OH" can match; a code found in both maps
    // lands in both lists.
    for (String code : Splitter.fixedLength(CODE_LENGTH).split(formattedArea)) {
      if (State.STATE_MAP.containsKey(code)) {
        mStates.add(code);
      }
      if (ZoneRepository.INSTANCE.getZoneMap().containsKey(code)) {
        mZones.add(code);
      }
    }

    Collections.sort(mStates);
    Collections.sort(mZones);
  }

  /**
   * Copies the given lists without sorting, so equality with a text-built Area depends on the
   * order the caller passes.
   */
  public Area(List<String> states, List<String> zones) {
    mStates = new ArrayList<>(states);
    mZones = new ArrayList<>(zones);
  }

  /**
   * Expects an object under "area" holding arrays "stateProvinces" and "zones"; a missing key
   * throws JSONException.
   */
  private Area(JSONObject json) throws JSONException {
    JSONObject area = json.getJSONObject("area");

    JSONArray states = area.getJSONArray("stateProvinces");
    JSONArray zones = area.getJSONArray("zones");

    copyArray(states, mStates);
    copyArray(zones, mZones);
  }

  @Override
  public String toJSONString() {
    JSONObject json = new JSONObject();

    try {
      JSONObject area = new JSONObject();
      area.put("stateProvinces", new JSONArray(mStates));
      area.put("zones", new JSONArray(mZones));

      json.put("type", "areas");
      json.put("area", area);
    } catch (JSONException e) {
      // On failure the error is logged and whatever was put so far is still returned as a string.
      Log.error("Error serializing JSON", e);
    }

    return JSONObjectInstrumentation.toString(json);
  }

  @Override
  public String toString() {
    // Joins codes with no separator, states first, e.g. states [IL, OH] and no zones give "ILOH",
    // which the text constructor can split back into two-character codes.
    return Joiner.on("").join(mStates) + Joiner.on("").join(mZones);
  }

  @Override
  public String toDisplayString(Context context) {
    return toString();
  }

  public String toCommaSeparatedString() {
    StringBuilder result = new StringBuilder();

    for (String state : mStates) {
      result.append(state).append(", ");
    }

    for (String zone : mZones) {
      result.append(zone).append(", ");
    }

    // Trims the trailing ", "; with both lists empty the result is empty.
    return result.length() == 0 ? "" : result.toString().substring(0, result.length() - 2);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeStringList(mStates);
    parcel.writeStringList(mZones);
  }

  public static final Creator<Area> CREATOR = new Creator<Area>() {
    @Override
    public Area createFromParcel(Parcel source) {
      return new Area(source);
    }

    @Override
    public Area[] newArray(int size) {
      return new Area[size];
    }
  };

  /**
   * Returns a new list, states then zones, so adding to it does not change the area.
   */
  public List<String> getAreas() {
    List<String> areas = new ArrayList<>();
    areas.addAll(mStates);
    areas.addAll(mZones);
    return areas;
  }

  /*
   * Helper method for json deserialization
   */
  private void copyArray(JSONArray array, List<String> out) throws JSONException {
    for (int i = 0; i < array.length(); i++) {
      out.add(array.getString(i));
    }
  }

  public static class Builder extends ModelBuilder<Area> {
    public Builder() {
    }

    @Override
    public Area build(JSONObject jsonModel) throws JSONException {
      return new Area(jsonModel);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    Area area = (Area) o;
    return Objects.equals(mStates, area.mStates) &&
        Objects.equals(mZones, area.mZones);
  }

  @Override
  public int hashCode() {

    return Objects.hash(mStates, mZones);
  }

  @Deprecated
  public static boolean isValid(final String area) {
    // Takes the limit from the SettingsRepository singleton.
    return isValid(area, SettingsRepository.getSingleton().getMaxLocationsInArea());
  }

  public static boolean isValid(final String area, final int maxAreas) {
    String formattedArea = sanitize(area);

    // The checks run in order: empty text, odd length, or any comma fails, e.g. "OH IL" becomes
    // "OHIL" and passes, while "OH, IL" keeps its comma and fails.
    if (formattedArea.isEmpty()) {
      return false;
    }

    if (formattedArea.length() % 2 != 0) {
      return false;
    }

    if (formattedArea.contains(",")) {
      return false;
    }
    int count = 0;
    // Every piece must be a known state or zone, and the count is compared with maxAreas only
    // after all pieces pass, so "OHIL" with maxAreas 1 fails on the count.
    for (String code : Splitter.fixedLength(CODE_LENGTH).split(formattedArea)) {
      count++;
      if (!State.STATE_MAP.containsKey(code) && !ZoneRepository.INSTANCE.getZoneMap().containsKey(code)) {
        return false;
      }
    }
    return count <= maxAreas;
  }

  private static String sanitize(final String area) {
    // Upper-casing comes after the filter, so "oh" is kept and becomes "OH" before any map lookup.
    return area.replaceAll(ALPHANUMERIC_ONLY_REGEX, "").replace(" ", "").toUpperCase();
  }

}
