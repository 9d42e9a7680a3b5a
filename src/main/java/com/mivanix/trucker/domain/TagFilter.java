/*
 * Represents a named place filter and the search tags it matches. There are seven built-in filters
 * whose tags are derived from their name, plus "fts" filters built with explicit tags for service
 * searches. Intent lists group the built-ins, getTagsToString joins tags into a string, and toJson
 * and parseJson round-trip the name, explicit tags and disabled flag. The static instances are
 * shared, so calling setDisabled or setTags on one changes it for every user of that constant.
 */
package com.mivanix.trucker.domain;

import com.mivanix.common.modules.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagFilter {
  private final static String TAG_FILTER_TRUCK = "FILTER_TRUCK";
  private final static String TAG_FILTER_REST = "FILTER_REST";
  private final static String TAG_FILTER_FUEL = "FILTER_FUEL";
  private final static String TAG_FILTER_HOTEL = "FILTER_HOTEL";
  private final static String TAG_FILTER_WALMART = "FILTER_WALMART";
  private final static String TAG_FILTER_SCALES = "FILTER_SCALES";
  private final static String TAG_FILTER_TRUCKWASH = "FILTER_TRUCKWASH";

  public final static TagFilter TRUCK_FILTER = new TagFilter(TAG_FILTER_TRUCK);
  public final static TagFilter REST_FILTER = new TagFilter(TAG_FILTER_REST);
  public final static TagFilter FUEL_FILTER = new TagFilter(TAG_FILTER_FUEL);
  public final static TagFilter HOTEL_FILTER = new TagFilter(TAG_FILTER_HOTEL);
  public final static TagFilter WALMART_FILTER = new TagFilter(TAG_FILTER_WALMART);
  public final static TagFilter SCALES_FILTER = new TagFilter(TAG_FILTER_SCALES);
  public final static TagFilter TRUCK_WASH_FILTER = new TagFilter(TAG_FILTER_TRUCKWASH);
  /**
   * Double-brace initialisation makes an anonymous ArrayList subclass. These lists hold the same
   * shared instances as the constants above.
   */
  public final static ArrayList<TagFilter> TAKE_BREAK_INTENT = new ArrayList<TagFilter>() {{
        add(TRUCK_FILTER);
        add(REST_FILTER);
        add(WALMART_FILTER);
      }};
  public final static ArrayList<TagFilter> SLEEP_INTENT = new ArrayList<TagFilter>() {{
        add(HOTEL_FILTER);
      }};
  public final static ArrayList<TagFilter> WEIGH_INTENT = new ArrayList<TagFilter>() {{
        add(SCALES_FILTER);
      }};
  public final static ArrayList<TagFilter> FUEL_UP_INTENT = new ArrayList<TagFilter>() {{
        add(FUEL_FILTER);
      }};
  public final static ArrayList<TagFilter> TRUCK_STOP_INTENT = new ArrayList<TagFilter>() {{
        add(TRUCK_FILTER);
      }};
  /**
   * Holds every built-in filter in declaration order; fts filters are not included.
   */
  public final static ArrayList<TagFilter> allFilters = new ArrayList<TagFilter>() {{
        add(TRUCK_FILTER);
        add(REST_FILTER);
        add(FUEL_FILTER);
        add(HOTEL_FILTER);
        add(WALMART_FILTER);
        add(SCALES_FILTER);
        add(TRUCK_WASH_FILTER);
      }};

  private String mName;
  /**
   * Null unless tags were passed in or set; in that case getTags derives them from the name.
   */
  private ArrayList<String> mTags;
  private boolean mIsDisabled;

  public TagFilter(String name) {
    mName = name;
  }

  public TagFilter(String name, ArrayList<String> tags) {
    mName = name;
    mTags = tags;
  }

  public String getName() {
    return mName;
  }

  public String getNameForTracking() {
    return TagFilterExtKt.analyticsName(this);
  }

  public boolean isDisabled() {
    return mIsDisabled;
  }

  public boolean isFTS() {
    return mName.equals("fts");
  }

  public void setDisabled(boolean disabled) {
    mIsDisabled = disabled;
  }

  /**
   * Explicit tags win. Otherwise a fresh one-item list is built from the name on each call, e.g.
   * FILTER_HOTEL gives ["h4t"], and an unknown name yields an empty list. Adding to that derived
   * list does not change the filter.
   */
  public ArrayList<String> getTags() {
    if (mTags != null) {
      return mTags;
    }
    ArrayList<String> tags = new ArrayList<String>();
    switch (mName) {
      case TAG_FILTER_FUEL:
        tags.add("fuel");
        break;
      case TAG_FILTER_HOTEL:
        tags.add("h4t");
        break;
      case TAG_FILTER_REST:
        tags.add("rest");
        break;
      case TAG_FILTER_SCALES:
        tags.add("scales");
        break;
      case TAG_FILTER_TRUCK:
        tags.add("truck");
        break;
      case TAG_FILTER_TRUCKWASH:
        tags.add("truckwash");
        break;
      case TAG_FILTER_WALMART:
        tags.add("walmart");
        break;
    }
    return tags;
  }

  public String getTagsToString() {
    // Example: ["fts", "Locksmiths"] becomes "fts,Locksmiths". The trailing comma is trimmed only
    // when at least one tag was appended.
    String commaSeparatedTags = "";
    for (String tag : getTags()) {
      commaSeparatedTags += tag + ",";
    }
    if (commaSeparatedTags.length() > 0) {
      commaSeparatedTags = commaSeparatedTags
              .substring(0, commaSeparatedTags.length() - 1);
    }
    return commaSeparatedTags;
  }

  public void setTags(ArrayList<String> tags) {
    mTags = tags;
  }

  @Override
  public boolean equals(Object o) {
    // The instanceof test runs first, so a null argument returns false.
    if (!(o instanceof TagFilter)) {
      return false;
    }
    if (this == o) {
      return true;
    }
    // Matches on a case-insensitive name, equal tag lists, or this filter's tags containing all of
    // the other's. So any two fts filters are equal by name. A custom filter with tags [fuel,
    // truck] equals FUEL_FILTER, but FUEL_FILTER.equals that filter is false, because [fuel] does
    // not contain truck and the names differ.
    return this.getName().equalsIgnoreCase(((TagFilter)o).getName())
        || this.getTags().equals(((TagFilter)o).getTags()) ||
        this.getTags().containsAll(((TagFilter)o).getTags());
  }

  @Override
  public String toString() {
    // For fts filters the label is the second tag, with three long service names mapped to the
    // shorter top-level menu labels. Every other filter prints its raw name, such as FILTER_FUEL.
    if (isFTS() && getTags().size() > 1) {
      String serviceLabel = getTags().get(1);
      if (serviceLabel.equalsIgnoreCase("lock out service")) {
        serviceLabel = "Locksmiths";
      }else if (serviceLabel.equalsIgnoreCase("pallet exchange")) {
        serviceLabel = "Pallets";
      }else if (serviceLabel.equalsIgnoreCase("towing and recovery")) {
        serviceLabel = "Towing Service";
      }
      return serviceLabel;
    }
    return mName;
  }

  public JSONObject toJson() {
    JSONObject json = new JSONObject();
    try {
      json.put("name", mName);
      // Tags are written only when set explicitly, so a built-in filter serialises as its name
      // plus the disabled flag, and parseJson rebuilds its tags from the name.
      if (mTags != null) {
        JSONArray array = new JSONArray();
        for (String tag : mTags) {
          array.put(tag);
        }
        json.put("tags", array);
      }
      json.put("disabled", isDisabled());
    } catch (JSONException e) {
      Log.error("Unable to create json for tag filter", e);
    }
    return json;
  }

  /**
   * Returns null when the name key is missing or any value has the wrong type. Missing tags or
   * disabled keys keep their defaults: tags derived from the name, and enabled.
   */
  public static TagFilter parseJson(JSONObject json) {
    if (!json.has("name")) {
      return null;
    }
    try {
      TagFilter filter = new TagFilter(json.getString("name"));
      if (json.has("tags")) {
        JSONArray array = json.getJSONArray("tags");
        ArrayList<String> tags = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
          tags.add(array.getString(i));
        }
        filter.setTags(tags);
      }
      if (json.has("disabled")) {
        filter.setDisabled(json.getBoolean("disabled"));
      }
      return filter;
    } catch (JSONException e) {
      Log.error("Unable to parse json for tag filter", e);
    }
    return null;
  }

  public boolean hasFuelFilter() {
    for (String tag : getTags()) {
      // Any tag containing "fuel" as a substring counts, and so does a plain "truck" tag, so
      // TRUCK_FILTER also reports true.
      if (tag.contains("fuel") || tag.equals("truck")) {
        return true;
      }
    }
    return false;
  }
}
