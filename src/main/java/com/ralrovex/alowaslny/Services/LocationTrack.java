/*
 * Takes one location fix when it is constructed and serves its coordinates from then on. Nothing
 * updates the fix afterwards, so a fresher location needs a new instance.
 */
package com.ralrovex.alowaslny.Services;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

/**
 * The device's last known location, from the GPS provider or else the network provider. Without a
 * location (or the permission to read it) latitude and longitude read 0.
 */
public class LocationTrack {
    private boolean canGetLocation;
    private Location location;

    public LocationTrack(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // True when either provider is switched on, whether or not the permission is granted or a
        // fix was found, so it can be true while both coordinates read 0.
        canGetLocation = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Only the fine-location permission is checked here; without it the location stays null.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }
}
