/*
 * A full-screen location picker whose button hands the chosen point back to the calling activity.
 * A point can come from the first location fix, a map tap, the my-location button or a place
 * picked in the search box. Every source writes the same myLat/myLong pair, so the latest choice
 * is the one returned. The result intent carries "Lat" and "Long" doubles, after which the
 * activity finishes. Until a point is chosen, the button only shows a toast.
 */
package com.ralrovex.alowaslny;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.Arrays;
import java.util.List;

public class MapsActivity2 extends FragmentActivity implements OnMapReadyCallback {

    Button btnGetLocation;
    /**
     * Chosen point. A latitude of 0.0 stands for nothing picked yet, and the button only checks
     * myLat.
     */
    double myLong = 0.0, myLat = 0.0;
    Typeface font;
    private GoogleMap mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_maps2);


        btnGetLocation = findViewById(R.id.btnGetLocation);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // mMap stays null until onMapReady runs, and the search listener below uses it.
        mapFragment.getMapAsync(this);

        font = Typeface.createFromAsset(getAssets(), "fonts/droid.ttf");
        btnGetLocation.setTypeface(font);

        btnGetLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myLat != 0) {
                    Intent intent = new Intent();
                    intent.putExtra("Lat", myLat);
                    intent.putExtra("Long", myLong);
                    // The pick comes back as RESULT_CANCELED, so callers have to read the extras
                    // instead of testing for RESULT_OK.
                    MapsActivity2.this.setResult(RESULT_CANCELED, intent);

                    finish();
                } else {
                    Toast.makeText(MapsActivity2.this, "من فضلك اختر موقعك", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Initializes the Places SDK with the maps key only if no earlier screen has already done
        // so.
        if (!Places.isInitialized()) {
            Places.initialize(this, getString(R.string.google_maps_key));
        }

// Create a new PlacesClient instance
        Places.createClient(this);

// Create a new token for the autocomplete session.
        AutocompleteSessionToken.newInstance();

        // Only id, name and coordinates are requested; the listener reads getLatLng(), which needs
        // LAT_LNG in this list.
        List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);

        AutocompleteSupportFragment autocompleteFragment = (AutocompleteSupportFragment)  getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);

        // Reaches into the autocomplete fragment's own input view to give it a hint, right
        // alignment and the app font.
        EditText edit = autocompleteFragment.getView().findViewById(R.id.places_autocomplete_search_input);


        edit.setHint("ابحث عن شارع/منطقة/عنوان");
        edit.setGravity(Gravity.RIGHT);
        edit.setTypeface(font);

// Specify the types of place data to return.
        autocompleteFragment.setPlaceFields(placeFields);

// Set up a PlaceSelectionListener to handle the response.
        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(@NonNull Place place) {
                Log.i("HERE", "Place: " + place.getName() + ", " + place.getId());
                // Unlike the camera-only search in MapsActivity, a selected place here also gets a
                // marker and becomes the returned point. Earlier markers are not cleared first.
                CameraUpdate center =
                        CameraUpdateFactory.newLatLngZoom(place.getLatLng(), 700);


                mMap.moveCamera(center);


                mMap.addMarker(new MarkerOptions().position(place.getLatLng()));
                myLat = place.getLatLng().latitude;
                myLong = place.getLatLng().longitude;

            }


            @Override
            public void onError(@NonNull Status status) {
                Log.i("HERE", "An error occurred: " + status);
            }
        });


    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The camera starts at a fixed point at zoom 17 before any location is known.
        CameraUpdate center =
                CameraUpdateFactory.newLatLngZoom(new LatLng(30.825040524064775, 30.812878909956844), 17);


        mMap.moveCamera(center);
        // The my-location layer and its button exist only with fine location permission; without
        // it, the button handler below never runs.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
        }
        try {
            // getMyLocation() returns null when there is no fix yet. The exception is then
            // swallowed, and myLat stays 0.0, so the button keeps asking for a choice.
            LatLng MyMarker = new LatLng(mMap.getMyLocation().getLatitude(), mMap.getMyLocation().getLongitude());
            MarkerOptions marker = new MarkerOptions().position(MyMarker);

            myLat = mMap.getMyLocation().getLatitude();
            myLong = mMap.getMyLocation().getLongitude();

            mMap.addMarker(marker);
        } catch (Exception ex) {
        }
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

                // Clearing first leaves one marker, the point that will be returned.
                mMap.clear();
                mMap.addMarker(new MarkerOptions().position(latLng));

                myLat = latLng.latitude;
                myLong = latLng.longitude;
            }
        });
        mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                try {

                    // This handler adds a marker without clearing, so markers from earlier picks
                    // stay visible, though only the latest position is returned.
                    LatLng MyMarker = new LatLng(mMap.getMyLocation().getLatitude(), mMap.getMyLocation().getLongitude());


                    myLat = mMap.getMyLocation().getLatitude();
                    myLong = mMap.getMyLocation().getLongitude();
                    MarkerOptions marker = new MarkerOptions().position(MyMarker);

                    mMap.addMarker(marker);
                } catch (Exception ex) {
                }
                // Returning false keeps the map's default behaviour of moving the camera to the
                // user's location.
                return false;
            }
        });

    }
}
