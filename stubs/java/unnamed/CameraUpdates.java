// Stand-in for the old map screens' camera moves (Google Maps' CameraUpdateFactory under other
// names). A move is kept as a value, so MapController can hold it until a map is there; it becomes
// a CameraUpdate from CameraUpdateFactory when it is handed to the map.
package unnamed;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdates {
    /** The zoom the screens show a place at (roughly a city with its surroundings). */
    static final float DEFAULT_ZOOM = 10f;

    final LatLng target;
    final Float zoom;
    final float zoomBy;

    private CameraUpdates(LatLng target, Float zoom, float zoomBy) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }

    /** Centres the camera on a place, keeping the zoom. */
    public static CameraUpdates newLatLng(LatLng target) {
        return new CameraUpdates(target, null, 0f);
    }

    public static CameraUpdates forLocation(LatLng target) {
        return newLatLng(target);
    }

    /** Zooms to the screens' default level. */
    public static CameraUpdates defaultUpdate() {
        return new CameraUpdates(null, DEFAULT_ZOOM, 0f);
    }

    public static CameraUpdates defaultZoom() {
        return defaultUpdate();
    }

    /** Zooms one level in. */
    public static CameraUpdates zoomIn() {
        return new CameraUpdates(null, null, 1f);
    }

    CameraUpdate toCameraUpdate() {
        if (target != null) {
            return CameraUpdateFactory.newLatLng(target);
        }
        if (zoom != null) {
            return CameraUpdateFactory.zoomTo(zoom);
        }
        return CameraUpdateFactory.zoomBy(zoomBy);
    }
}
