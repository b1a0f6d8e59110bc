// Stand-in for the AMap SDK's AMap: keeps the camera and the markers of one MapView, reports every camera
// move (on the main thread, after the move) and turns taps into marker or map clicks.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap implements Marker.Owner {
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private static final double TILE = 256;

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    // The SDK opens on Beijing at zoom 10 until told otherwise.
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private OnCameraChangeListener cameraListener;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        move(update, null);
    }

    public void animateCamera(CameraUpdate update) {
        // Jumps at once like moveCamera; the real map animates the move.
        move(update, null);
    }

    /** The move is shown at once; the duration only matters to a real renderer. */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        move(update, callback);
    }

    private void move(CameraUpdate update, final CancelableCallback callback) {
        camera = update.change.apply(camera);
        view.invalidate();
        final CameraPosition now = camera;
        main.post(() -> {
            if (cameraListener != null) {
                // Fired once per move with its end position; the real map also fires
                // onCameraChange repeatedly while the camera is moving.
                cameraListener.onCameraChange(now);
                cameraListener.onCameraChangeFinish(now);
            }
            if (callback != null) {
                callback.onFinish();
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMapScreenMarkers() {
        // Holds every marker, off screen too; the real method gives only the markers inside the
        // visible area.
        return new ArrayList<>(markers);
    }

    @Override
    public void markerChanged(Marker marker, boolean removed) {
        if (removed) {
            markers.remove(marker);
        }
        view.invalidate();
    }

    /** Web Mercator world pixel of a point at the camera's zoom. */
    private PointF world(LatLng p) {
        double size = TILE * Math.pow(2, camera.zoom);
        double x = (p.longitude + 180) / 360 * size;
        double sin = Math.sin(Math.toRadians(p.latitude));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new PointF((float) x, (float) y);
    }

    /** Screen pixel of a point in the view. */
    PointF toScreen(LatLng p) {
        // Tilt and bearing are ignored here, though the real map draws them.
        PointF w = world(p);
        PointF c = world(camera.target);
        return new PointF(view.getWidth() / 2f + w.x - c.x, view.getHeight() / 2f + w.y - c.y);
    }

    /** The point under a screen pixel of the view. */
    LatLng fromScreen(float sx, float sy) {
        double size = TILE * Math.pow(2, camera.zoom);
        PointF c = world(camera.target);
        double x = c.x + sx - view.getWidth() / 2f;
        double y = c.y + sy - view.getHeight() / 2f;
        double lng = x / size * 360 - 180;
        double n = Math.PI - 2 * Math.PI * y / size;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }

    List<Marker> markers() {
        return markers;
    }

    /** A tap on the view: the topmost marker under it is clicked, else the map. */
    void tap(float sx, float sy) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            Bitmap b = m.getIcon() == null ? null : m.getIcon().getBitmap(view.getContext());
            if (b == null) {
                continue;
            }
            PointF p = toScreen(m.getPosition());
            float left = p.x - b.getWidth() * m.getAnchorU();
            float top = p.y - b.getHeight() * m.getAnchorV();
            if (sx >= left && sx < left + b.getWidth() && sy >= top && sy < top + b.getHeight()) {
                if (markerClickListener != null) {
                    // The returned flag is ignored; the real map runs its default marker handling
                    // when the listener returns false.
                    markerClickListener.onMarkerClick(m);
                }
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(fromScreen(sx, sy));
        }
    }
}
