// Stand-in for AMap location 4.7.2 (served, but needs a device and AMap servers): only the members this app calls.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

/**
 * While started, delivers a fix every interval ms on the main looper. The device position is read
 * at each fix from the system properties amap.latitude / amap.longitude (default: central Macau);
 * with isNeedAddress the nearest POI within 3 km gives poiName, address and cityCode.
 */
public class AMapLocationClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::locate;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Starting again restarts the schedule with a fix at once. */
    public void startLocation() {
        started = true;
        main.removeCallbacks(tick);
        main.post(tick);
    }

    public void stopLocation() {
        started = false;
        main.removeCallbacks(tick);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void locate() {
        double lat = coordinate("amap.latitude", 22.1987);
        double lng = coordinate("amap.longitude", 113.5439);
        main.postDelayed(tick, option.getInterval());
        if (!option.isNeedAddress()) {
            deliver(new AMapLocation(lat, lng, "", "", ""));
            return;
        }
        PoiSearch.Query nearest = new PoiSearch.Query("", "");
        nearest.setPageSize(1);
        PoiSearch search = new PoiSearch(context, nearest);
        search.setBound(new PoiSearch.SearchBound(new LatLonPoint(lat, lng), 3000));
        search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int rCode) {
                PoiItem poi = result.getPois().isEmpty() ? null : result.getPois().get(0);
                deliver(poi == null ? new AMapLocation(lat, lng, "", "", "")
                        : new AMapLocation(lat, lng, poi.getTitle(), poi.getSnippet(), poi.getCityCode()));
            }

            @Override
            public void onPoiItemSearched(PoiItem item, int rCode) {
            }
        });
        search.searchPOIAsyn();
    }

    private void deliver(AMapLocation location) {
        if (started && listener != null) listener.onLocationChanged(location);
    }

    private static double coordinate(String key, double fallback) {
        return Double.parseDouble(System.getProperty(key, String.valueOf(fallback)));
    }
}
