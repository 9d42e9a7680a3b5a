// Stand-in for the old map screens' marker icons (Google Maps' BitmapDescriptorFactory under other
// names). The factory works only once the maps module is loaded (on a device with Play services);
// before that an icon is null, which a MarkerOptions draws as the default marker.
package unnamed;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

public final class MarkerIcons {

    private MarkerIcons() {
    }

    public static BitmapDescriptor defaultMarker() {
        return icon(BitmapDescriptorFactory.HUE_RED);
    }

    /** The selected place stands out in another colour. */
    public static BitmapDescriptor selectionIcon() {
        return icon(BitmapDescriptorFactory.HUE_AZURE);
    }

    private static BitmapDescriptor icon(float hue) {
        try {
            return BitmapDescriptorFactory.defaultMarker(hue);
        } catch (NullPointerException mapsNotLoaded) {
            return null;
        }
    }
}
