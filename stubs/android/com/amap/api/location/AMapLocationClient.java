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
 * with isNeedAddress the nearest POI within 3 km gives poiName and address, and cityCode is that of the place
 * the point lies in: Macau's for a point in Macau (peninsula, Taipa, Cotai, Coloane), else the POI's.
 */
public class AMapLocationClient {
    private static final String MACAU_CITY_CODE = "1853";
    /** Macau as latitude/longitude boxes {south, north, west, east}: the peninsula, then Taipa, Cotai and Coloane. */
    private static final double[][] MACAU = {{22.180, 22.217, 113.530, 113.562}, {22.108, 22.180, 113.548, 113.600}};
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
                String cityCode = inMacau(lat, lng) ? MACAU_CITY_CODE : poi == null ? "" : poi.getCityCode();
                deliver(poi == null ? new AMapLocation(lat, lng, "", "", cityCode)
                        : new AMapLocation(lat, lng, poi.getTitle(), poi.getSnippet(), cityCode));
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

    private static boolean inMacau(double lat, double lng) {
        for (double[] box : MACAU) {
            if (lat >= box[0] && lat <= box[1] && lng >= box[2] && lng <= box[3]) return true;
        }
        return false;
    }

    private static double coordinate(String key, double fallback) {
        return Double.parseDouble(System.getProperty(key, String.valueOf(fallback)));
    }
}
