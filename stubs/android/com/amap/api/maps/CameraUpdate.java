// Stand-in for AMap 3D map 6.9.4 (served, but needs a device and native rendering): only the members this app calls.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {
    final Op op;

    CameraUpdate(Op op) {
        this.op = op;
    }

    interface Op {
        CameraPosition apply(CameraPosition current, int width, int height);
    }
}
