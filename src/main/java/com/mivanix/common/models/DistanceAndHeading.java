/*
 * Holds a distance in miles, rounded to one decimal, and a compass-point label between two points,
 * computed through Location.distanceBetween from LatLng or Location pairs, or taken as given. The
 * two static comparators sort LocationComparable items around an origin, one by straight distance
 * and one by label and then distance. A null origin makes both comparators report every pair as
 * equal.
 */
package com.mivanix.common.models;

import android.location.Location;

import com.mivanix.common.models.location.LocationComparable;
import com.google.android.gms.maps.model.LatLng;

public class DistanceAndHeading
{
    private final double mMiles;
    private final String mDirection;

    public DistanceAndHeading(LatLng origin, LatLng destination)
    {
        // distanceBetween writes the distance in meters into slot 0 and the initial bearing in
        // degrees into slot 1, the only slots read here.
        float[] results = new float[5];
        Location.distanceBetween(origin.latitude, origin.longitude, destination.latitude, destination.longitude, results);
        mMiles = metersToMiles(results[0]);
        mDirection = headingToDirection(results[1]);
    }

    public DistanceAndHeading(Location origin, Location destination)
    {
        float[] results = new float[5];
        Location.distanceBetween(origin.getLatitude(), origin.getLongitude(), destination.getLatitude(), destination.getLongitude(), results);
        mMiles = metersToMiles(results[0]);
        mDirection = headingToDirection(results[1]);
    }

    public DistanceAndHeading(double miles, String direction)
    {
        mMiles = miles;
        mDirection = direction;
    }

    private static String headingToDirection(double heading)
    {
        // Bearings can be negative, so they are shifted into 0 to 360 before a sector is picked;
        // for example -90 becomes 270, giving W.
        double degree = (heading < 0) ? heading + 360.0 : heading;

        // Each label covers 45 degrees centred on its point, and the trailing N catches bearings
        // that round up to index 8, such as 350 degrees (350 / 45 = 7.78, rounds to 8).
        String[] directions = new String[] { "N", "NE", "E", "SE", "S", "SW", "W", "NW", "N" };
        return directions[(int) Math.round((degree % 360) / 45)];
    }

    /**
     * Worked example: 2500 meters times 0.000621371 is 1.553 miles, which times ten rounds to 16,
     * giving 1.6.
     */
    private static double metersToMiles(double meters)
    {
        // Approx converste and round to 1 decimal place
        return Math.round((meters * 0.000621371) * 10.0) / 10.0;
    }

    public double getMiles()
    {
        return mMiles;
    }

    public String getDirection()
    {
        return mDirection;
    }

    /**
     * Returns 1 when comp1 is farther from the origin than comp2, -1 when nearer, and 0 only when
     * the float distances match exactly.
     */
    public static int compareByDistanceFromLocation(Location copy, LocationComparable comp1, LocationComparable comp2)
    {
        if (copy == null)
        {
            return 0;
        }

        float copyComp1 = copy.distanceTo(comp1.getLocation());
        float copyComp2 = copy.distanceTo(comp2.getLocation());
        if (copyComp1 > copyComp2)
        {
            return 1;
        }
        else if (copyComp1 == copyComp2)
        {
            return 0;
        }
        else
        {
            return -1;
        }
    }

    /**
     * Labels are ordered alphabetically, so E comes before N, N before NE and NE before S, and
     * equal labels fall back to distance order; the result is whatever String.compareTo gives, not
     * only -1, 0 or 1.
     */
    public static int compareByDirectionFromLocation(Location copy, LocationComparable comp1, LocationComparable comp2)
    {
        if (copy == null)
        {
            return 0;
        }

        DistanceAndHeading copyComp1 = new DistanceAndHeading(copy, comp1.getLocation());
        DistanceAndHeading copyComp2 = new DistanceAndHeading(copy, comp2.getLocation());
        if (copyComp1.getDirection().compareTo(copyComp2.getDirection()) == 0)
        {
            return compareByDistanceFromLocation(copy, comp1, comp2);
        }
        else
        {
            return copyComp1.getDirection().compareTo(copyComp2.getDirection());
        }
    }
}
