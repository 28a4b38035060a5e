// Stand-in for AMap 3D map 6.9.4 (served, but needs a device and native rendering): only the members this app calls.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate((current, width, height) -> position);
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate((current, width, height) -> new CameraPosition(target, zoom, current.tilt, current.bearing));
    }

    /** Centres the bounds at the highest zoom that fits them in the view less padding px per side. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((current, width, height) -> {
            double west = Projection.x(bounds.southwest.longitude, 0);
            double east = Projection.x(bounds.northeast.longitude, 0);
            double north = Projection.y(bounds.northeast.latitude, 0);
            double south = Projection.y(bounds.southwest.latitude, 0);
            double scale = Math.min(Math.max(1, width - 2 * padding) / (east - west),
                    Math.max(1, height - 2 * padding) / (south - north));
            LatLng centre = Projection.latLng((west + east) / 2, (north + south) / 2, 0);
            return new CameraPosition(centre, (float) (Math.log(scale) / Math.log(2)), current.tilt, current.bearing);
        });
    }
}
