/*
 * Places an order whose destination is chosen only on the map, with no address form. The fragment
 * arguments give the client, store, pickup point and details. onMapReady sets
 * ToLatitude/ToLongitude from the first location fix, a map tap or the my-location button. The
 * button builds an Order from these fields and sends it through OrderCreate. On success, ordersGet
 * reloads the user's orders and opens ClientOrderFollow on one of them.
 */
package com.ralrovex.alowaslny;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ralrovex.alowaslny.Fragments.ClientOrderFollow;
import com.ralrovex.alowaslny.Models.Order;
import com.ralrovex.alowaslny.Retrofit.ApiCreate;
import com.ralrovex.alowaslny.Retrofit.ApiSelect;
import com.ralrovex.alowaslny.Retrofit.RequestListener;
import com.ralrovex.alowaslny.Retrofit.RequestListenerList;
import com.ralrovex.alowaslny.Services.MemoryStorage;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Collections;
import java.util.List;

public class MapsFragmentOtherPerson extends Fragment implements OnMapReadyCallback {

    Button btnGetLocation;
    /**
     * Destination picked on the map; it stays 0.0 until a fix, a tap or the my-location button
     * sets it.
     */
    double ToLongitude = 0.0, ToLatitude = 0.0;
    Typeface font;
    private GoogleMap mMap;

    private ApiSelect apiSelect = new ApiSelect();
    private ApiCreate apiCreate = new ApiCreate();
    int ClientId;
    int StoreId;
    String Details;
    Double FromLong, FromLat;

    /**
     * Used only to supply the user id for reloading orders after creation.
     */
    MemoryStorage memoryStorage;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // getArguments() is dereferenced directly, so the fragment needs an arguments bundle.
        // Missing keys fall back to 0 or 0.0, and Details falls back to null.
        ClientId = getArguments().getInt("ClientId", 0);
        StoreId = getArguments().getInt("StoreId", 0);
        FromLong = getArguments().getDouble("FromLongitude", 0.0);
        FromLat = getArguments().getDouble("FromLatitude", 0.0);
        Details = getArguments().getString("Details");
        // Inflates the same layout as MapsActivity but binds only the button and the map, which is
        // cast to a plain SupportMapFragment.
        return inflater.inflate(R.layout.activity_maps, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        btnGetLocation = view.findViewById(R.id.btnGetLocation);
        memoryStorage = new MemoryStorage(getActivity());
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid.ttf");
        btnGetLocation.setTypeface(font);


        btnGetLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No input is checked here. The order is sent with whatever destination is held,
                // 0.0 if none was picked, and without OtherPerson, Address or Address2.
                Order order = new Order();
                order.ClientId = ClientId;
                order.Details = Details;
                order.StoreId = StoreId;
                order.FromLatitude = FromLat;
                order.FromLongitude = FromLong;
                order.ToLongitude = ToLongitude;
                order.ToLatitude = ToLatitude;
                order.State = 1;
                Log.d("fromlat", FromLat + "");
                OrderCreate(order);


            }
        });


        super.onViewCreated(view, savedInstanceState);


    }

    /**
     * When creation succeeds, orders are fetched for the user id in MemoryStorage, not for
     * ClientId, and the new order is followed in ClientOrderFollow.
     */
    private void OrderCreate(Order order) {
        apiCreate.orderCreate(getActivity(), order, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                ordersGet(memoryStorage.getUserId());

            }
        });
    }

    private void ordersGet(int id) {
        apiSelect.ordersGet(getActivity(), id, new RequestListenerList() {
            @Override
            public void onSuccess(List response) {

                // After reversing, the last element is the first one the server returned, and
                // ClientOrderFollow opens on it. An empty list throws on the get below.
                Collections.reverse(response);
                int orderId = ((Order) response.get(response.size() - 1)).Id;
                Intent intent = new Intent(getActivity(), ClientOrderFollow.class);
                intent.putExtra("id", orderId);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // mMap is assigned only here. Unlike MapsActivity, no camera move is made before a
        // location is found or tapped.
        mMap = googleMap;

        // The my-location layer and its button are enabled only with fine location permission;
        // without it, the button handler below never runs.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
        }
        try {
            // getMyLocation() returns null when no fix is available. The exception is then
            // swallowed, and the destination keeps its 0.0 values.
            LatLng MyMarker = new LatLng(mMap.getMyLocation().getLatitude(), mMap.getMyLocation().getLongitude());
            MarkerOptions marker = new MarkerOptions().position(MyMarker);

            ToLatitude = mMap.getMyLocation().getLatitude();
            ToLongitude = mMap.getMyLocation().getLongitude();

            mMap.addMarker(marker);
        } catch (Exception ex) {
        }
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

                // Clearing first keeps a single marker, the current destination, on the map.
                mMap.clear();
                mMap.addMarker(new MarkerOptions().position(latLng));

                ToLatitude = latLng.latitude;
                ToLongitude = latLng.longitude;
            }
        });
        mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                try {

                    LatLng MyMarker = new LatLng(mMap.getMyLocation().getLatitude(), mMap.getMyLocation().getLongitude());
                    // Removes the previous marker so only the new my-location marker remains.
                    mMap.clear();


                    ToLatitude = mMap.getMyLocation().getLatitude();
                    ToLongitude = mMap.getMyLocation().getLongitude();
                    MarkerOptions marker = new MarkerOptions().position(MyMarker);

                    mMap.addMarker(marker);
                } catch (Exception ex) {
                }
                // Returning false lets the map also move the camera to the user's location, its
                // default behaviour.
                return false;
            }
        });

    }
}
