// Stand-in for AMap location 4.7.2 (served, but needs a device and AMap servers): only the members this app calls.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final String poiName;
    private final String address;
    private final String cityCode;

    AMapLocation(double latitude, double longitude, String poiName, String address, String cityCode) {
        super("lbs");
        setLatitude(latitude);
        setLongitude(longitude);
        setTime(System.currentTimeMillis());
        this.poiName = poiName;
        this.address = address;
        this.cityCode = cityCode;
    }

    /** Always 0 (success): the position comes from a setting, so a fix cannot fail. */
    public int getErrorCode() {
        return 0;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getAddress() {
        return address;
    }

    public String getCityCode() {
        return cityCode;
    }
}
