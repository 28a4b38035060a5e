// Stand-in for AMap 3D map 6.9.4 (served, but needs a device and native rendering): only the members this app calls.
package com.amap.api.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the camera and the markers. A camera move that changes the position calls onCameraChange
 * and onCameraChangeFinish; animations land after their duration on the main looper. Taps and
 * drags on the MapView call onMapClick and move the camera.
 */
public class AMap {
    private final View view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private OnCameraChangeListener cameraChangeListener;
    private OnMapClickListener mapClickListener;
    private Runnable pending;
    private CancelableCallback pendingCallback;

    AMap(View view) {
        this.view = view;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    /** The markers on the map, in the order added. */
    public List<Marker> getMapScreenMarkers() {
        // Unlike AMap, whose getMapScreenMarkers gives only the markers in the visible screen
        // area, this stub returns the live list of every added marker, including off-screen ones.
        return markers;
    }

    public void clear() {
        markers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        cancelAnimation();
        move(update.op.apply(camera, view.getWidth(), view.getHeight()), true);
    }

    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        cancelAnimation();
        CameraPosition target = update.op.apply(camera, view.getWidth(), view.getHeight());
        pendingCallback = callback;
        pending = () -> {
            pending = null;
            pendingCallback = null;
            move(target, true);
            if (callback != null) callback.onFinish();
        };
        // Unlike AMap, which reports camera changes while an animation runs, this stub moves the
        // camera once, after durationMs.
        main.postDelayed(pending, durationMs);
    }

    private void cancelAnimation() {
        if (pending == null) return;
        main.removeCallbacks(pending);
        CancelableCallback callback = pendingCallback;
        pending = null;
        pendingCallback = null;
        if (callback != null) callback.onCancel();
    }

    private void move(CameraPosition to, boolean finished) {
        CameraPosition position = new CameraPosition(to.target, Math.max(3f, Math.min(20f, to.zoom)), to.tilt, to.bearing);
        if (position.equals(camera)) return;
        camera = position;
        if (cameraChangeListener == null) return;
        cameraChangeListener.onCameraChange(position);
        if (finished) cameraChangeListener.onCameraChangeFinish(position);
    }

    void pan(float dx, float dy) {
        cancelAnimation();
        Point centre = new Point(Math.round(view.getWidth() / 2f - dx), Math.round(view.getHeight() / 2f - dy));
        move(new CameraPosition(getProjection().fromScreenLocation(centre), camera.zoom, camera.tilt, camera.bearing), false);
    }

    void panEnd() {
        if (cameraChangeListener != null) cameraChangeListener.onCameraChangeFinish(camera);
    }

    void click(float x, float y) {
        if (mapClickListener != null) mapClickListener.onMapClick(getProjection().fromScreenLocation(new Point(Math.round(x), Math.round(y))));
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
