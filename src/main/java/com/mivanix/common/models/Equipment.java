/*
 * Models a piece of equipment as a code and a name and moves it between forms: delimited strings
 * in, Android Parcels both ways, and JSON objects, JSON arrays and a comma-joined code list out.
 * Equality and hashing use both fields, so two instances with the same code but different names
 * are distinct.
 */
package com.mivanix.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Equipment implements Parcelable, Serializable
{
    private final String mCode;
    private final String mName;

    /**
     * Arguments come name first, then code, the reverse of the field and parcel order.
     */
    public Equipment(String name, String code)
    {
        mCode = code;
        mName = name;
    }

    /**
     * Reads code then name, the same order writeToParcel writes them; changing one order without
     * the other swaps the two fields.
     */
    private Equipment(Parcel in)
    {
        mCode = in.readString();
        mName = in.readString();
    }

    /**
     * Each entry is split on valueDelim, which String.split treats as a regular expression, taking
     * the code before it and the name after; for example "A1:Flatbed" with ":" gives code A1 and
     * name Flatbed. An entry without the delimiter throws ArrayIndexOutOfBoundsException, and
     * pieces past the second are ignored.
     */
    public static List<Equipment> convert(List<String> source, String valueDelim)
    {
        List<Equipment> result = new ArrayList<>();
        for (String e : source)
        {
            String[] split = e.split(valueDelim);
            result.add(new Equipment(split[1], split[0]));
        }

        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(mCode);
        dest.writeString(mName);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }
        Equipment equipment = (Equipment)o;
        return Objects.equals(mCode, equipment.mCode) &&
               Objects.equals(mName, equipment.mName);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(mCode, mName);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public String getCode()
    {
        return mCode;
    }

    public String getName()
    {
        return mName;
    }

    @Override
    public String toString()
    {
        // Produces name then code in parentheses, for example "Flatbed (A1)".
        return String.format("%1$s (%2$s)", getName(), getCode());
    }

    public JSONObject toJSON() throws JSONException
    {
        JSONObject result = new JSONObject();
        result.put("code", mCode);
        result.put("name", mName);
        return result;
    }

    public static JSONArray toJSONArray(List<Equipment> source) throws JSONException
    {
        JSONArray result = new JSONArray();
        for (Equipment e : source)
        {
            result.put(e.toJSON());
        }
        return result;
    }

    /**
     * Appends a comma after every code and then cuts the last character, so codes A and B give
     * "A,B" and an empty list gives an empty string; a null code appears as the text null.
     */
    public static String getCodes(List<Equipment> source)
    {
        StringBuilder codeBuilder = new StringBuilder();
        for (Equipment e : source)
        {
            codeBuilder.append(e.getCode()).append(",");
        }

        if (!source.isEmpty())
        {
            codeBuilder = new StringBuilder(codeBuilder.substring(0, codeBuilder.length() - 1));
        }

        return codeBuilder.toString();
    }

    public static final Parcelable.Creator<Equipment> CREATOR = new Parcelable.Creator<Equipment>()
    {
        public Equipment createFromParcel(Parcel in)
        {
            return new Equipment(in);
        }

        public Equipment[] newArray(int size)
        {
            return new Equipment[size];
        }
    };
}
