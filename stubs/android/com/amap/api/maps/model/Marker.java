// Stand-in for AMap 3D map 6.9.4 (served, but needs a device and native rendering): only the members this app calls.
package com.amap.api.maps.model;

import android.graphics.Point;
import com.amap.api.maps.AMap;

public final class Marker {
    private final AMap map;
    private final String title;
    private final String snippet;
    private LatLng position;
    private Object object;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /** Places the marker at the map point now under this screen pixel. */
    public void setPositionByPixels(int x, int y) {
        position = map.getProjection().fromScreenLocation(new Point(x, y));
    }

    public void remove() {
        map.getMapScreenMarkers().remove(this);
    }
}
