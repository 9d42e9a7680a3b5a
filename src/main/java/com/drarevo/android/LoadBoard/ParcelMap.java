package com.drarevo.android.LoadBoard;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * One row as text by column name, handed between screens in a Parcel. The screens read it as map
 * or, with Object values, as values: both names hold the same map.
 */
public class ParcelMap implements Parcelable
{
    public final HashMap<String, String> map = new HashMap<String, String>();
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public final HashMap<String, Object> values = (HashMap) map;

    public ParcelMap()
    {
    }

    /**
     * The cursor's current row; blob cells are left out.
     */
    public static ParcelMap fromCursor(Cursor cursor)
    {
        ParcelMap row = new ParcelMap();
        for (int i = 0; i < cursor.getColumnCount(); i++)
        {
            if (cursor.getType(i) != Cursor.FIELD_TYPE_BLOB)
                row.map.put(cursor.getColumnName(i), cursor.getString(i));
        }
        return row;
    }

    /**
     * Appends "NAME: value" lines for the fields that have a value, by name, leaving out the hidden
     * ones, and answers the whole text.
     */
    public String appendFields(StringBuffer buffer, String[] hidden)
    {
        for (Map.Entry<String, String> field : new TreeMap<String, String>(map).entrySet())
        {
            boolean skip = field.getValue() == null;
            for (int i = 0; hidden != null && i < hidden.length && !skip; i++)
                skip = field.getKey().equalsIgnoreCase(hidden[i]);
            if (!skip)
                buffer.append(field.getKey()).append(": ").append(field.getValue()).append('\n');
        }
        return buffer.toString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeInt(map.size());
        for (Map.Entry<String, String> field : map.entrySet())
        {
            out.writeString(field.getKey());
            out.writeString(field.getValue());
        }
    }

    public static final Parcelable.Creator<ParcelMap> CREATOR = new Parcelable.Creator<ParcelMap>()
    {
        @Override
        public ParcelMap createFromParcel(Parcel in)
        {
            ParcelMap row = new ParcelMap();
            for (int size = in.readInt(); size > 0; size--)
                row.map.put(in.readString(), in.readString());
            return row;
        }

        @Override
        public ParcelMap[] newArray(int size)
        {
            return new ParcelMap[size];
        }
    };
}
