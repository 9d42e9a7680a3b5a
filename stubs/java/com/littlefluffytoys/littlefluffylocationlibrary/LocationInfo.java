// Stand-in for LittleFluffyLocationLibrary's LocationInfo (the library is not served): the last
// location fix LocationLibrary stored, read when the object is made; 0 before any fix.
package com.littlefluffytoys.littlefluffylocationlibrary;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;

public class LocationInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public float lastLat;
    public float lastLong;

    public LocationInfo(Context context) {
        SharedPreferences preferences = LocationLibrary.preferences(context);
        lastLat = preferences.getFloat(LocationLibrary.LATITUDE, 0f);
        lastLong = preferences.getFloat(LocationLibrary.LONGITUDE, 0f);
    }
}
