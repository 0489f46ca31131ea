/*
 * Shows the live status of one order, whose id arrives as the "id" intent extra, and keeps it
 * current by polling. onCreate binds the views, fetches the order once and starts a
 * java.util.Timer that calls OrderDetailGet again every 5 seconds until onDestroy cancels it. Each
 * fetch rewrites the labels and stores the pickup and drop-off coordinates for the map button. It
 * also rebinds the rate, invoice and phone click handlers from the latest order. The rate dialog
 * leads to deliveryOrderRate and the invoice button to OrderDelete, which finishes the activity
 * once the server reports success.
 */
package com.ralrovex.alowaslny.Fragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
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

import androidx.appcompat.app.AppCompatActivity;

import com.ralrovex.alowaslny.Models.Order;
import com.ralrovex.alowaslny.Models.SessionInfo;
import com.ralrovex.alowaslny.R;
import com.ralrovex.alowaslny.Retrofit.ApiCreate;
import com.ralrovex.alowaslny.Retrofit.ApiSelect;
import com.ralrovex.alowaslny.Retrofit.RequestListener;
import com.ralrovex.alowaslny.Services.MemoryStorage;

import java.util.Timer;
import java.util.TimerTask;

public class ClientOrderFollow extends AppCompatActivity {
    TextView txtRep;
    TextView txtStatus;
    TextView txtStoreName;
    TextView txtRepPhone;
    int OrderId;
    MemoryStorage memoryStorage;
    /**
     * Pickup and drop-off coordinates copied from the last fetched order; they stay 0.0 until the
     * first fetch succeeds, so the track button routes between zero coordinates before then.
     */
    double fromlat;
    double fromlong;
    double tolat;
    double tolong;
    RelativeLayout parent;
    TextView txtPrice;
    Typeface font;
    ProgressBar progress;
    Button btnRate;
    Button btnInvoice;
    Button btnShowTrack;
    RatingBar rating;
    TextView txtCode;

    /**
     * Drives the polling; created in onCreate and cancelled in onDestroy, after which it cannot be
     * scheduled again.
     */
    Timer subscriptionTimer;
    ApiSelect apiSelect =new ApiSelect();
    ApiCreate apiCreate =new ApiCreate();

    /**
     * Fetches the order and repaints the whole screen from it; called once from onCreate and then
     * on every timer tick, so each handler set here is replaced by one bound to the newest data. A
     * null order leaves the screen untouched.
     */
    private void OrderDetailGet(int OrderId){
        apiSelect.OrderDetailGet(OrderId, new RequestListener() {
            @Override
            public void onSuccess(Object object) {
                Order order=(Order) object;
                if(order!=null){
                    fromlat=order.FromLatitude;
                    fromlong=order.FromLongitude;
                    tolat=order.ToLatitude;
                    tolong=order.ToLongitude;
                    txtCode.setText("");

                    try{
                        // DeliveryMan is null until a captain is assigned, so the field access
                        // throws and the catch shows the not-assigned text instead.
                        txtRep.setText(order.DeliveryMan.Name);
                    }catch (Exception ex){
                        txtRep.setText("لم يتم التحديد بعد");
                    }
                    String state="";

                    // State codes: 0 shows the spinner with red text, 1 and 2 blue, 4 green, and
                    // any other value, such as 3, counts as finished and reveals the rate button.
                    // States 0 and 4 leave btnInvoice's visibility as it was.
                    if(order.State==0){
                        progress.setVisibility(View.VISIBLE);
                        txtStatus.setTextColor(Color.RED);
                        btnRate.setVisibility(View.INVISIBLE);

                        state="جاري البحث عن كابتن";
                    }else if(order.State==1){
                        progress.setVisibility(View.INVISIBLE);
                        txtStatus.setTextColor(Color.BLUE);
                        btnRate.setVisibility(View.INVISIBLE);
                        btnInvoice.setVisibility(View.INVISIBLE);
                        state="الكابتن في الطريق";
                    }else if(order.State==2){
                        progress.setVisibility(View.INVISIBLE);
                        txtStatus.setTextColor(Color.BLUE);
                        btnRate.setVisibility(View.INVISIBLE);
                        btnInvoice.setVisibility(View.INVISIBLE);
                        state="جاري التوصيل";
                    }
                    else if(order.State==4) {
                        progress.setVisibility(View.INVISIBLE);
                        txtStatus.setTextColor(Color.GREEN);
                        btnRate.setVisibility(View.INVISIBLE);
                        state="محجوز في ميعاد لاحق";
                    }else{
                        progress.setVisibility(View.INVISIBLE);
                        txtStatus.setTextColor(Color.BLACK);
                        btnRate.setVisibility(View.VISIBLE);
                        btnInvoice.setVisibility(View.INVISIBLE);
                        // This listener is set again on every refresh. Each click builds a new
                        // dialog into rateDialog, so deliveryOrderRate always dismisses the latest
                        // one.
                        btnRate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rateDialog = new Dialog(ClientOrderFollow.this);
                                rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                rateDialog.setCancelable(true);

                                rateDialog.setContentView(R.layout.dialog_rate);

                                RatingBar rb = rateDialog.findViewById(R.id.ratingbar);
                                Button btnConfirm = rateDialog.findViewById(R.id.btnConfirm);
                                EditText txtRate = rateDialog.findViewById(R.id.txtRate);
                                btnConfirm.setTypeface(font);

                                txtRate.setTypeface(font);
                                btnConfirm.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // getRating returns a float that the cast truncates, so
                                        // 3.5 stars is sent as 3.
                                        ClientOrderFollow.this.deliveryOrderRate(OrderId,(int)rb.getRating(),txtRate.getText().toString());
                                    }
                                });
                                rateDialog.show();
                            }
                        });
                        state="تم الانتهاء";
                    }
                    // Whatever the state, a click on btnInvoice asks the server to delete this
                    // order, and OrderDelete then finishes the activity.
                    btnInvoice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClientOrderFollow.this.OrderDelete(OrderId);
                        }
                    });
                    txtStatus.setText(state);
                    try{
                        // If DeliveryMan is null the first line throws and the catch writes a
                        // placeholder name and phone; the trip time is written on both paths, with
                        // replace turning the T between date and time into a space.
                        txtRep.setText("اسم الكابتن : "+order.DeliveryMan.Username);
                        txtStoreName.setText("توقيت الرحلة : "+order.StartDate.replace("T" , " "));
                        txtRepPhone.setText(" تليفون الكابتن : "+order.DeliveryMan.Phone1);

                    }catch (Exception ex){
                        txtRep.setText("اسم الكابتن : لم يتم التحديد بعد");
                        txtStoreName.setText("توقيت الرحلة : "+order.StartDate.replace("T" , " "));
                        txtRepPhone.setText(" تليفون الكابتن : لا يوجد");
                    }
                    try{
                        txtPrice.setText(" سعر الرحلة : "+order.Price+" جنيه");
                    }catch (Exception ex){
                        txtPrice.setText(" سعر الرحلة : "+order.Price+" جنيه");
                    }

                    // Failures while requesting the captain's rating are swallowed so they cannot
                    // stop the rest of the repaint.
                    try{
                        DeliveryManRatingGet(order.DeliveryManId);
                    }catch (Exception ex){

                    }

                    // Stays empty when no captain is assigned; it is copied into finalPhone
                    // because the anonymous listener can only capture an effectively final local.
                    String phone="";
                    try{
                        phone=order.DeliveryMan.Phone1;
                    }catch (Exception ex){

                    }
                    final String finalPhone = phone;
                    txtRepPhone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_DIAL only opens the dialer with the number filled in; the
                            // user still places the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts(
                                    "tel", finalPhone, null));
                            startActivity(intent);
                        }
                    });
                }

            }
        });


    }
    /**
     * The returned integer sets how many of the bar's stars are filled.
     */
    private void DeliveryManRatingGet(int id){
        // Unlike OrderDetailGet, this request passes the activity as its context.
        apiSelect.DeliveryManRatingGet(ClientOrderFollow.this, id, new RequestListener<Integer>() {
            @Override
            public void onSuccess(Integer object) {
                rating.setRating(object);
            }
        });
    }
    /**
     * The most recently built rating dialog; null until the rate button is first clicked, and that
     * click is the only path that reaches deliveryOrderRate.
     */
    Dialog rateDialog;
    /**
     * Sends the star count and free-text note for the order; the dialog closes only on success, so
     * a failed request leaves it open for another try.
     */
    private void deliveryOrderRate(int orderid,int count,String note) {

        apiCreate.OrderDeliveryRate(ClientOrderFollow.this, orderid, count, note, new RequestListener() {
            @Override
            public void onSuccess(Object object) {
                rateDialog.dismiss();
            }
        });
    }
    /**
     * Finishing the activity on success also runs onDestroy, which stops the polling.
     */
    private void OrderDelete(final int orderid){
        apiCreate.OrderDelete(ClientOrderFollow.this, orderid, new RequestListener() {
            @Override
            public void onSuccess(Object object) {
               ClientOrderFollow.this.finish();
            }
        });
    }
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_client_order_follow);
        // Records this screen in shared static session state, where other screens write their own
        // names.
        SessionInfo.currentFragment="orderdetail";
        memoryStorage=new MemoryStorage(this);
        font = Typeface.createFromAsset(this.getAssets(), "fonts/droid.ttf");
        parent=findViewById(R.id.rlParent);
        progress= findViewById(R.id.progressStatus);
        txtRep=findViewById(R.id.txtRepName);
        txtStatus=findViewById(R.id.txtStatus);
        txtStoreName=findViewById(R.id.txtStoreName);
        txtRepPhone=findViewById(R.id.txtPhone);
        txtPrice=findViewById(R.id.txtPrice);
        txtCode=findViewById(R.id.txtOrderCode);
        btnRate=findViewById(R.id.btnAccept);
        btnInvoice=findViewById(R.id.btnInvoice);
        btnShowTrack=findViewById(R.id.btnShowTrack);
        rating=findViewById(R.id.rating);
        OverrideFonts(parent);

        // Falls back to 0 when the launching intent carries no "id" extra.
        OrderId=getIntent().getIntExtra("id",0);

        Log.d("here",OrderId+"");
        // This fetch and the timer's first tick, which has delay 0, both run right away, so the
        // order is requested twice at start.
        OrderDetailGet(OrderId);

        btnShowTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with pickup 30.0,31.2 and drop-off 30.1,31.3 the URL carries
                // saddr=30.0,31.2&daddr=30.1,31.3, giving a route between the two points.
                Log.d("map",
                        "http://maps.google.com/maps?saddr="+fromlat+","+fromlong+"&daddr="+tolat+","+tolong);
                Uri gmmIntentUri = Uri.parse(
                        "http://maps.google.com/maps?saddr="+fromlat+","+fromlong+"&daddr="+tolat+","+tolong);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Pinning the Google Maps package opens the route there first; if that app is
                // absent the intent is resent without a package for any handler, and a toast
                // appears only when nothing can open it.
                mapIntent.setPackage("com.google.android.apps.maps");
                try
                {
                    startActivity(mapIntent);
                }
                catch(ActivityNotFoundException ex)
                {
                    try
                    {
                        Intent unrestrictedIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        startActivity(unrestrictedIntent);
                    }
                    catch(ActivityNotFoundException innerEx)
                    {
                        Toast.makeText(ClientOrderFollow.this, "Please install a maps application", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // SUBSCRIPTION AREA
        subscriptionTimer = new Timer();
        // This thread only registers the task and then ends; the ticks themselves run on the
        // Timer's own background thread, every 5000 ms starting at once.
        Thread thread1 = new Thread(new Runnable() {
            @Override
            public void run() {
                subscriptionTimer.schedule( new TimerTask() {
                                                @Override
                                                public void run() {
                                                    // Catching here matters: an exception escaping a
                                                    // TimerTask would end the Timer's thread and with it
                                                    // all later polling.
                                                    try {
                                                        OrderDetailGet(OrderId);
                                                    } catch (Exception e) {
                                                    }

                                                }
                                            },
                        0,5000
                );
            }
        });
        thread1.start();
        //END SUBSCRIPTION AREA
    }

    @Override
    protected void onDestroy() {
        // cancel stops future ticks but does not interrupt a tick that is already running.
        super.onDestroy();
        // the polling ends with the screen
        subscriptionTimer.cancel();
    }
    /**
     * Walks the view tree depth-first and applies the loaded font: any TextView, subclasses
     * included, gets it, and nested ViewGroups are searched recursively.
     */
    void OverrideFonts(final ViewGroup v){
        for(int i = 0; i < v.getChildCount(); i++){
            View child = v.getChildAt(i);
            if(child instanceof TextView){
                ((TextView) child).setTypeface(font);

            }
            else if(child instanceof EditText){
                ((EditText)child).setTypeface(font);
            }
            else if(child instanceof ToggleButton){
                ((ToggleButton) child).setTypeface(font);
            }
            else if(child instanceof Button){
                ((Button) child).setTypeface(font);
            }
            else if(child instanceof ViewGroup){
                OverrideFonts((ViewGroup) child);
            }
        }
    }
}
