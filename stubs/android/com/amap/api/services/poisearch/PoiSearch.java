// Stand-in for AMap search (served, but needs AMap servers): only the members this app calls.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Scanner;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches the POIs of the class-path file amap-pois.json (beside this class): keyword in title or
 * snippet, city code, type-code categories, and with a bound the radius around its centre (nearest
 * first). Pages are 0-based. The result reaches the listener on the main looper with code 1000.
 */
public class PoiSearch {
    private static List<PoiItem> items;
    private static List<String> types;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        // The filtering runs on the calling thread, unlike AMap, which searches its servers off
        // that thread; only the listener call is posted.
        ArrayList<PoiItem> found = search();
        OnPoiSearchListener receiver = listener;
        main.post(() -> {
            // 1000 is AMap's success code. This stub never reports another code, so failures such
            // as an unreadable data file are thrown from searchPOIAsyn instead.
            if (receiver != null) receiver.onPoiSearched(new PoiResult(found), 1000);
        });
    }

    private ArrayList<PoiItem> search() {
        load();
        List<PoiItem> hits = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            PoiItem poi = items.get(i);
            if ((poi.getTitle().contains(query.keyword) || poi.getSnippet().contains(query.keyword))
                    && (query.city.isEmpty() || query.city.equals(poi.getCityCode()))
                    && inCategory(types.get(i), query.category)
                    && (bound == null || metres(bound.center, poi.getLatLonPoint()) <= bound.radius)) {
                hits.add(poi);
            }
        }
        if (bound != null) hits.sort(Comparator.comparingDouble(poi -> metres(bound.center, poi.getLatLonPoint())));
        int from = Math.min(hits.size(), query.pageNum * query.pageSize);
        return new ArrayList<>(hits.subList(from, Math.min(hits.size(), from + query.pageSize)));
    }

    /** "050000" covers every 05xxxx type; codes are separated by "|"; empty means any. */
    private static boolean inCategory(String type, String categories) {
        if (categories.isEmpty()) return true;
        for (String code : categories.split("\\|")) {
            if (type.startsWith(code.replaceAll("(00)+$", ""))) return true;
        }
        return false;
    }

    private static double metres(LatLonPoint a, LatLonPoint b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static synchronized void load() {
        if (items != null) return;
        try (InputStream in = Objects.requireNonNull(PoiSearch.class.getResourceAsStream("amap-pois.json"), "amap-pois.json")) {
            JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            List<PoiItem> loaded = new ArrayList<>();
            types = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                loaded.add(new PoiItem(new LatLonPoint(o.getDouble("lat"), o.getDouble("lng")),
                        o.getString("title"), o.getString("snippet"), o.getString("cityCode")));
                types.add(o.getString("type"));
            }
            items = loaded;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read amap-pois.json", e);
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        /**
         * This stub never calls onPoiItemSearched, since it has no search by POI id.
         */
        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String category;
        private final String city;
        private int pageNum;
        private int pageSize = 20;

        public Query(String keyword, String category) {
            this(keyword, category, "");
        }

        /** city: a city code such as "1853" (Macau), or "" for any. */
        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
            this.city = city;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        /** radius in metres. */
        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }
}
