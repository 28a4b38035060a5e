/*
 * Places one red pin per POI from the supplied list on an AMap and keeps the markers in list
 * order. Each marker's object is set to its POI index, and indexOfMarker plus getPoi map a marker
 * back to its POI. moveCameraToBounds frames all POIs. removeMarkers takes the pins off the map
 * and empties the list; call it before addMarkers runs again, or markers accumulate and positions
 * in markers stop matching positions in pois.
 */
package com.solsavel.ifooddelivery.logic.biz.map.marker;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;
import com.solsavel.ifooddelivery.R;

import java.util.ArrayList;
import java.util.List;

public class PoiMarkerManager {

    private AMap map;
    private List<PoiItem> pois;
    private ArrayList<Marker> markers = new ArrayList<>();

    /**
     * 构造函数
     *
     * @param map Amap
     * @param pois POI列表
     */
    public PoiMarkerManager(AMap map, List<PoiItem> pois) {
        this.map = map;
        this.pois = pois;
    }

    /**
     * 添加地图标志
     */
    public void addMarkers() {
        // Any failure, such as a null list or point, is printed and stops the loop, so the markers
        // added before it stay on the map and in markers.
        try {
            for (int i = 0; i < pois.size(); i++) {
                Marker marker = map.addMarker(createMarkerOptions(i));
                // Tagging each marker with its POI index lets click handlers find the POI without
                // a search.
                marker.setObject(i);
                markers.add(marker);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除地图标志
     */
    public void removeMarkers() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    /**
     * 移动到中心位置
     */
    public void moveCameraToBounds() {
        try {
            if (pois != null && pois.size() > 0 && map != null) {
                // A single POI gives no useful bounds, so the camera centres on it at zoom 20. Two
                // or more POIs are framed by their bounding box with padding 5.
                if (pois.size() == 1) {
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(pois.get(0).getLatLonPoint().getLatitude(), pois.get(0).getLatLonPoint().getLongitude()), 20));
                } else {
                    LatLngBounds bounds = computeBounds();
                    map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 5));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * @return 边界
     */
    private LatLngBounds computeBounds() {
        LatLngBounds.Builder b = LatLngBounds.builder();
        for (int i = 0; i < pois.size(); i++) {
            b.include(new LatLng(pois.get(i).getLatLonPoint().getLatitude(), pois.get(i).getLatLonPoint().getLongitude()));
        }
        return b.build();
    }

    /**
     * Position, title and snippet come from the POI at this index, and the icon is always the
     * red_pin drawable.
     */
    private MarkerOptions createMarkerOptions(int index) {
        return new MarkerOptions()
                .position(new LatLng(pois.get(index).getLatLonPoint().getLatitude(), pois.get(index).getLatLonPoint().getLongitude()))
                .title(getMarkerTitle(index))
                .snippet(getMarkerSnippet(index))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.red_pin));
    }

    protected BitmapDescriptor getMarkerIcon(int i) {
        return null;
    }

    protected String getMarkerTitle(int index) {
        return pois.get(index).getTitle();
    }

    protected String getMarkerSnippet(int index) {
        return pois.get(index).getSnippet();
    }

    /**
     * Searches by equals; the position returned equals the POI index only when markers were added
     * once, in list order. Returns -1 when the marker is not held.
     */
    public int indexOfMarker(Marker marker) {
        for (int i=0; i<markers.size(); ++i) {
            if (markers.get(i).equals(marker)) {
                return i;
            }
        }
        return -1;
    }

    public PoiItem getPoi(int index) {
        // Out-of-range indices, including the -1 from indexOfMarker, return null instead of
        // throwing.
        if (index >= 0 && index < pois.size()){
            return pois.get(index);
        }
        return null;
    }

}
