/*
 * Lets a client pick a delivery destination on a map inside a scroll view, fill in address details
 * and place an order. onCreateView reads the client, store, pickup point and details from the
 * fragment arguments. onViewCreated binds the form, the map and the place search, and onMapReady
 * lets the first location fix, map taps or the my-location button set ToLatitude/ToLongitude. The
 * button merges both sources into an Order, and OrderCreate sends it. On success, ordersGet
 * reloads the user's orders and opens ClientOrderFollow on one of them.
 */
package com.ralrovex.alowaslny;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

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
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MapsActivity extends Fragment implements OnMapReadyCallback {

    Button btnGetLocation;

    /**
     * Destination chosen on the map. A latitude of 0.0 stands for nothing picked yet, and the
     * order button only checks ToLatitude for it.
     */
    double ToLongitude = 0.0, ToLatitude = 0.0;
    Typeface font;
    private GoogleMap mMap;
    EditText etAddress,etNearest,etApartmentNo,etFloorNo;
    TextInputLayout inAddress,inNearest,inApartmentNo,inFloorNo;

    private ApiSelect apiSelect = new ApiSelect();
    private ApiCreate apiCreate = new ApiCreate();
    int ClientId;
    int StoreId;
    String Details;
    /**
     * Pickup coordinates from the arguments. getDouble returns primitives that are autoboxed here,
     * so these are not null once onCreateView has run.
     */
    Double FromLong, FromLat;
    ScrollView myScroll;

    /**
     * Created in onViewCreated. It supplies the name written to Order.OtherPerson and the user id
     * used to reload orders after creation.
     */
    MemoryStorage memoryStorage;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments bundle. Absent keys fall back to 0 or 0.0, and Details falls back to null.
        ClientId = getArguments().getInt("ClientId", 0);
        StoreId = getArguments().getInt("StoreId", 0);
        FromLong = getArguments().getDouble("FromLongitude", 0.0);
        FromLat = getArguments().getDouble("FromLatitude", 0.0);
        Details = getArguments().getString("Details");
        return inflater.inflate(R.layout.activity_maps, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
          myScroll = view.findViewById(R.id.scrollView);
       // The map child fragment must be a CustomMapView because its touch listener is set below;
       // any other fragment type fails this cast.
       CustomMapView mapFragment = (CustomMapView)getChildFragmentManager().findFragmentById(R.id.map);

        // Keep the scroll view from stealing touches while the map is dragged
        mapFragment.setListener(new CustomMapView.OnTouchListener() {
            @Override
            public void onTouch() {
                myScroll.requestDisallowInterceptTouchEvent(true);
            }
        });
        btnGetLocation = view.findViewById(R.id.btnGetLocation);
        etAddress = view.findViewById(R.id.editText_special_address);
        etNearest = view.findViewById(R.id.editText_nearest);
        etApartmentNo = view.findViewById(R.id.editText_apartment_no);
        etFloorNo = view.findViewById(R.id.editText_floor_no);
        inAddress = view.findViewById(R.id.inputLayout_special_address);
        inNearest = view.findViewById(R.id.inputLayout_nearest);
        inApartmentNo = view.findViewById(R.id.inputLayout_apartment_no);
        inFloorNo = view.findViewById(R.id.inputLayout_floor_no);
        memoryStorage=new MemoryStorage(getActivity());

        // The map arrives later in onMapReady. Until then mMap is null and none of the map
        // listeners exist.
        mapFragment.getMapAsync(this);

        font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid.ttf");
        btnGetLocation.setTypeface(font);
        etAddress.setTypeface(font);
        etNearest.setTypeface(font);
        etApartmentNo.setTypeface(font);
        etFloorNo.setTypeface(font);

        inAddress.setTypeface(font);
        inNearest.setTypeface(font);
        inApartmentNo.setTypeface(font);
        inFloorNo.setTypeface(font);


        btnGetLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both text checks need at least six characters, so a five-letter nearest landmark
                // is refused; apartment and floor may stay empty. If any check fails, only a toast
                // is shown and nothing is sent.
                if (ToLatitude != 0 &&  etAddress.getText().length()>5 && etNearest.getText().toString().length()>5){
                    Order order = new Order();
                    order.ClientId = ClientId;
                    order.Details = Details;
                    order.StoreId = StoreId;
                    order.FromLatitude = FromLat;
                    order.FromLongitude = FromLong;
                    order.ToLongitude = ToLongitude;
                    order.ToLatitude = ToLatitude;
                    order.OtherPerson=memoryStorage.getName();
                    order.Address=etAddress.getText().toString();
                    order.NearestMonument=etNearest.getText().toString();
                    // Apartment and floor are joined with '#': apartment 12 and floor 3 give
                    // "12#3", and two empty fields give "#".
                    order.Address2=etApartmentNo.getText().toString()+"#"+etFloorNo.getText().toString();
                    order.State = 1;
                    Log.d("fromlat", FromLat+"");
                    OrderCreate(order);
                }else{Toast.makeText(getActivity(),"من فضلك ادخل موقعك وعنوانك واقرب علامة على الأقل",Toast.LENGTH_SHORT).show();}
            }
        });

        // Initializes the Places SDK with the maps key only if no earlier screen has already done
        // so.
        if (!Places.isInitialized()) {
            Places.initialize(getActivity(), getString(R.string.google_maps_key));
        }

// Create a new PlacesClient instance
        Places.createClient(getActivity());

// Create a new token for the autocomplete session.
        AutocompleteSessionToken.newInstance();

        // Only id, name and coordinates are requested for a chosen place; getLatLng() in the
        // listener depends on LAT_LNG being in this list.
        List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);

        AutocompleteSupportFragment autocompleteFragment = (AutocompleteSupportFragment)  getChildFragmentManager().findFragmentById(R.id.autocomplete_fragment);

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
                // Selecting a place only moves the camera there at zoom 17. It does not set
                // ToLatitude/ToLongitude, so the user still has to tap the map or use the
                // my-location button.
                CameraUpdate center =
                        CameraUpdateFactory.newLatLngZoom(place.getLatLng(), 17);


                mMap.moveCamera(center);

            }


            @Override
            public void onError(@NonNull Status status) {
                Log.i("HERE", "An error occurred: " + status);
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
        // mMap is assigned only here, and the place-selection listener in onViewCreated also
        // relies on it.
        mMap = googleMap;
        // The camera starts at a fixed point at zoom 17 before any location is known.
        CameraUpdate center =
                CameraUpdateFactory.newLatLngZoom(new LatLng(30.825040524064775, 30.812878909956844), 17);


        mMap.moveCamera(center);
        // The my-location layer and its button are enabled only when fine location permission is
        // granted; without it, the button handler below never runs.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
        }
        try {
            // getMyLocation() returns null when no fix is available yet. The exception is then
            // swallowed, no marker is added, and the destination stays at 0.0.
            LatLng MyMarker = new LatLng(mMap.getMyLocation().getLatitude(), mMap.getMyLocation().getLongitude());
            MarkerOptions marker = new MarkerOptions().position(MyMarker);

               ToLatitude = mMap.getMyLocation().getLatitude();
               ToLongitude = mMap.getMyLocation().getLongitude();

            mMap.addMarker(marker);
        } catch (Exception ex) { }
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

                // Clearing first keeps a single marker on the map, the current destination.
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
                // Clears the old marker before placing the new one, as the tap handler does.
                mMap.clear();


                ToLatitude = mMap.getMyLocation().getLatitude();
                ToLongitude = mMap.getMyLocation().getLongitude();
                MarkerOptions marker = new MarkerOptions().position(MyMarker);

                mMap.addMarker(marker);
                } catch (Exception ex) {
                }
                // Returning false lets the map run its default behaviour of moving the camera to
                // the user's location.
                return false;
            }
        });

    }
}
