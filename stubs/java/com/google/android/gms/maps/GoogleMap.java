// Stand-in for Google Maps SDK's GoogleMap: keeps the camera, markers and polylines; draws nothing.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private static final float MIN_ZOOM = 2, MAX_ZOOM = 21;

    public final List<MarkerOptions> markers = new ArrayList<>();
    public final List<PolylineOptions> polylines = new ArrayList<>();
    public LatLng target = new LatLng(0, 0);
    public float zoom = MIN_ZOOM;

    private final Context context;
    private boolean myLocationEnabled;
    private View myLocationButton;
    private OnMapClickListener onMapClickListener;
    private OnMyLocationButtonClickListener onMyLocationButtonClickListener;

    GoogleMap(Context context) {
        this.context = context;
    }

    // The simple projection around the camera target: one dp of screen spans
    // 360 / (256 * 2^zoom) degrees, longitude growing rightward and latitude upward.
    static double degreesPerDp(float zoom) {
        return 360 / (256 * Math.pow(2, zoom));
    }

    static double zoomToFit(double degrees, double dp) {
        return Math.log(360 * dp / (256 * degrees)) / Math.log(2);
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        onMyLocationButtonClickListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        setMyLocationButton(myLocationButton);
    }

    // The map view's my-location button, shown only while my-location is enabled.
    void setMyLocationButton(View button) {
        myLocationButton = button;
        if (button != null) {
            button.setVisibility(myLocationEnabled ? View.VISIBLE : View.GONE);
        }
    }

    // The device's last known location (GPS, else network) once my-location is enabled.
    public Location getMyLocation() {
        if (!myLocationEnabled) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return location != null ? location : locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    // What the my-location button does when tapped. Unless the listener returns true, the camera
    // then moves to the location.
    void clickMyLocationButton() {
        if (!myLocationEnabled || (onMyLocationButtonClickListener != null && onMyLocationButtonClickListener.onMyLocationButtonClick())) {
            return;
        }
        Location location = getMyLocation();
        if (location != null) {
            target = new LatLng(location.getLatitude(), location.getLongitude());
        }
    }

    // A drag by (dx, dy) px on the map's view moves the camera the other way, on the same projection.
    void drag(float dx, float dy, float density) {
        double degrees = degreesPerDp(zoom);
        target = new LatLng(target.latitude + dy / density * degrees, target.longitude - dx / density * degrees);
    }

    // A tap at (x, y) px on the map's view of width x height px.
    void tap(float x, float y, int width, int height, float density) {
        if (onMapClickListener != null) {
            double degrees = degreesPerDp(zoom);
            onMapClickListener.onMapClick(new LatLng(target.latitude - (y - height / 2f) / density * degrees,
                    target.longitude + (x - width / 2f) / density * degrees));
        }
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }
}
