// Stand-in for AMap 3D map 6.9.4 (served, but needs a device and native rendering): only the members this app calls.
package com.amap.api.maps.model;

/** Markers are not drawn (the map shows a plain background), so a descriptor carries no image. */
public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
