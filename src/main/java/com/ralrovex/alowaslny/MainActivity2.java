/*
 * Lets a client choose a trip destination on a map, choose a pickup point, see an estimated price
 * and create an order, then opens the order-follow screen for it. onCreate starts a login request
 * that fills the registered home coordinates, and sets up the map, the place search box and the
 * confirm button. onMapReady later supplies the map and registers the tap and location-button
 * handlers that set the destination. Confirm leads through a chain of steps: the pickup-source
 * dialog, a server price request, the now-or-later dialog, order creation and an order list fetch.
 * The coordinate fields and the two date strings are shared state written by these callbacks and
 * read when an Order is built, so their values depend on which dialogs ran before.
 */
package com.ralrovex.alowaslny;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ralrovex.alowaslny.Fragments.ClientOrderFollow;
import com.ralrovex.alowaslny.Models.Client;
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
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import org.jetbrains.annotations.NotNull;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own map callback target; mMap stays null until onMapReady runs after
 * getMapAsync in onCreate.
 */
public class MainActivity2 extends AppCompatActivity implements OnMapReadyCallback {
    private GoogleMap mMap;
    ApiSelect apiSelect = new ApiSelect();
    ApiCreate apiCreate = new ApiCreate();
    Button btnConfirm;
    Typeface font;
    MemoryStorage memoryStorage;
    /**
     * Destination coordinates, set by a map tap, by the my-location button or by the fix found in
     * onMapReady; 0 means none has been chosen yet.
     */
    double ToLongitude = 0;
    double ToLatitude = 0;
    /**
     * Pickup coordinates, copied from the device fix, the registered home point or the picker
     * screen just before the price request.
     */
    double FromLong = 0;
    double FromLat = 0;
    /**
     * Registered home coordinates, filled asynchronously by clientLogin; they stay 0 until an
     * active client is returned.
     */
    double HomeLong = 0;
    double HomeLat = 0;
    /**
     * Holds the trip start chosen in showDateTimePicker, and is recreated on every call.
     */
    Calendar date;
    /**
     * Either 0 or 1, chosen in onCreate from the launching intent and sent with both the price
     * request and the order.
     */
    int vehicletype = 0;
    /**
     * startdatetime is the trip start and reservedatetime the booking moment; they go into
     * Order.StartDate and Order.Date as formatted strings.
     */
    String startdatetime = "";
    String reservedatetime = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // MemoryStorage must exist before clientLogin runs, because clientLogin reads the stored
        // user name and password from it.
        memoryStorage = new MemoryStorage(this);
        clientLogin();
        font = Typeface.createFromAsset(getAssets(), "fonts/droid.ttf");
        btnConfirm = findViewById(R.id.btnConfirm);
        btnConfirm.setTypeface(font);

        // getBoolean returns false for a missing key, so an absent "istoktok" flag selects vehicle
        // type 1; the intent must still carry an extras Bundle.
        if (getIntent().getExtras().getBoolean("istoktok"))
        {
            vehicletype = 0;
        }
        else
        {
            vehicletype =1;
        }

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        try {
            // Request code 1; the answer arrives in onRequestPermissionsResult, which turns on the
            // location layer if the map is already ready.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }
        catch (Exception ex){

        }
        // Prompts for the location settings when both providers are off, whatever the permission
        // answer turns out to be.
        LocationActivate();
        // The check skips initialization when an earlier screen or an earlier visit has already
        // done it.
        if (!Places.isInitialized()) {
            Places.initialize(this, getString(R.string.google_maps_key));
        }

        // Create a new Places client instance.
        Places.createClient(this);
        AutocompleteSessionToken.newInstance();
        // Specify the types of place data to return.
        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);

        // Initialize the AutocompleteSupportFragment.
        AutocompleteSupportFragment autocompleteFragment = (AutocompleteSupportFragment)getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);
        // The search box is the library's own EditText inside the fragment's view, reached by its
        // id so the hint, alignment and font can be restyled for right-to-left text.
        EditText searchText = autocompleteFragment.getView().findViewById(R.id.places_autocomplete_search_input);
        searchText.setHint("عاوز تروح فين ؟");
        searchText.setHintTextColor(Color.BLACK);
        searchText.setGravity(Gravity.RIGHT);
        searchText.setTypeface(font);
        autocompleteFragment.setPlaceFields(fields);
        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(@NotNull Place place) {
                Log.i("HERE", "Place: " + place.getName() + ", " + place.getId());
                // Selecting a place only moves the camera to it at zoom 17. It does not change
                // ToLatitude or ToLongitude, so the destination is still set by tapping the map.
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(place.getLatLng(), 17);
                mMap.moveCamera(cameraUpdate);
            }

            @Override
            public void onError(@NotNull Status status) {
                Log.i("HERE", "An error occurred: " + status);
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A destination counts as chosen only when its latitude is above zero. Since the
                // field starts at 0, a tap, the location button or a fix in onMapReady must come
                // first.
                if (ToLatitude > 0) {
                    ShowHomeOrHere();
                }
                else
                {
                    Toast.makeText(getBaseContext() , "من فضلك اختر موقع للتحرك إليه" , Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Asks the server for a price for the given vehicle type and pickup-to-destination pair; only
     * the success path continues, passing the returned value into the now-or-later dialog.
     */
    private void OrderPriceGet(int vehicletype ,double lat , double lon, double tolat , double tolon) {
        apiSelect.OrderPriceGet(this, vehicletype, lat, lon, tolat,tolon,new RequestListener<Double>() {
            @Override
            public void onSuccess(Double result) {
                ShowNowOrLaterPrompt(result);
            }
        });
    }
    public  void ShowNowOrLaterPrompt(double  Price){
        // Math.round gives the nearest whole amount for the title, so 37.5 becomes 38 and 37.4
        // becomes 37.
        int price = (int) Math.round(Price);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("التكلفة التقريبية للرحلة " + price + " جنيه");
        alertDialogBuilder.setMessage("هل تود التحرك آلان أم في وقت لاحق ؟");
        alertDialogBuilder.setPositiveButton("آلان يالا بينا", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // "HH" is the 24-hour clock, so 14:37:52 formats as "... 14:37:00". Seconds are
                // always written as 00.
                reservedatetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:00", Locale.ENGLISH).format(new Date());
                // For an immediate trip, the booking time and the start time are the same string.
                startdatetime = reservedatetime;
                Order order = new Order();
                order.FromLatitude = FromLat;
                order.FromLongitude = FromLong;
                order.ClientId = memoryStorage.getUserId();
                order.ToLongitude = ToLongitude;
                order.ToLatitude = ToLatitude;
                // Every new order is created with State 0.
                order.State = 0;
                order.Date = reservedatetime;
                order.StartDate = startdatetime;
                order.VehicleType = vehicletype;
                // OrderCreate runs asynchronously, so the dismiss below does not wait for the
                // server.
                OrderCreate(order);
                arg0.dismiss();
            }

        });
        alertDialogBuilder.setNegativeButton("في وقت لاحق", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                // The booking moment is captured before the pickers open. Order.Date therefore
                // records when the later option was chosen, while StartDate gets the picked time.
                reservedatetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:00", Locale.ENGLISH).format(new Date());
                showDateTimePicker();
                arg0.dismiss();
            }
        });

        AlertDialog alert = alertDialogBuilder.create();
        // The button colors are set in the show listener because getButton returns the buttons
        // only after the dialog's views exist.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.RED);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLUE);
            }
        });
        alert.show();
    }
    /**
     * Once the server accepts the order, the client's order list is fetched to find the new
     * order's id.
     */
    private void OrderCreate(Order order) {
        apiCreate.orderCreate(this, order, new RequestListener() {
            @Override
            public void onSuccess(Object result) {
                ordersGet(memoryStorage.getUserId());
            }
        });
    }

    private void ordersGet(int clientid) {
        apiSelect.ordersGet(this, clientid, new RequestListenerList<Order>() {
            @Override
            public void onSuccess(List<Order> result) {
                // The list is reversed in place, so the last element afterwards is the first one
                // the server returned. For [A, B, C] the reversed list is [C, B, A], and A's Id is
                // passed to the follow screen under the key "id".
                Collections.reverse(result);
                int id = result.get(result.size()-1).Id;
                Intent intent = new Intent(MainActivity2.this, ClientOrderFollow.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });
    }

    /**
     * Second step after confirm, choosing where the pickup point comes from. The positive and
     * negative buttons request a price at once. The neutral one goes through the location checks
     * and the picker screen, and the price is then requested from onActivityResult.
     */
    public void ShowHomeOrHere() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("");
        alertDialogBuilder.setMessage("من أي نقطة تود التحرك ؟");
        alertDialogBuilder.setPositiveButton("موقعى الحالي",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // This needs the location layer enabled and a current fix; without them the user is
                // told, and no price is asked.
                if (mMap.getMyLocation() == null) {
                    Toast.makeText(getBaseContext(), "فشل تحديد موقعك الحالي", Toast.LENGTH_SHORT).show();
                    return;
                }
                // getMyLocation is called again for each coordinate, so both values come from the
                // fix current at that moment.
                FromLat = mMap.getMyLocation().getLatitude();
                FromLong = mMap.getMyLocation().getLongitude();

                OrderPriceGet(vehicletype,FromLat, FromLong,ToLatitude, ToLongitude);
                arg0.dismiss();
            }
        });
        alertDialogBuilder.setNegativeButton("موقعي المسجل",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                // If clientLogin has not yet returned an active client, these values are still 0
                // and the price is requested from that point.
                FromLong = HomeLong;
                FromLat = HomeLat;
                OrderPriceGet(vehicletype,FromLat, FromLong,ToLatitude, ToLongitude);

                    arg0.dismiss();
            }
        });
        alertDialogBuilder.setNeutralButton("حدد موقع آخر", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                LocationActivateAndPick();
            }
        });
        AlertDialog alert = alertDialogBuilder.create();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.RED);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLUE);
                alert.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(Color.BLACK);
            }
        });
        alert.show();
    }




    /**
     * Opens a date dialog, then a time dialog from inside its callback, and creates the order only
     * after both are set; cancelling either dialog creates no order.
     */
    public void showDateTimePicker() {
        final Calendar currentDate = Calendar.getInstance();
        // date is reset on each call, so an earlier choice never carries over.
        date = Calendar.getInstance();
        new DatePickerDialog(MainActivity2.this, R.style.DatePickerTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based like Calendar.MONTH, so it is passed on unchanged.
                date.set(year, monthOfYear, dayOfMonth);
                new TimePickerDialog(MainActivity2.this, R.style.DatePickerTheme, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        date.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        date.set(Calendar.MINUTE, minute);
                        Log.v("MainActivity2", "The choosen one " + date.getTime());
                        // This also uses the 24-hour "HH" and Latin digits. Seconds come from the moment
                        // showDateTimePicker() ran, because only the date, hour and minute are
                        // overwritten.
                        startdatetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(date.getTime());
                        Order order = new Order();
                        order.FromLatitude = FromLat;
                        order.FromLongitude = FromLong;
                        order.ClientId = memoryStorage.getUserId();
                        order.ToLongitude = ToLongitude;
                        order.ToLatitude = ToLatitude;
                        order.State = 0;
                        order.Date =reservedatetime;
                        order.StartDate = startdatetime;
                        order.VehicleType = vehicletype;
                        OrderCreate(order);
                    }
                }, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), false).show();
            }
        }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DATE)).show();
    }


    /**
     * Signs in with the credentials held in MemoryStorage, and here only to read the registered
     * home coordinates; a null or inactive client leaves them at 0.
     */
    private  void clientLogin()
    {
        apiSelect.clientLogin(this, memoryStorage.getUserName(), memoryStorage.getPassword(), new RequestListener() {
            @Override
            public void onSuccess(Object result) {

                Client client = (Client)result;
                if(client != null && client.isActive)
                {

                    HomeLat =client.Latitude;
                    HomeLong =client.Longitude;
                }
            }
        });
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // All the map handlers below are registered here, so taps and the location button have no
        // effect before the map is ready.
        mMap = googleMap;
        // The camera starts at a fixed point at zoom 17, before any user location is known.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(30.825040524064775, 30.812878909956844), 17);
        mMap.moveCamera(cameraUpdate);
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // setMyLocationEnabled needs the fine location permission, hence the check. Without
            // that permission it is requested again, and the location layer stays off until
            // onRequestPermissionsResult.
            mMap.setMyLocationEnabled(true);
        } else {
            try {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            }
            catch (Exception ex){

            }
            LocationActivate();
        }
        // Without a fix or without the location layer getMyLocation() returns null here; the
        // catch then leaves the destination at 0 and adds no marker.
        try {
            LatLng currentLatLng = new LatLng(mMap.getMyLocation().getLatitude(), mMap.getMyLocation().getLongitude());
            MarkerOptions option = new MarkerOptions();
            option.position(currentLatLng);
            ToLatitude =mMap.getMyLocation().getLatitude();
            ToLongitude = mMap.getMyLocation().getLongitude();
            mMap.addMarker(option);
        }
        catch (Exception ex){

        }

        // A tap replaces every marker with a single one at the tapped point and makes that point
        // the destination.
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                mMap.clear();
                mMap.addMarker(new MarkerOptions().position(point));
                ToLatitude = point.latitude;
                ToLongitude = point.longitude;
            }
        });

        // The location button makes the current fix the destination and clears earlier markers.
        mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            public boolean onMyLocationButtonClick() {
                try {
                    LatLng currentLatLng = new LatLng(mMap.getMyLocation().getLatitude(), mMap.getMyLocation().getLongitude());
                    mMap.clear();
                    ToLatitude = mMap.getMyLocation().getLatitude();
                    ToLongitude = mMap.getMyLocation().getLongitude();
                    MarkerOptions option = new MarkerOptions();
                    option.position(currentLatLng);
                    mMap.addMarker(option);


                } catch (Exception ex) {

                }
                // Returning false lets the map also run its default action of moving the camera to
                // the user's location.
                return false;
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant in the runtime dialog turns the location layer on, as onMapReady does for a
        // permission already held.
        if (mMap != null && ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
        }
    }

    /**
     * Only checks the providers and prompts; it never starts location updates itself.
     */
    public void LocationActivate() {

        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The prompt appears only if both providers are off; GPS or network location alone is
        // enough to skip it.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Location Services Not Active");
            builder.setMessage("Please enable Location Services and GPS");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Show location settings when the user acknowledges the alert dialog
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Request code 1992 brings control back to onActivityResult, which checks the
                    // providers again.
                    startActivityForResult(intent,1992);
                }
            });
            Dialog dialog = builder.create();
            // Taps outside the dialog do not close it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Called by the neutral button of the pickup dialog. When a provider is on, it opens
     * MapsActivity2 with request code 1990, and the result of that screen sets the pickup point.
     */
    public void LocationActivateAndPick() {

        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Unlike LocationActivate(), this opens the location picker when a provider is already
        // on.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("خدمة تحديد الموقع غير مفعلة");
            builder.setMessage("من فضلك قم بتفعيل خدمة تحديد الموقع");
            builder.setPositiveButton("موافق", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent,1992);
                }
            });
            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        else
        {
                Intent intent = new Intent(MainActivity2.this, MapsActivity2.class);
                // The picker is started with the "FromClientEdit" flag set to true.
                intent.putExtra("FromClientEdit", true);
                // Request code 1990; onActivityResult reads "Lat" and "Long" from the returned
                // intent and then requests the price.
                startActivityForResult(intent, 1990);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("here",requestCode + "/" + resultCode);
        // Request code 1992 is the settings screen opened by either location prompt.
        if (requestCode == 1992){
            // Returning from the settings screen usually gives RESULT_CANCELED, so the provider
            // check repeats until a provider is on.
            if (resultCode == RESULT_CANCELED){
                LocationActivate();
            }
        }
        if (requestCode == 1990){
            // The picker's answer is read only when it finishes with RESULT_CANCELED. If no intent
            // comes back, getDoubleExtra fails inside the try and no price is requested; an intent
            // without the extras gives 0 for each coordinate.
            if (resultCode == RESULT_CANCELED) {
                try {
                    FromLong = data.getDoubleExtra("Long", 0);
                    FromLat = data.getDoubleExtra("Lat", 0);

                    OrderPriceGet(vehicletype,FromLat,FromLong,ToLatitude, ToLongitude);
                } catch (Exception e) {
                }
            }
        }
    }
    private void getCurrentPlace() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
