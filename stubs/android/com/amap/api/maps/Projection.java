// Stand-in for AMap 3D map 6.9.4 (served, but needs a device and native rendering): only the members this app calls.
package com.amap.api.maps;

import android.graphics.Point;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/** Web Mercator, 256 px world at zoom 0, camera target at the view centre (bearing and tilt ignored). */
public class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng point) {
        float zoom = camera.zoom;
        return new Point(
                (int) Math.round(width / 2.0 + x(point.longitude, zoom) - x(camera.target.longitude, zoom)),
                (int) Math.round(height / 2.0 + y(point.latitude, zoom) - y(camera.target.latitude, zoom)));
    }

    public LatLng fromScreenLocation(Point point) {
        float zoom = camera.zoom;
        return latLng(x(camera.target.longitude, zoom) + point.x - width / 2.0,
                y(camera.target.latitude, zoom) + point.y - height / 2.0, zoom);
    }

    static double x(double longitude, float zoom) {
        return (longitude + 180) / 360 * size(zoom);
    }

    static double y(double latitude, float zoom) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size(zoom);
    }

    static LatLng latLng(double x, double y, float zoom) {
        double size = size(zoom);
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size)))), x / size * 360 - 180);
    }

    private static double size(float zoom) {
        return 256 * Math.pow(2, zoom);
    }
}
