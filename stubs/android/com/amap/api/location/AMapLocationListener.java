// Stand-in for AMap location 4.7.2 (served, but needs a device and AMap servers): only the members this app calls.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
