// Stand-in for Google Maps SDK's CameraUpdateFactory, on the map's simple projection (see GoogleMap).
package com.google.android.gms.maps;

import android.content.res.Resources;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }

    // Centres the bounds and takes the largest zoom at which they fit in width x height pixels
    // less the padding on each side.
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        LatLng center = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        double zoomX = GoogleMap.zoomToFit(bounds.northeast.longitude - bounds.southwest.longitude, (width - 2 * padding) / density);
        double zoomY = GoogleMap.zoomToFit(bounds.northeast.latitude - bounds.southwest.latitude, (height - 2 * padding) / density);
        return new CameraUpdate(center, (float) Math.min(zoomX, zoomY));
    }
}
