/*
 * Models the menu of truck-service categories: a fixed top-level list where each item may point to
 * an Android string-array resource of sub-items, which getSubServices turns into leaf items. Any
 * item converts into a TagFilter named "fts" whose second tag is the item's label.
 */
package com.mivanix.trucker.domain;

import android.content.Context;

import com.mivanix.trucker.R;

import java.util.ArrayList;

public class FindTruckService {
  /**
   * The boolean is the show-submenu flag. Entries with false still carry an array id, so
   * hasSubServices is true for them while shouldShowSubServices is false.
   */
  public static final FindTruckService topLevelServices[] = new FindTruckService[] {
    new FindTruckService("Mobile Repair", R.array.mobile_repair, true),
    new FindTruckService("Repair Shops", R.array.repair_shops,true),
    new FindTruckService("Towing Service", R.array.towing_service, false),
    new FindTruckService("National Network", R.array.national_network, true),
    new FindTruckService("Truck Dealers", R.array.truck_dealers, true),
    new FindTruckService("Trailer Dealers", R.array.trailer_dealers, true),
    new FindTruckService("Locksmiths", R.array.locksmiths, false),
    new FindTruckService("Pallets", R.array.pallets, false),
  };

  private String mMenuItemText;
  private boolean mShouldShowSubmenu;
  private int mMenuArrayResourceId;

  public FindTruckService(String text, int menuArrayResourceId, boolean shouldShowSubmenu) {
    mMenuItemText = text;
    mShouldShowSubmenu = shouldShowSubmenu;
    mMenuArrayResourceId = menuArrayResourceId;
  }

  /**
   * Tags are ["fts", label], e.g. ["fts", "Locksmiths"]; TagFilter.toString reads index 1 back as
   * the display label.
   */
  public TagFilter getTagFilter() {
    ArrayList<String> tags = new ArrayList<>();
    tags.add("fts");
    tags.add(mMenuItemText);
    return new TagFilter("fts", tags);
  }

  public boolean hasSubServices() {
    // Zero marks a leaf; every item built by getSubServices uses it.
    return mMenuArrayResourceId != 0;
  }

  public boolean shouldShowSubServices() {
    return mShouldShowSubmenu;
  }

  @Override
  public String toString() {
    return mMenuItemText;
  }

  /**
   * Only meaningful when hasSubServices is true. Each string in the array becomes a leaf item with
   * no submenu, in array order.
   */
  public FindTruckService[] getSubServices(Context context) {
    String[] serviceStrings = context.getResources().getStringArray(mMenuArrayResourceId);
    FindTruckService[] services = new FindTruckService[serviceStrings.length];
    int index = 0;
    for (String string : serviceStrings) {
      services[index++] = new FindTruckService(string, 0, false);
    }
    return services;
  }
}
