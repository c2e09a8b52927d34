// Stand-in for the Maps SDK GoogleMap (no renderer here): the view shows a linear projection of the map.
// getMarkers() is stand-in-only, so tests can list the markers.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.*;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMapClickListener { void onMapClick(LatLng point); }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnCameraIdleListener { void onCameraIdle(); }
    public interface CancelableCallback { void onFinish(); void onCancel(); }

    /** Its size sets the visible region (1080x1920 until laid out). */
    View view;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
    private final List<Marker> markers = new ArrayList<>();
    private int nextId;
    private boolean myLocationEnabled;
    private OnMapClickListener mapClick;
    private OnMarkerClickListener markerClick;
    private OnCameraIdleListener cameraIdle;

    GoogleMap() {
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        if (cameraIdle != null) cameraIdle.onCameraIdle();
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) callback.onFinish();
    }

    public CameraPosition getCameraPosition() { return camera; }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextId++, options.getPosition(), options.getTitle(), markers);
        markers.add(marker);
        return marker;
    }

    public List<Marker> getMarkers() { return new ArrayList<>(markers); }

    public void clear() { markers.clear(); }

    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }

    public void setOnMapClickListener(OnMapClickListener listener) { mapClick = listener; }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClick = listener; }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) { cameraIdle = listener; }

    public Projection getProjection() {
        int[] s = size();
        return new Projection(new VisibleRegion(new LatLngBounds(at(0, s[1]), at(s[0], 0))));
    }

    /** The view's width and height, 1080x1920 until it is laid out. */
    private int[] size() {
        return view != null && view.getWidth() > 0 && view.getHeight() > 0
                ? new int[] {view.getWidth(), view.getHeight()} : new int[] {1080, 1920};
    }

    /** Degrees per pixel: the view width spans 360/2^zoom degrees (under a full turn). */
    private double degrees() {
        return Math.min(360 / Math.pow(2, camera.zoom), 360 - 1e-9) / size()[0];
    }

    /** The point at view pixel (x, y). */
    private LatLng at(double x, double y) {
        int[] s = size();
        LatLng t = camera.target;
        return new LatLng(t.latitude + (s[1] / 2.0 - y) * degrees(), t.longitude + (x - s[0] / 2.0) * degrees());
    }

    /** A tap at view pixel (x, y) clicks the topmost marker within 48 px, else the map. */
    void onTap(float x, float y) {
        LatLng tap = at(x, y);
        for (int i = markers.size() - 1; i >= 0; i--) {
            LatLng p = markers.get(i).getPosition();
            double dLng = (p.longitude - tap.longitude + 540) % 360 - 180;
            if (Math.hypot(dLng, p.latitude - tap.latitude) <= 48 * degrees()) {
                if (markerClick != null) markerClick.onMarkerClick(markers.get(i));
                return;
            }
        }
        if (mapClick != null) mapClick.onMapClick(tap);
    }
}
