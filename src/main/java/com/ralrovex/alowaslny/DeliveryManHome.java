/*
 * Home screen for a delivery account: it lists that account's orders between two picked days,
 * shows their count and a price total, lets the user switch an on/off status, and starts a new
 * trip from the current position to a point picked on a map. Every network call goes through
 * ApiSelect or ApiCreate with a callback that updates views. Each order reload reads its day range
 * from the two date fields, so those fields are the state shared by the pickers, refresh, resume
 * and order creation. A trip runs LocationActivateAndPick, onActivityResult, OrderPriceGet,
 * ShowNowOrLaterPrompt and OrderCreate in that order, each started by the previous step's result.
 * MemoryStorage supplies the user id, name and password for the requests and is cleared on logout
 * or when the account reads as inactive.
 */
package com.ralrovex.alowaslny;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralrovex.alowaslny.Adapters.DeliveryOrdersRecyclerViewAdapter;
import com.ralrovex.alowaslny.Models.DeliveryMan;
import com.ralrovex.alowaslny.Models.Order;
import com.ralrovex.alowaslny.Retrofit.ApiCreate;
import com.ralrovex.alowaslny.Retrofit.ApiSelect;
import com.ralrovex.alowaslny.Retrofit.RequestListener;
import com.ralrovex.alowaslny.Retrofit.RequestListenerList;
import com.ralrovex.alowaslny.Services.LinearLayoutManagerWrapper;
import com.ralrovex.alowaslny.Services.LocationTrack;
import com.ralrovex.alowaslny.Services.MemoryStorage;
import com.ralrovex.alowaslny.Services.NotifService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implementing OnRefreshListener lets the swipe layout call onRefresh directly once it is
 * registered in onCreate.
 */
public class DeliveryManHome extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    TextView txtTitle;
    RelativeLayout rlHome;
    Button btnOrders;
    Button btnBalance;
    Button btnLogout;
    ToggleButton btnStatus;
    Button btnOrderAdd;
    EditText etTo;
    EditText etFrom;
    TextView txtTo;
    TextView txtFrom;
    ImageView ivNotifs;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    Typeface font;
    MemoryStorage memoryStorage;
    RecyclerView ordersRecyclerView;
    private ApiSelect apiSelect = new ApiSelect();
    private ApiCreate apiCreate = new ApiCreate();
    /**
     * Shared by both date pickers, so each picker opens on whichever day was last chosen in either
     * one, or on today at first.
     */
    Calendar myCalendar ;
    /**
     * Assigned near the end of onCreate, before the runnable's first run, because the runnable
     * reads this field when it reposts itself.
     */
    Handler handler ;
    /**
     * Reposts itself every 3000 ms, so a single post keeps it running until onDestroy removes it.
     */
    private Runnable runnable = new Runnable(){

        @Override
        public void run() {
            handler.postDelayed(this, 3000);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_man_home);
        etFrom = findViewById(R.id.etFrom);
        etTo = findViewById(R.id.etTo);


        // Locale.US keeps the digits Western on devices with an Arabic locale, so the text matches
        // the "yyyy-MM-dd" form that is later joined with the fixed time strings.
        String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

        etFrom.setText(currentDate);
        etTo.setText(currentDate);
        btnOrders = findViewById(R.id.btnOrders);
        btnBalance = findViewById(R.id.btnPoints);
        btnStatus = findViewById(R.id.toggleLanguage);
        btnLogout = findViewById(R.id.btnLogout);
        ivNotifs = findViewById(R.id.ivNotif);
        btnOrderAdd=findViewById(R.id.btnOrderAdd);
        txtFrom  = findViewById(R.id.etTo);
        txtTo  = findViewById(R.id.etTo);
        txtTitle  = findViewById(R.id.txtTitle);
        mSwipeRefreshLayout = findViewById(R.id.swiperefresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        try {
            // Asks for fine and coarse location with request code 1. The try block stops any
            // exception here from ending onCreate.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    1);

        } catch (Exception ex) {

        }
        rlHome=findViewById(R.id.rlHome);

        ordersRecyclerView = findViewById(R.id.stores_recycler_view);

        memoryStorage = new MemoryStorage(this);
        // The greeting uses the stored user name, so it is empty after the stored name has been
        // cleared.
        txtTitle.setText("مرحباً "+memoryStorage.getUserName());
        //Change the font
        font= Typeface.createFromAsset(getAssets(), "fonts/droid.ttf");

        myCalendar = Calendar.getInstance();

        // Runs after the font is loaded on the line above; called earlier, it would apply a null
        // typeface.
        OverrideFonts(rlHome);
        // onResume also runs after onCreate, so at startup the status and order requests are each
        // sent twice.
        DeliveryManGetStatus(memoryStorage.getUserId());

        //Button Click Events
        ivNotifs.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent=new Intent(DeliveryManHome.this,NotificationActivity.class);
                startActivity(myIntent);
            }
        });
        btnStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This also fires when DeliveryManGetStatus calls setChecked with a value that
                // differs from the current state, so a loaded status is sent back to the server
                // once and recolors the button.
                if(isChecked)
                {
                    DeliveryManUpdateStatus(memoryStorage.getUserId(), 1);
                    btnStatus.setBackgroundColor(Color.parseColor("#d00a2d"));
                }
                else
                {
                    DeliveryManUpdateStatus(memoryStorage.getUserId(), 0);
                    btnStatus.setBackgroundColor(Color.parseColor("#2d2d2d"));
                }
            }
        });
        btnOrderAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LocationActivateAndPick();

            }
        });

        btnLogout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(DeliveryManHome.this);
                builder.setTitle("تأكيد");
                builder.setMessage("هل انت متأكد من انك تريد تسجيل الخروج ؟");
                builder.setPositiveButton("موافق", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the name and user id are cleared here; the stored user name and
                        // password remain.
                        memoryStorage.setName("");
                        memoryStorage.setUserId(0);
                        Intent myIntent=new Intent(DeliveryManHome.this,LoginActivity.class);
                        startActivity(myIntent);
                        // finish removes this screen, so Back from the login screen does not
                        // return to it.
                        finish();
                    }
                });
                builder.setNegativeButton("تراجع", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing
                    }
                });
                final AlertDialog alertDialog = builder.create();
                // Only the two buttons or Back can close the dialog; a tap outside it is ignored.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
                        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                    }
                });
                alertDialog.show();
            }
        });

        // This check runs each time the screen is created, before the notification service is
        // started.
        LocationActivate();
        Intent intent = new Intent(this, NotifService.class);
        startService(intent);


        final DatePickerDialog.OnDateSetListener fromDateListener =  new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // The shared calendar stores the chosen day so the next picker opens on it.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                etFrom.setText(sdf.format(myCalendar.getTime()));
                // The from day starts at 00:00:00 and the to day ends at 23:59:59, so picking the
                // same day for both fields covers that whole day.
                ordersGet(memoryStorage.getUserId(), etFrom.getText().toString()+" 00:00:00", etTo.getText().toString()+" 23:59:59");

            }

        };

        final DatePickerDialog.OnDateSetListener toDateListener =  new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                etTo.setText(sdf.format(myCalendar.getTime()));
                // As with the from picker, the list reloads right away with the updated range.
                ordersGet(memoryStorage.getUserId(), etFrom.getText().toString()+" 00:00:00", etTo.getText().toString()+" 23:59:59");

            }

        };

        etTo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Calendar.MONTH is zero-based, the same as the month value DatePickerDialog takes
                // and returns, so no conversion is needed.
                new DatePickerDialog(DeliveryManHome.this, toDateListener, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        etFrom.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new DatePickerDialog(DeliveryManHome.this, fromDateListener, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // First load: both fields hold today, so this fetches today's orders from "yyyy-MM-dd
        // 00:00:00" to "yyyy-MM-dd 23:59:59".
        ordersGet(memoryStorage.getUserId(), etFrom.getText().toString()+" 00:00:00", etTo.getText().toString()+" 23:59:59");
        handler = new Handler();
        // The first run is 6000 ms after creation, then every 3000 ms after that.
        handler.postDelayed(runnable, 6000);
        // Checks the stored credentials again each time the screen is created, so an account that
        // has been made inactive is signed out here.
        deliveryLogin(memoryStorage.getUserName(), memoryStorage.getPassword());
    }

    /**
     * The GPS or the network provider must be enabled. Otherwise a dialog sends the user to
     * location settings with request code 1992.
     */
    public void LocationActivate() {
        // When either provider is on, nothing happens; the dialog below is shown only when both
        // are off.
        LocationManager lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(DeliveryManHome.this);
                    builder.setTitle("خدمة تحديد الموقع غير مفعلة");
                    builder.setMessage("من فضلك قم بتفعيل خدمة تحديد الموقع");
                    builder.setPositiveButton("موافق", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent dialogIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Code 1992 is matched in onActivityResult, which runs this check
                            // again after the user comes back.
                            startActivityForResult(dialogIntent, 1992);

                        }
                    });

                    final AlertDialog alertDialog = builder.create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface arg0) {

                            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                        }
                    });


                    alertDialog.show();
        }
    }
    /**
     * Opens the destination picker with request code 1994 when a provider is enabled.
     * Otherwise it shows the same settings prompt.
     */
    public void LocationActivateAndPick() {
        LocationManager lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            Intent myIntent=new Intent(this,MapsActivity2.class);
            // Code 1994 is matched in onActivityResult, which reads the picked point and asks for
            // a price.
            startActivityForResult(myIntent,1994);
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(DeliveryManHome.this);
            builder.setTitle("خدمة تحديد الموقع غير مفعلة");
            builder.setMessage("من فضلك قم بتفعيل خدمة تحديد الموقع");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent dialogIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(dialogIntent, 1992);

                }
            });

            // This copy of the settings prompt has no button recoloring and uses an "OK" label,
            // but it cannot be closed by tapping outside either.
            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }
    public void ShowMessage(String msg)
    {
        // Not cancelable, so the only way to close it is the button, which asks for the location
        // permissions again with request code 1.
        new AlertDialog.Builder(this)
                .setTitle("تنبيه")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("موافق",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                ActivityCompat.requestPermissions(DeliveryManHome.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                                        1);

                            }
                        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        super.onActivityResult(requestCode, resultCode, data);
        Log.d("here", requestCode+"/"+resultCode);
        // The location settings screen returns RESULT_CANCELED. Location is re-checked on return,
        // and the prompt shows again while both providers are still off.
        if (requestCode == 1992 && resultCode == RESULT_CANCELED)
        {
            LocationActivate();
        }
        // The map picker is also accepted only with RESULT_CANCELED. Its destination comes from the
        // "Lat" and "Long" extras, and a missing extra reads as 0. Backing out of the picker
        // gives no data, and no trip.
        if (requestCode == 1994 && resultCode == RESULT_CANCELED && data != null)
        {
            // The trip starts from the device's current fix, not from anything the picker returns.
            LocationTrack locationTrack = new LocationTrack(DeliveryManHome.this);

            if (locationTrack.canGetLocation()) {


                double longitude = locationTrack.getLongitude();
                double latitude = locationTrack.getLatitude();
                // A latitude of exactly 0 is taken as no fix, so a failed read shows a retry
                // message instead of requesting a price.
                if (latitude != 0) {
                    // Arguments go in as vehicle type 0, current latitude and longitude as fromx
                    // and fromy, then the picked Lat and Long as tox and toy.
                    OrderPriceGet(0, latitude, longitude, data.getDoubleExtra("Lat",0), data.getDoubleExtra("Long",0));
                } else {
                    Toast.makeText(getBaseContext(), "فشل تحديد موقعك الحالي برجاء المحاولة مرة أخرى", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getBaseContext(), "فشل تحديد موقعك الحالي", Toast.LENGTH_SHORT).show();
            }

        }
    }

    public void ShowNowOrLaterPrompt(double price, final double fromx, final double fromy, final double tox, final double toy)
    {

        // The price is rounded half up for the title, e.g. 37.5 gives 38 and 37.4 gives 37.
        int p = (int) Math.round(price);
        AlertDialog.Builder builder = new AlertDialog.Builder(DeliveryManHome.this);
        builder.setTitle("التكلفة التقريبية للرحلة "+p+" جنيه");
        builder.setMessage("هل تود التحرك ام الغاء الرحلة ؟");
        builder.setPositiveButton("آلان يالا بينا",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Order order = new Order();
                        // The "00" is literal text, not a pattern letter, so the seconds are
                        // always zero; 14:37:52 formats as "yyyy-MM-dd 14:37:00".
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:00", Locale.US);
                        String currentDateandTime = sdf.format(new Date());
                        double fromLatitude = 0;
                        double fromLongitude = 0;
                        // The start point is read again here, so fromx and fromy are not what the
                        // order gets; with no fix it keeps 0,0.
                        LocationTrack locationTrack = new LocationTrack(DeliveryManHome.this);

                        if (locationTrack.canGetLocation()) {
                            fromLongitude = locationTrack.getLongitude();
                            fromLatitude = locationTrack.getLatitude();
                        }
                        order.FromLatitude = fromLatitude;
                        order.FromLongitude = fromLongitude;
                        order.DeliveryManId = memoryStorage.getUserId();
                        // Through OrderPriceGet, tox carries the picked latitude and toy the
                        // picked longitude, so they map to ToLatitude and ToLongitude.
                        order.ToLongitude = toy;
                        order.ToLatitude = tox;
                        // State, VehicleType and ClientId are fixed values sent as written; Date
                        // and StartDate get the same timestamp.
                        order.State = 2;
                        order.Date=currentDateandTime;
                        order.StartDate=currentDateandTime;
                        order.VehicleType = 0;
                        order.ClientId = 6;
                        OrderCreate(order);
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton("الغاء",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });

        final AlertDialog alert = builder.create();
        alert.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {

                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLUE);
            }
        });
        alert.show();
    }
    private void OrderPriceGet(int vehicleType, final double fromx, final double fromy, final double tox, final double toy) {

        // The price arrives in the callback and opens the confirm dialog with the same
        // coordinates; nothing happens here if no success callback comes.
        apiSelect.OrderPriceGet(DeliveryManHome.this, vehicleType, fromx, fromy, tox, toy, new RequestListener<Double>() {
            @Override
            public void onSuccess(Double response) {
                ShowNowOrLaterPrompt(response,  fromx, fromy, tox, toy);
            }
        });
    }
    private void OrderCreate(Order order) {

        apiCreate.orderCreateFromDelivery(DeliveryManHome.this, order, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                // The reload uses the date fields' current range, so a new order shows only if
                // today falls inside that range.
                ordersGet(memoryStorage.getUserId(), etFrom.getText().toString()+" 00:00:00", etTo.getText().toString()+" 23:59:59");
            }
        });

    }
    private void DeliveryManUpdateStatus(int deliveryManId, int status) {

        // The callback is empty, and the toggle's color has already changed before the request is
        // sent, whatever its result.
        apiCreate.DeliveryManUpdateStatus(DeliveryManHome.this, deliveryManId, status, new RequestListener() {
            @Override
            public void onSuccess(Object response) {

            }
        });

    }

    private void deliveryLogin(String phone, String password) {
        // The stored user name is passed as the phone argument.
        apiSelect.deliveryManLogin(phone, password, new RequestListener() {

            @Override
            public void onSuccess(Object response) {
                // A null response leaves the user signed in; only a returned account with isActive
                // false signs out.
                DeliveryMan deliveryMan = (DeliveryMan) response;
                // A deactivated account is logged out
                if (deliveryMan != null && !deliveryMan.isActive)
                {
                    memoryStorage.setUserName("");
                    memoryStorage.setUserId(0);
                    memoryStorage.setName("");
                    memoryStorage.setPassword("");
                    // Unlike logout, all four stored values are cleared and the screen closes
                    // without opening the login screen.
                    finish();
                }
            }
        });
    }

    private void ordersGet(int deliveryManId, String fromDate, String toDate) {

        // The adapter, count, total and refresh spinner are all updated only in this success
        // callback.
        apiSelect.OrdersGetByDateForDeliveryMan(DeliveryManHome.this, deliveryManId, fromDate, toDate, new RequestListenerList() {
            @Override
            public void onSuccess(List res) {
                populateOrdersRecyclerView(res);
                // The order count is shown on a second line below the label.
                btnOrders.setText("عدد الأوردرات"+System.lineSeparator()+res.size());
                // Worked example: orders priced 20 with a free store, 15 with a non-free store and
                // 10 with no Store give a total of 25.
                float totalPrice = 0;
                for (int i = 0; i < res.size(); i++)
                {
                    try {
                        // When Store is null the access throws, and the catch adds the price
                        // anyway, so an order with no store counts as not free.
                        if (!((Order) res.get(i)).Store.isFree)
                            totalPrice += ((Order) res.get(i)).Price;
                    }
                    catch (Exception ex)
                    {
                        totalPrice += ((Order) res.get(i)).Price;
                    }
                }
                btnBalance.setText("اجمالي الرصيد"+ System.lineSeparator() +totalPrice);

                // Stops the spinner whether the load came from a swipe or from another caller.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }
    private void DeliveryManGetStatus(int userId) {

        apiSelect.DeliveryManGetStatus(DeliveryManHome.this, userId, new RequestListener<Integer>() {
            @Override
            public void onSuccess(Integer response) {
                // Only 1 checks the toggle; any other value unchecks it.
                if (response == 1)
                {
                    btnStatus.setChecked(true);
                }
                else
                {
                    btnStatus.setChecked(false);
                }

            }
        });
    }
    private void populateOrdersRecyclerView(List<Order> orders) {
        // A new layout manager and adapter are built on every load, so each call replaces the
        // whole list instead of merging with it.
        LinearLayoutManagerWrapper mLayoutManager = new LinearLayoutManagerWrapper(this, LinearLayoutManager.VERTICAL, false);
        ordersRecyclerView.setLayoutManager(mLayoutManager);
        DeliveryOrdersRecyclerViewAdapter ordersAdapter = new DeliveryOrdersRecyclerViewAdapter(this, orders);
        ordersRecyclerView.setAdapter(ordersAdapter);
        // Keeps up to 100 offscreen item views, so rows that scroll back do not need to be
        // rebound.
        ordersRecyclerView.setItemViewCacheSize(100);
        ordersAdapter.notifyItemInserted(orders.size());
    }
    //Change The font
    void OverrideFonts(final ViewGroup v) {
        // EditText, ToggleButton and Button all extend TextView, so the first check gives them the
        // font; only children that are not TextViews but are ViewGroups are searched recursively.
        for (int i = 0; i < v.getChildCount(); i++) {
            final View child = v.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView)child).setTypeface(font);
            }
            else if (child instanceof EditText) {
                ((EditText)child).setTypeface(font);
            }
            else if (child instanceof ToggleButton) {
                ((ToggleButton)child).setTypeface(font);
            }
            else if (child instanceof Button) {
                ((Button)child).setTypeface(font);
            }
            else if (child instanceof ViewGroup) {
                OverrideFonts((ViewGroup)child);
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();  // Always call the superclass method first
        // Reloads with the date fields' current range and status each time the screen comes back
        // into view, so changes made in other screens show up.
        ordersGet(memoryStorage.getUserId(), etFrom.getText().toString()+" 00:00:00", etTo.getText().toString()+" 23:59:59");
        DeliveryManGetStatus(memoryStorage.getUserId());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the self-reposting runnable ends with the screen
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onRefresh() {
        // Same reload as onResume; the spinner started by the swipe stops in ordersGet's success
        // callback.
        ordersGet(memoryStorage.getUserId(), etFrom.getText().toString()+" 00:00:00", etTo.getText().toString()+" 23:59:59");
        DeliveryManGetStatus(memoryStorage.getUserId());
    }
}
