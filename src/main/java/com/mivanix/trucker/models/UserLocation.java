/*
 * Holds a latitude, longitude and timestamp, created empty, from an Android Location, or from
 * coordinates plus an ISO date string.
 */
package com.mivanix.trucker.models;

import android.location.Location;

import com.mivanix.common.formatters.TimeFormatter;

import java.util.Date;

public class UserLocation {

    protected double mLatitude;
    protected double mLongitude;
    protected Date mDate;

    public double getLongitude()
    {
        return mLongitude;
    }

    public double getLatitude()
    {
        return mLatitude;
    }

    public Date getDate()
    {
        return mDate;
    }

    public UserLocation() {

    }

    public UserLocation(Location location) {
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
        // Location.getTime is milliseconds since the epoch, so the Date is the time of the fix.
        mDate = new Date(location.getTime());
    }

    public UserLocation(double latitude, double longitude, String date) {
        mLatitude = latitude;
        mLongitude = longitude;
        // The date text is parsed by TimeFormatter.parseIsoDate, not by the UTC variant that
        // FuelPrice uses.
        mDate = TimeFormatter.parseIsoDate(date);
    }
}
