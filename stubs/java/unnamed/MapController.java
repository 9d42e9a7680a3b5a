// Stand-in for the old map screens' map (Google Maps' GoogleMap under another name, with its
// listener types). It keeps the markers, camera and listeners it is given and hands them on to the
// GoogleMap once one is attached (a map arrives asynchronously, and never on a host without Play
// services), and straight away after that.
package unnamed;

import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class MapController {

    public interface OnMarkerClickListener {
        /** True when the click is handled (the map then shows no info window). */
        boolean onMarkerClick();
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface InfoWindowProvider {
        View getInfoWindow(MapMarker marker);

        View getInfoContents(MapMarker marker);
    }

    private final List<MapMarker> markers = new ArrayList<MapMarker>();
    private GoogleMap map;
    private OnMarkerClickListener markerClickListener;
    private OnMapLoadedListener mapLoadedListener;
    private InfoWindowProvider infoWindowProvider;
    // the camera so far: the last place moved to, the last zoom level set, and the steps since
    private LatLng target;
    private Float zoom;
    private float zoomSteps;

    /** Hands everything given so far on to the map; later calls go to it directly. */
    public void attach(GoogleMap map) {
        this.map = map;
        setOnMarkerClickListener(markerClickListener);
        setOnMapLoadedListener(mapLoadedListener);
        setInfoWindowProvider(infoWindowProvider);
        for (MapMarker marker : markers) {
            marker.place(map);
        }
        if (target != null) {
            map.moveCamera(CameraUpdateFactory.newLatLng(target));
        }
        if (zoom != null) {
            map.moveCamera(CameraUpdateFactory.zoomTo(zoom + zoomSteps));
        } else if (zoomSteps != 0f) {
            map.moveCamera(CameraUpdateFactory.zoomBy(zoomSteps));
        }
    }

    public void setOnMarkerClickListener(final OnMarkerClickListener listener) {
        markerClickListener = listener;
        if (map != null) {
            map.setOnMarkerClickListener(listener == null ? null : new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    return listener.onMarkerClick();
                }
            });
        }
    }

    public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
        mapLoadedListener = listener;
        if (map != null) {
            map.setOnMapLoadedCallback(listener == null ? null : new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    listener.onMapLoaded();
                }
            });
        }
    }

    public void setInfoWindowProvider(final InfoWindowProvider provider) {
        infoWindowProvider = provider;
        if (map != null) {
            map.setInfoWindowAdapter(provider == null ? null : new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    return provider.getInfoWindow(find(marker));
                }

                @Override
                public View getInfoContents(Marker marker) {
                    return provider.getInfoContents(find(marker));
                }
            });
        }
    }

    public void setInfoWindowAdapter(InfoWindowProvider provider) {
        setInfoWindowProvider(provider);
    }

    private MapMarker find(Marker marker) {
        for (MapMarker known : markers) {
            if (known.is(marker)) {
                return known;
            }
        }
        return new MapMarker(marker);
    }

    public MapMarker addMarker(MarkerOptions options) {
        MapMarker marker = new MapMarker(options);
        markers.add(marker);
        if (map != null) {
            marker.place(map);
        }
        return marker;
    }

    public void clear() {
        markers.clear();
        if (map != null) {
            map.clear();
        }
    }

    public void moveCamera(CameraUpdates update) {
        follow(update);
        if (map != null) {
            map.moveCamera(update.toCameraUpdate());
        }
    }

    public void animateCamera(CameraUpdates update) {
        follow(update);
        if (map != null) {
            map.animateCamera(update.toCameraUpdate());
        }
    }

    private void follow(CameraUpdates update) {
        if (update.target != null) {
            target = update.target;
        } else if (update.zoom != null) {
            zoom = update.zoom;
            zoomSteps = 0f;
        } else {
            zoomSteps += update.zoomBy;
        }
    }
}
