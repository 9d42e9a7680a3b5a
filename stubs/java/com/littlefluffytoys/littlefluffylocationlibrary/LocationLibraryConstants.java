// Stand-in for LittleFluffyLocationLibrary's constants (the library is not served): the broadcast
// action of location changes and the name of its LocationInfo extra.
package com.littlefluffytoys.littlefluffylocationlibrary;

public final class LocationLibraryConstants {
    public static final String LOCATION_BROADCAST_EXTRA_LOCATIONINFO =
            "com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo";

    /** Set by LocationLibrary.initialiseLibrary; each app hears only its own broadcasts. */
    static String broadcastPrefix = "com.littlefluffytoys";

    private LocationLibraryConstants() {
    }

    public static String getLocationChangedPeriodicBroadcastAction() {
        return broadcastPrefix + ".littlefluffylocationlibrary.LOCATION_CHANGED_PERIODIC";
    }
}
