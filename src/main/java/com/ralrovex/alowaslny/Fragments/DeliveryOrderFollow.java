/*
 * Shows one delivery order to the driver on a map and moves it through its states on the server.
 * onCreate reads the order id from the launching intent, starts the map load and the order request
 * at the same time, and wires the two buttons. OrderDetailGet fills the text views, draws markers,
 * and sets the status text and the main button's label from order.State. Each click on the main
 * button picks a server call by that label, and each call's success callback sets the next label,
 * so the label carries the order's step between loads and clicks. Route lines come from a
 * Directions endpoint through two chained AsyncTasks: one downloads the JSON and the other parses
 * it into a polyline on mMap.
 */
package com.ralrovex.alowaslny.Fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;

import com.ralrovex.alowaslny.DirectionParser;
import com.ralrovex.alowaslny.Models.Order;
import com.ralrovex.alowaslny.R;
import com.ralrovex.alowaslny.Retrofit.ApiCreate;
import com.ralrovex.alowaslny.Retrofit.ApiSelect;
import com.ralrovex.alowaslny.Retrofit.RequestListener;
import com.ralrovex.alowaslny.Services.MemoryStorage;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so that getMapAsync in onCreate hands the map to onMapReady once
 * it is ready.
 */
public class DeliveryOrderFollow extends FragmentActivity implements OnMapReadyCallback {
    ApiSelect apiSelect = new ApiSelect();
    ApiCreate apiCreate = new ApiCreate();
    TextView txtRep, txtStatus, txtTime, txtDistance,txtPrice;
    /**
     * Null until onMapReady runs, so any drawing attempted before then throws inside the
     * surrounding try blocks.
     */
    private GoogleMap mMap;
    ProgressBar progress;
    /**
     * Taken from the "orderId" intent extra, falling back to 0 when the extra is absent.
     */
    int OrderId;

    RatingBar rating;
    /**
     * Null until the first OrderDetailGet response arrives, and replaced on every later load.
     */
    Order order;
    TextView txtPhone,txtPhone2;
    Button btnCancel, btnAccept;
    /**
     * Holds the most recently built rating dialog so that clientOrderRate's callback can dismiss
     * it.
     */
    Dialog rateDialog;
    MemoryStorage memoryStorage;
    RelativeLayout parent;
    Typeface font;
    Timer subscriptionTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_order_follow);
        memoryStorage = new MemoryStorage(this);
        // Loaded once from assets and reused by OverrideFonts and by the rating dialog's views.
        font = Typeface.createFromAsset(getAssets(), "fonts/droid.ttf");
        parent = findViewById(R.id.rlParent);

        btnCancel = findViewById(R.id.btnCancel);
        btnAccept = findViewById(R.id.btnAccept);
        progress = findViewById(R.id.progressStatus);

        txtRep = findViewById(R.id.txtRepName);
        txtStatus = findViewById(R.id.txtStatus);
        txtTime = findViewById(R.id.txtTime);
        txtDistance = findViewById(R.id.txtDistance);
        txtPhone = findViewById(R.id.txtPhone);
        txtPhone2 = findViewById(R.id.txtPhone2);
        txtPrice = findViewById(R.id.txtPrice);

        rating = findViewById(R.id.rating);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        // Runs after setContentView, so the whole inflated layout under rlParent gets the asset
        // font.
        OverrideFonts(parent);

        // getExtras() is null when the activity is started without extras, so the launching intent
        // has to carry an int under "orderId".
        OrderId = getIntent().getExtras().getInt("orderId", 0);
        Log.d("here", OrderId + "");

        subscriptionTimer = new Timer();
        // Runtime permission requests exist only from API 23 on, so the check is skipped on older
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
            }
        }
        // The order loads in parallel with getMapAsync, and either can finish first. This callback
        // draws from the From/To coordinates, while onMapReady draws from the Store/Client
        // coordinates of whatever order is already loaded, then loads it again to draw From/To.
        OrderDetailGet(OrderId);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads order.Id, so this click relies on the order response having already
                // arrived.
                OrderRefuse(order.Id);
            }
        });

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click action is chosen by the button's current label, so every label set
                // elsewhere in this class must contain one of these four substrings to reach its
                // step. Any other label opens the rating dialog.
                if (btnAccept.getText().toString().contains("قبول")) {
                    OrderAccept(order.Id);
                } else if (btnAccept.getText().toString().contains("بدء")) {
                    OrderStartTrip(order.Id);


                } else if (btnAccept.getText().toString().contains("إنهاء")) {
                    OrderFinish(order.Id);
                } else if (btnAccept.getText().toString().contains("لقد وصلت")) {
                    OrderReached(order.Id);
                } else {
                    // A fresh dialog is built on every such click, and the field keeps only the
                    // latest one.
                    rateDialog = new Dialog(DeliveryOrderFollow.this);
                    rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    rateDialog.setCancelable(true);
                    rateDialog.setContentView(R.layout.dialog_rate);
                    final RatingBar ratingBar = rateDialog.findViewById(R.id.ratingbar);

                    final Button btnConfirm = rateDialog.findViewById(R.id.btnConfirm);
                    final EditText txtRate = rateDialog.findViewById(R.id.txtRate);

                    btnConfirm.setTypeface(font);
                    txtRate.setTypeface(font);

                    btnConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The rating is truncated to an int before sending; for example, 3.5
                            // stars are sent as 3.
                            clientOrderRate(OrderId, (int) ratingBar.getRating(), txtRate.getText().toString());
                        }
                    });
                    rateDialog.show();

                }
            }
        });
    }

    private void clientOrderRate(int orderId, int rate, String comment) {
        apiCreate.orderClientRate(this, orderId, rate, comment, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                // The dialog is closed only in onSuccess, so it stays open if the request does not
                // succeed.
                rateDialog.dismiss();
            }
        });
    }


    private void OrderDetailGet(int orderId) {
        apiSelect.OrderDetailGet(orderId, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                order = (Order) response;
                if (order != null) {
                    try {
                        //Draw ROUTE
                        LatLng ll1 = new LatLng(order.FromLatitude, order.FromLongitude);
                        MarkerOptions mk = new MarkerOptions();
                        mk.position(ll1);

                        // If the map is not ready yet, mMap is null and this throws. The catch
                        // below then skips the remaining drawing and listener setup, and the text
                        // fields after the block are still filled.
                        mMap.addMarker(mk);

                        LatLng ll2 = new LatLng(order.ToLatitude, order.ToLongitude);
                        MarkerOptions mk2 = new MarkerOptions();
                        mk2.position(ll2);

                        mMap.addMarker(mk2);

                        List<MarkerOptions> lstMk = new ArrayList<MarkerOptions>();
                        lstMk.add(mk);
                        lstMk.add(mk2);
                        // Moves the camera so that both the From and To markers fit on screen.
                        showAllMarkers(lstMk);

                        TaskDirectionRequest taskRequestDirections = new TaskDirectionRequest();
                        // The route is fetched off the UI thread, and its line is added to the map
                        // later, when the parse task finishes.
                        taskRequestDirections.execute(buildRequestUrl(ll1, ll2));

                        Location mLocation = new Location("");
                        Location mDestination = new Location("");
                        mLocation.setLatitude(ll1.latitude);
                        mLocation.setLongitude(ll1.longitude);
                        mDestination.setLatitude(ll2.latitude);
                        mDestination.setLongitude(ll2.longitude);
                        // distanceTo gives the straight-line distance in meters as a float, not
                        // the length of the driving route; for example, the text could read
                        // "1523.7 متر".
                        float distance = mDestination.distanceTo(mLocation);
                        txtDistance.setText(distance + " متر");


                        // Each load replaces the previous click listener, so a tap anywhere on the
                        // map uses the coordinates of the latest order.
                        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                            @Override
                            public void onMapClick(LatLng latLng) {
                                // Builds a driving directions link whose destination is the To
                                // point and whose single waypoint is the From point.
                                Uri gmmIntentUri = Uri.parse("https://www.google.com/maps/dir/?api=1&destination=" + ll2.latitude + "," + ll2.longitude + "&waypoints=" + ll1.latitude + "," + ll1.longitude + "&travelmode=driving");
                                Log.d("map", "https://www.google.com/maps/dir/?api=1&destination=" + ll2.latitude + "," + ll2.longitude + "&waypoints=" + ll1.latitude + "," + ll1.longitude + "&travelmode=driving");

                                Log.d("here", gmmIntentUri.toString());
                                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                // Tries the Google Maps app first. If it is missing, the same URI
                                // is retried with any app that can view it, and a toast is shown
                                // if none can.
                                mapIntent.setPackage("com.google.android.apps.maps");
                                try {
                                    startActivity(mapIntent);
                                } catch (ActivityNotFoundException ex) {
                                    try {
                                        Intent unrestrictedIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                        startActivity(unrestrictedIntent);
                                    } catch (ActivityNotFoundException innerEx) {
                                        Toast.makeText(DeliveryOrderFollow.this, "Please install a maps application", Toast.LENGTH_LONG).show();
                                    }
                                }

                            }
                        });

                    } catch (Exception e) {

                    }
                    // These lines run whether or not the map drawing succeeded, but they need
                    // order.Client to be non-null.
                    txtRep.setText(" اسم العميل : " + order.Client.Name);
                    txtPhone.setText(" تليفون العميل : " + order.Client.Phone1);
                    txtPhone2.setText(" تليفون العميل 2: " + order.Client.Phone2);

                    try {
                        txtPrice.setText("سعر الرحلة : " + order.Price +" جنيه");
                    } catch (Exception e) {
                        txtPrice.setText("سعر الرحلة : " + order.Price +" جنيه");
                    }

                    // The client's rating is requested again on every order load.
                    ClientRatingGet(order.ClientId);

                    txtPhone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Prefixing an empty string turns the phone field into text, whatever
                            // its type.
                            String number = "" + order.Client.Phone1;
                            // ACTION_DIAL opens the dialer with the number filled in and does not
                            // place the call itself.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
                            startActivity(intent);

                        }
                    });
                    txtPhone2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String number = "" + order.Client.Phone2;
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
                            startActivity(intent);

                        }
                    });

                    // Each branch's button label has to match the substring dispatch in
                    // btnAccept's click listener. In state 0 the label is not set here, so the
                    // button keeps its layout text.
                    if (order.State == 0) {
                        progress.setVisibility(View.VISIBLE);
                        btnAccept.setVisibility(View.VISIBLE);
                        btnCancel.setVisibility(View.VISIBLE);
                        txtStatus.setText("جاري القبول أو الرفض");
                        txtStatus.setTextColor(Color.RED);

                    } else if (order.State == 1) {
                        progress.setVisibility(View.INVISIBLE);
                        btnAccept.setVisibility(View.VISIBLE);
                        btnCancel.setVisibility(View.INVISIBLE);
                        btnAccept.setText("بدء الرحلة");
                        txtStatus.setText("انت في الطريق");
                        txtStatus.setTextColor(Color.BLUE);

                    } else if (order.State == 2) {
                        // State 2 leaves the progress bar's visibility as it was.
                        btnAccept.setVisibility(View.VISIBLE);
                        btnCancel.setVisibility(View.INVISIBLE);
                        btnAccept.setText("إنهاء الرحلة");
                        txtStatus.setText("جاري التوصيل");
                        txtStatus.setTextColor(Color.BLUE);

                    } else if (order.State == 4) {
                        progress.setVisibility(View.INVISIBLE);
                        btnAccept.setVisibility(View.VISIBLE);
                        btnCancel.setVisibility(View.INVISIBLE);
                        // This label matches the "لقد وصلت" check, so the next click calls
                        // OrderReached.
                        btnAccept.setText("لقد وصلت");
                        txtStatus.setText("محجوز لوقت لاحق");
                        txtStatus.setTextColor(Color.BLUE);


                    } else {
                        // Covers every State value other than 0, 1, 2 and 4, for example 3.
                        progress.setVisibility(View.INVISIBLE);
                        btnAccept.setVisibility(View.VISIBLE);
                        btnCancel.setVisibility(View.INVISIBLE);
                        txtTime.setVisibility(View.VISIBLE);
                        // Shows the whole minutes elapsed between StartDate and DeliveryDate.
                        txtTime.setText(GetTimeDifference(order.StartDate, order.DeliveryDate));
                        // This label contains none of the four dispatch substrings, so the next
                        // click opens the rating dialog.
                        btnAccept.setText("تقييم الأوردر");
                        txtStatus.setText("تم الانتهاء");
                        txtStatus.setTextColor(Color.BLACK);


                    }

                }
            }
        });
    }

    /**
     * Both strings must be non-null and match "yyyy-MM-dd HH:mm:ss" once the ISO "T" is replaced
     * by a space. On a parse error the exception is only printed and the date stays null.
     */
    public String GetTimeDifference(String startDate, String endDate) {
        // Both dates are parsed in the device's default time zone, so the zone cancels out in the
        // difference except across a daylight-saving change.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = null;
        Date d2 = null;
        Log.d(startDate, endDate);
        try {
            d1 = sdf.parse(startDate.replace("T", " "));
            d2 = sdf.parse(endDate.replace("T", " "));
            Log.d("here", d1.toString());
            Log.d("here", d2.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //in milliseconds
        long diff = d2.getTime() - d1.getTime();

        // Minutes are truncated, not rounded. For example, 5,400,000 ms gives 90 and 5,399,999 ms
        // gives 89. The result is negative if endDate is earlier than startDate.
        int DifferenceInMin = (int) (diff / (60 * 1000));


        // For example, a 90-minute trip yields the prefix text followed by 90 and the minutes
        // word.
        return "مدة الرحلة : " + DifferenceInMin + " دقيقة";

    }

    private void OrderAccept(int orderId) {
        apiCreate.OrderAccept(DeliveryOrderFollow.this, orderId, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                // Mirrors the State 1 branch of OrderDetailGet, so the screen looks the same as it
                // would after a reload.
                btnCancel.setVisibility(View.INVISIBLE);
                btnAccept.setText("بدء الرحلة");
                progress.setVisibility(View.INVISIBLE);
                txtStatus.setText("انت في الطريق");
                txtStatus.setTextColor(Color.BLUE);
            }
        });

    }


    private void OrderRefuse(int orderId) {
        apiCreate.OrderRefuse(DeliveryOrderFollow.this, orderId, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                // A refused order closes this screen once the server confirms.
                finish();
            }
        });

    }

    private void OrderReached(int orderId) {
        apiCreate.OrderReached(DeliveryOrderFollow.this, orderId, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                progress.setVisibility(View.INVISIBLE);
                txtStatus.setText("لقد وصلت");
                // "إنهاء الاوردر" contains "إنهاء", so the next click goes to OrderFinish.
                btnAccept.setText("إنهاء الاوردر");
                txtStatus.setTextColor(Color.GREEN);
            }
        });

    }

    private void OrderStartTrip(int orderId) {
        apiCreate.orderStartTrip(DeliveryOrderFollow.this, orderId, new RequestListener() {
            @Override
            public void onSuccess(Object response) {

                // Mirrors the State 2 branch of OrderDetailGet.
                btnCancel.setVisibility(View.INVISIBLE);
                btnAccept.setText("إنهاء الرحلة");
                btnAccept.setVisibility(View.VISIBLE);
                txtStatus.setText("جاري التوصيل");
                txtStatus.setTextColor(Color.BLUE);
            }
        });

    }

    private void OrderFinish(int orderId) {
        apiCreate.OrderFinish(DeliveryOrderFollow.this, orderId, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                // Mirrors the final branch of OrderDetailGet, except that the trip time is not
                // shown until the order is loaded again.
                btnAccept.setText("تقييم الأوردر");
                btnCancel.setVisibility(View.INVISIBLE);
                btnAccept.setVisibility(View.VISIBLE);
                txtStatus.setText("تم الانتهاء");
                txtStatus.setTextColor(Color.BLACK);
            }
        });

    }

    void OverrideFonts(final ViewGroup v) {
        // Walks only direct children and recurses into nested ViewGroups, so every TextView
        // descendant gets the font. Buttons and edit texts are TextView subclasses and are caught
        // by the first branch.
        for (int i = 0; i < v.getChildCount(); i++) {
            View child = v.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(font);
            } else if (child instanceof EditText) {
                ((EditText) child).setTypeface(font);
            } else if (child instanceof ToggleButton) {
                ((ToggleButton) child).setTypeface(font);
            } else if (child instanceof Button) {
                ((Button) child).setTypeface(font);
            } else if (child instanceof ViewGroup) {
                OverrideFonts((ViewGroup) child);
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Stored before any drawing so that OrderDetailGet callbacks arriving after this point can
        // draw on it.
        mMap = googleMap;

        // The order may still be null here if its request has not returned. The exception is
        // swallowed, and the markers and route are then drawn by the order callback instead.
        // An order that came first was drawn without a map, so it is loaded again.
        if (order != null) {
            OrderDetailGet(OrderId);
        }
        try {
            // Uses the Store and Client coordinates, unlike the order callback, which uses From
            // and To.
            LatLng ll1 = new LatLng(order.Store.Latitude, order.Store.Longitude);
            MarkerOptions mk = new MarkerOptions();
            mk.position(ll1);

            mMap.addMarker(mk);

            LatLng ll2 = new LatLng(order.Client.Latitude, order.Client.Longitude);
            MarkerOptions mk2 = new MarkerOptions();
            mk2.position(ll2);

            mMap.addMarker(mk2);

            List<MarkerOptions> lstMk = new ArrayList<MarkerOptions>();
            lstMk.add(mk);
            lstMk.add(mk2);
            showAllMarkers(lstMk);

            TaskDirectionRequest taskRequestDirections = new TaskDirectionRequest();
            // Starts the same download-then-parse chain used by the order callback, here for the
            // store-to-client leg.
            taskRequestDirections.execute(buildRequestUrl(ll1, ll2));

            Location mLocation = new Location("");
            Location mDestination = new Location("");
            mLocation.setLatitude(ll1.latitude);
            mLocation.setLongitude(ll1.longitude);
            mDestination.setLatitude(ll2.latitude);
            mDestination.setLongitude(ll2.longitude);
            float distance = mDestination.distanceTo(mLocation);
            // Overwrites any distance text set earlier, so the label shows whichever leg was
            // computed last.
            txtDistance.setText(distance + " متر");

        } catch (Exception e) {

        }

    }

    /**
     * Downloads the Directions response on a worker thread and passes the raw text on to the parse
     * task.
     */
    public class TaskDirectionRequest extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {

            String responseString = "";
            try {
                // Only the first argument is used, so each execute call fetches a single URL.
                responseString = requestDirection(strings[0]);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns the empty string when the download fails, which later makes the JSON parse
            // fail and produce no routes.
            return responseString;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // onPostExecute runs on the UI thread, and the parse task it starts moves the JSON
            // work back off that thread.
            TaskParseDirection taskParseDirection = new TaskParseDirection();
            taskParseDirection.execute(s);

        }
    }

    public class TaskParseDirection extends AsyncTask<String, Void, List<List<HashMap<String, String>>>> {
        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... strings) {
            // An empty or malformed response fails to parse here, and routes is then returned
            // empty.
            JSONObject jsonObject = null;
            List<List<HashMap<String, String>>> routes = new ArrayList<>();

            try {
                jsonObject = new JSONObject(strings[0]);
                DirectionParser directionParser = new DirectionParser();
                // DirectionParser yields one list per route, and each route is a list of point
                // maps that are read below by the keys "lat" and "lng".
                routes = directionParser.parse(jsonObject);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return routes;

        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> lists) {
            super.onPostExecute(lists);

            ArrayList points = null;
            PolylineOptions polylineOptions = null;

            // Every iteration replaces polylineOptions, so only the last route's line reaches
            // addPolyline.
            for (List<HashMap<String, String>> path : lists) {
                points = new ArrayList();
                polylineOptions = new PolylineOptions();

                for (HashMap<String, String> point : path) {
                    // Each point map must hold "lat" and "lng" values as text that parses as a
                    // double.
                    double lat = Double.parseDouble(point.get("lat"));
                    double lng = Double.parseDouble(point.get("lng"));
                    LatLng position = new LatLng(lat, lng);
                    points.add(position);
                }

                polylineOptions.addAll(points);
                // Width 15 pixels, blue, drawn geodesic so that long segments follow the earth's
                // curvature.
                polylineOptions.width(15);
                polylineOptions.color(Color.BLUE);
                polylineOptions.geodesic(true);
            }

            // Stays null when there are no routes, for example after a failed download, and then
            // nothing is drawn.
            if (polylineOptions != null) {
                mMap.addPolyline(polylineOptions);
            }

        }
    }

    private String buildRequestUrl(LatLng origin, LatLng destination) {
        // For example, an origin at latitude 30.0 and longitude 31.2 gives "origin=30.0,31.2".
        String str_org = "origin=" + origin.latitude + "," + origin.longitude;
        String str_des = "destination=" + destination.latitude + "," + destination.longitude;
        String sensor = "sensor=false";
        String mode = "mode=driving";
        String param = str_org + "&" + str_des + "&" + sensor + "&" + mode;
        String output = "json";
        String apiKey = "&key=" + getResources().getString(R.string.google_maps_key);
        // the API key is left out of the log
        String directions = System.getProperty("alowaslny.directions", "https://maps.googleapis.com/maps/api/directions/");
        Log.d("TAG", directions + output + "?" + param);

        // The key goes last, after the part that was logged.
        return directions + output + "?" + param + apiKey;
    }

    private String requestDirection(String reqUrl) {
        String responseString = "";
        InputStream inputStream = null;
        HttpURLConnection httpURLConnection = null;

        try {
            URL url = new URL(reqUrl);
            // openConnection uses GET by default, and connect opens the link before the body is
            // read.
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.connect();

            inputStream = httpURLConnection.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuffer stringBuffer = new StringBuffer();
            String line = "";

            // readLine drops line breaks, so the lines are joined without separators. This does
            // not change the meaning of the JSON.
            while ((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line);
            }

            // On any failure before this point, responseString stays empty and is returned as is.
            responseString = stringBuffer.toString();
            bufferedReader.close();
            inputStreamReader.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The connection is released after the stream is closed.
        httpURLConnection.disconnect();
        return responseString;
    }

    /**
     * The rating is requested by the client's id, and the response sets how many of the bar's
     * stars are filled.
     */
    private void ClientRatingGet(int userId) {
        apiSelect.ClientRatingGet(this, userId, new RequestListener<Integer>() {
            @Override
            public void onSuccess(Integer response) {
                // The Integer is unboxed and widened to a float rating, so 4 becomes 4.0.
                rating.setRating(response);
            }
        });


    }


    public void showAllMarkers(List<MarkerOptions> mks) {
        // Builds the smallest latitude/longitude box that contains every given marker position.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (MarkerOptions m : mks) {
            builder.include(m.getPosition());

        }
        LatLngBounds bounds = builder.build();
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // For example, a 1080-pixel-wide screen gives a padding of 324 pixels on each side.
        int padding = (int) (width * 0.30); // offset from edges of the map 30% of screen width
        // Sizes the update to the full display rather than the map view, so the bounds are fitted
        // as if the map covered the whole screen.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
        // Animates the camera rather than jumping, so the view moves smoothly onto the fitted
        // bounds.
        mMap.animateCamera(cu);

    }


}
