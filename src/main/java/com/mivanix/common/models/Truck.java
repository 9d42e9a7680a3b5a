/*
 * Truck holds an equipment type, a weight and a length, is built from JSON by its Builder and is
 * written back by toJSON. Absent JSON values arrive as an empty string, NaN and 0 through
 * optString, optDouble and optInt. isEmpty and toJSON treat those values, like null, as unset, so
 * a round trip leaves weight and length out of the output.
 */
package com.mivanix.common.models;

import android.text.TextUtils;

import com.mivanix.common.data.EquipmentTypes;

import org.json.JSONException;
import org.json.JSONObject;

public class Truck {
  private static final String EQUIPMENT_TYPE = "equipmentType";
  private static final String WEIGHT = "weight";
  private static final String LENGTH = "length";

  private String mEquipmentType;
  private Double mWeight;
  private Integer mLength;

  public Truck() {
  }

  /**
   * Copies all three fields from toCopy; a null argument leaves every field null, so the copy
   * counts as empty.
   */
  public Truck(Truck toCopy) {
    if (toCopy != null) {
      mEquipmentType = toCopy.mEquipmentType;
      mWeight = toCopy.mWeight;
      mLength = toCopy.mLength;
    }
  }

  public boolean isEmpty() {
    // TextUtils.isEmpty already covers null; the result is true only when all three are unset,
    // e.g. type "", weight NaN and length 0.
    boolean isEmptyEquipmentType = mEquipmentType == null || TextUtils.isEmpty(mEquipmentType);
    boolean isEmptyWeight = mWeight == null || mWeight.isNaN();
    boolean isEmptyLength = mLength == null || mLength == 0;
    return isEmptyEquipmentType && isEmptyWeight && isEmptyLength;
  }

  // getters

  public String getEquipmentCode() {
    return EquipmentTypes.getCodeByName(mEquipmentType);
  }

  // accessors

  public String getEquipmentType() {
    return mEquipmentType;
  }

  public void setEquipmentType(String equipmentType) {
    mEquipmentType = equipmentType;
  }

  public Double getWeight() {
    return mWeight;
  }

  public void setWeight(Double weight) {
    mWeight = weight;
  }

  public Integer getLength() {
    return mLength;
  }

  public void setLength(Integer length) {
    mLength = length;
  }


  public static class Builder extends ModelBuilder<Truck> {
    public Builder() {
    }

    @Override
    public Truck build(JSONObject jsonModel) throws JSONException {
      Truck truck = new Truck();

      // optString gives "" when the key is missing, optDouble gives NaN and optInt gives 0, which
      // are the unset markers isEmpty checks.
      truck.mEquipmentType = jsonModel.optString(EQUIPMENT_TYPE);
      truck.mWeight = jsonModel.optDouble(WEIGHT);
      truck.mLength = jsonModel.optInt(LENGTH);

      return truck;
    }
  }

  public JSONObject toJSON() {
    try {
      JSONObject json = new JSONObject();

      json.put(EQUIPMENT_TYPE, mEquipmentType);

      // NaN weight and zero length are skipped so the output agrees with isEmpty; the equipment
      // type is always put, and a null value there leaves the key out.
      if (mWeight != null && !mWeight.isNaN()) {
        json.put(WEIGHT, mWeight);
      }
      if (mLength != null && mLength != 0) {
        json.put(LENGTH, mLength);
      }

      return json;
    } catch (JSONException e) {
      throw new RuntimeException(e); // not possible
    }
  }

}
