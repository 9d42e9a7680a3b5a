/*
 * Defines fully opaque ARGB color ints, one per named category, each built once when the class
 * loads by passing alpha 255 and fixed red, green and blue values to Color.argb.
 */
package com.mivanix.trucker.views;

import android.graphics.Color;

public class Colors {
    public static int TRUCK_COLOR = Color.argb(255, 255, 119, 0);
    public static int WALMART_COLOR = Color.argb(255, 255, 208, 0);
    public static int HOTEL_COLOR = Color.argb(255, 102, 135, 255);
    public static int FTS_COLOR = Color.argb(255, 255, 33, 68);
    public static int FUEL_COLOR = Color.argb(255, 170, 84, 255);
    public static int REST_COLOR = Color.argb(255, 102, 204, 0);
    public static int SCALES_COLOR = Color.argb(255, 221, 51, 170);
    public static int TRUCKWASH_COLOR = Color.argb(255, 0, 186, 153);
}
