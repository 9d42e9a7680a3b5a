// Stand-in for the old map screens' marker (Google Maps' Marker under another name): the options a
// marker was added with, and the map's Marker once it is on a map.
package unnamed;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class MapMarker {
    private final MarkerOptions options;
    private Marker marker;

    MapMarker(MarkerOptions options) {
        this.options = options;
    }

    MapMarker(Marker marker) {
        this.options = null;
        this.marker = marker;
    }

    void place(GoogleMap map) {
        marker = map.addMarker(options);
    }

    boolean is(Marker other) {
        return marker != null && marker.equals(other);
    }

    public String getTitle() {
        return marker != null ? marker.getTitle() : options.getTitle();
    }

    public String getSnippet() {
        return marker != null ? marker.getSnippet() : options.getSnippet();
    }
}
