/*
 * Maps the activity_place_detail_input layout to the generated
 * ActivityPlaceDetailInputBindingImpl, and translates between binding property ids and their
 * names. A layout resource id is first turned into a local constant through
 * INTERNAL_LAYOUT_ID_LOOKUP, and only a positive local id leads to a tag check and a binding. The
 * two inner classes hold the reverse tables, from tag to layout id and from property id to name.
 * collectDependencies adds the base adapters mapper.
 */
package com.mivanix.trucker;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mivanix.trucker.databinding.ActivityPlaceDetailInputBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYPLACEDETAILINPUT = 1;

  /**
   * SparseIntArray.get returns 0 for keys that were never added, so 0 means the layout is not
   * handled here.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mivanix.trucker.R.layout.activity_place_detail_input, LAYOUT_ACTIVITYPLACEDETAILINPUT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Unknown layouts return null. A known layout needs exactly the tag
    // "layout/activity_place_detail_input_0", or an exception is thrown.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYPLACEDETAILINPUT: {
          if ("layout/activity_place_detail_input_0".equals(tag)) {
            return new ActivityPlaceDetailInputBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_place_detail_input is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // For a view array only the first view's tag is checked, and every path either returns null or
    // throws.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Both null tags and tags not in the table give 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get yields null for an id that has no name.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Mirrors the BR constants, id for id, from 0 to 12.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(14);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "website");
      sKeys.put(2, "editablePlace");
      sKeys.put(3, "phoneNumber");
      sKeys.put(4, "viewmodel");
      sKeys.put(5, "city");
      sKeys.put(6, "whereToPark");
      sKeys.put(7, "street");
      sKeys.put(8, "fabEnabled");
      sKeys.put(9, "name");
      sKeys.put(10, "state");
      sKeys.put(11, "interstate");
      sKeys.put(12, "email");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/activity_place_detail_input_0", com.mivanix.trucker.R.layout.activity_place_detail_input);
    }
  }
}
