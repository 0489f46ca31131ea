/*
 * Runs as a sticky background service that polls the server every ten seconds and turns new
 * records into system notifications. onCreate starts a Timer whose task calls NotifGet with the
 * stored user type and OrdersGetNew with the stored user id, and calls GetLocation when the type
 * is 1. Each poll callback walks the returned list and skips any id already in a dash-separated
 * record kept in MemoryStorage. Otherwise it shows a notification and appends the id, so a record
 * notifies once even across restarts. createNewsNotification prepares channel "1", fills the
 * shared builder field and posts it with a new id.
 */
package com.ralrovex.alowaslny.Services;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.ralrovex.alowaslny.Models.Notification;
import com.ralrovex.alowaslny.Models.Order;
import com.ralrovex.alowaslny.R;
import com.ralrovex.alowaslny.Retrofit.ApiCreate;
import com.ralrovex.alowaslny.Retrofit.ApiSelect;
import com.ralrovex.alowaslny.Retrofit.RequestListener;
import com.ralrovex.alowaslny.Retrofit.RequestListenerList;
import com.ralrovex.alowaslny.SplashActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NotifService extends Service {


    /**
     * Set in onCreate and cleared in onDestroy; in this class it only gates a log line.
     */
    private boolean isRunning = false;
    private static final String TAG = "CheckNotifService";
    /**
     * A Timer runs its tasks on a background thread of its own; onDestroy cancels it.
     */
    private Timer subscriptionTimer;
    /**
     * Shared by createNotification, which fills it, and showNotifications, which builds and posts
     * it, so those two must run in that order.
     */
    NotificationCompat.Builder builder;
    MemoryStorage preferences;
    ApiSelect apiSelect = new ApiSelect();
    ApiCreate apiCreate = new ApiCreate();

    @Override
    public void onCreate() {

        Log.e(TAG, "Service onCreate");
        isRunning = true;
        subscriptionTimer = new Timer();
        preferences = new MemoryStorage(this);


        // The outer thread only schedules the task and then ends. Polling runs on the Timer's
        // thread, first with no delay and then every 10000 ms.
        final Thread t= new Thread(new Runnable(){
            @Override
            public void run() {
                // Poll the server every 10 seconds
                subscriptionTimer.schedule(new TimerTask(){

                    @Override
                    public void run() {
                        // An exception in one cycle is printed and swallowed, which keeps the
                        // Timer alive; an exception escaping a TimerTask would end the Timer and
                        // stop all later polls.
                        try {
                            NotifGet(preferences.getType());
                            OrdersGetNew(preferences.getUserId());
                            // The type is read from storage on every tick, so a value saved
                            // elsewhere applies from the next cycle.
                            if(preferences.getType() == 1){
                                GetLocation();
                            }



                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }, 0, 10000);

                if (isRunning) {
                    Log.d(TAG, "Service running");
                }
            }
        });
        t.start();


    }

    /**
     * When the app's task is removed, an alarm on the elapsed-realtime clock fires one second
     * later and starts this service again through a one-shot PendingIntent.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {        //Restarting the service if it is removed.
        Intent restartServiceIntent = new Intent(getApplicationContext(),this.getClass());
        restartServiceIntent.setPackage(getPackageName());
        PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1,restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarmService.set(AlarmManager.ELAPSED_REALTIME,SystemClock.elapsedRealtime()+1000,restartServicePendingIntent);
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public int onStartCommand(Intent mIntent, int flags, int startId) {
        Log.d(TAG, "Service onStartCommand");

        // START_STICKY asks the system to recreate the service after killing it; the Intent may
        // then be null, and this method does not read it.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        Log.d(TAG, "Service2 onBind");
        // Returning null means clients cannot bind; the service runs only in started mode.
        return null;
    }

    @Override

    public void onDestroy() {
        // Any exception while cancelling or restarting is caught and dropped, so the log line
        // below still runs.
        try {
            isRunning = false;
            // this instance's polls end with it; the restart below polls on a timer of its own
            subscriptionTimer.cancel();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startService(new Intent(this,NotifService.class));
            } else {
                startService(new Intent(this,NotifService.class));
            }


        } catch (Exception e) {

        }
        Log.d(TAG, "Service onDestroy");
    }

    /**
     * Channels exist only from API 26 (O), and below that this method does nothing. Creating a
     * channel whose id already exists is accepted by the system and keeps the user's settings, so
     * calling this before each notification does not duplicate channels.
     */
    private void createNotificationChannel(CharSequence nName, String description, String channel, Context c) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel(channel, nName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(description);
        if(preferences.getType() == 1){
                NotificationManager notificationManager = ContextCompat.getSystemService(c, NotificationManager.class);
                notificationManager.createNotificationChannel(notificationChannel);
            }



            NotificationManager notificationManager = ContextCompat.getSystemService(c, NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);

        }
    }

    /**
     * A view string longer than two characters is parsed as a URI and opened with ACTION_VIEW.
     * Shorter ones, such as the "" passed by the order polls, open SplashActivity. For example, a
     * 20-character address goes to the viewer and "" (length 0) goes to the splash screen.
     */
    private void createNotification(String title, String msg, String channel,String view) {
        Intent intent;
        if(view.length()>2) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(view));

        }else {
            intent = new Intent(NotifService.this, SplashActivity.class);
        }
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        // Adding the parent stack gives the opened screen a back stack built from its declared
        // parents.
        stackBuilder.addNextIntentWithParentStack(intent);

        // With FLAG_UPDATE_CURRENT, if a matching PendingIntent already exists, its extras are
        // replaced instead of a second one being created.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        // Type 0 gets an explicit vibration pattern in milliseconds that alternates off and on,
        // starting with a 1000 ms wait. Other types use the system's default sound and vibration.
        if(preferences.getType() == 0){
           builder = new NotificationCompat.Builder(this, channel)
                    .setSmallIcon(R.drawable.noificon)
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(pendingIntent)
                    .addAction(R.drawable.noificon,"فتح التطبيق", pendingIntent);
            builder.setVibrate(new long[]{1000,500,1000,0,1000});
        }else{
            builder = new NotificationCompat.Builder(this, channel)
                    .setSmallIcon(R.drawable.noificon)
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE)
                    .setContentIntent(pendingIntent)
                    .addAction(R.drawable.noificon,"فتح التطبيق", pendingIntent);

        }


    }

    /**
     * Posts whatever builder currently holds, so createNotification must have run just before.
     */
    private void showNotifications(int id) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(id, builder.build());
    }

    // each notification gets an id of its own, so a new one does not replace the ones before it
    private static int notificationId = 0;
    private void createNewsNotification(String title, String msg,String view) {
        createNotificationChannel(getString(R.string.app_name), getString(R.string.app_name), "1", NotifService.this);
        createNotification(title, msg, "1",view);

        // Pre-increment makes the first id 1. The counter is static, so it restarts from 0 when
        // the process is recreated.
        showNotifications(++notificationId);
    }

   /**
    * Holds the latest NotifGet result and is overwritten by every successful response.
    */
   private List<Notification> notifications ;
private void NotifGet(int type) {

    apiSelect.notifGet(this, type, new RequestListenerList() {

        @Override
        public void onSuccess(List o) {
            notifications =o;

            for (int i = 0; i <notifications.size() ; i++) {
                Log.d("here",preferences.getNotified());
                String view = "";
                boolean showNotify = true;

                    // Already notified ids are stored as "-id1-id2-..."
                    if (preferences.getNotified().length() > 1) {
                        // split("-") on "-5-12" gives ["", "5", "12"], so id 12 matches exactly
                        // while id 1 does not match inside "12".
                        if (Arrays.asList(preferences.getNotified().split("-")).contains(notifications.get(i).Id + "")) {
                            showNotify = false;
                        }
                    }


                if (showNotify) {
                    try {

                        // A null Url leaves view as "", which later routes a tap to
                        // SplashActivity.
                        if (notifications.get(i).Url != null) {
                            view = notifications.get(i).Url;
                        }

                    }catch (Exception ex){
                    }
                            createNewsNotification("الو وصلني", notifications.get(i).Description,view);

                            // A record shorter than 2 characters starts fresh, so "" becomes "-7".
                            // Later ids are appended: "-7" followed by id 9 gives "-7-9". Storing
                            // the id right after showing keeps the next tick from repeating it.
                            if (preferences.getNotified().length() > 1) {

                                preferences.setNotified(preferences.getNotified() + "-" + notifications.get(i).Id);

                            } else {
                                preferences.setNotified("-" + notifications.get(i).Id);
                            }


                }

            }


        }});
}


    /**
     * Takes one reading from LocationTrack and sends it only when location is available and the
     * latitude is not exactly 0.0.
     */
    public void GetLocation(){
        LocationTrack locationTrack = new LocationTrack(NotifService.this);

        if (locationTrack.canGetLocation()) {


            double longitude = locationTrack.getLongitude();
            double latitude = locationTrack.getLatitude();
            Log.d("here",latitude+"/"+longitude);

            if(latitude!= 0.0){
                DeliveryManUpdateLocation(preferences.getUserId(),latitude,longitude);

            }
        }
    }
    private void DeliveryManUpdateLocation(int id, double lat,double lon) {

            // The response is ignored; the empty callback only fills the listener parameter.
            apiCreate.DeliveryManUpdateLocation(this, id, lat,lon, new RequestListener() {
                @Override
                public void onSuccess(Object o) {

                }
            });



    }
    private void ClientManUpdateLocation(int id, double lat,double lon) {

            apiCreate.ClientManUpdateLocation(this, id, lat,lon, new RequestListener() {
                @Override
                public void onSuccess(Object o) {
                }
            });



    }

    /**
     * Type 1 polls OrdersGetNew and records ids in Notif2. Any other type makes two polls:
     * ordersGetArrived, recorded in Notif3, and ordersGetAccepted, recorded in Notif4. Because
     * each list keeps its own record, the same order id can notify once per list.
     */
    private void OrdersGetNew(int id) {
if(preferences.getType()==1) {
    apiSelect.OrdersGetNew(this, id, new RequestListenerList() {

        @Override
        public void onSuccess(List o) {
            List<Order> orders = o;

            for (int i = 0; i < orders.size(); i++) {
                Log.d("here", preferences.getNotified2());
                boolean showNotify = true;

                if (preferences.getNotified2().length() > 1) {
                    if (Arrays.asList(preferences.getNotified2().split("-")).contains(orders.get(i).Id + "")) {
                        showNotify = false;
                    }
                }


                if (showNotify) {
                    // Order notifications pass "" as view, so tapping them opens SplashActivity.
                    createNewsNotification("الو وصلني", "تم إضافة رحلة جديدة خاص ب" + orders.get(i).Client.Name, "");
                    if (preferences.getNotified2().length() > 1) {

                        preferences.setNotified2(preferences.getNotified2() + "-" + orders.get(i).Id);

                    } else {
                        preferences.setNotified2("-" + orders.get(i).Id);
                    }
                }


            }


        }
    });
}else{

    apiSelect.ordersGetArrived(this, id, new RequestListenerList() {

        @Override
        public void onSuccess(List o) {
            List<Order> orders = o;
            for (int i = 0; i <orders.size() ; i++) {
                Log.d("here",
                        preferences.getNotified3());
                boolean showNotify = true;

                if (preferences.getNotified3().length() > 1) {
                    if (Arrays.asList(preferences.getNotified3().split("-")).contains(orders.get(i).Id + "")) {
                        showNotify = false;
                    }
                }


                if (showNotify) {

                            createNewsNotification("الو وصلني", "تم وصول السائق الخاص بك ", "");

                            if (preferences.getNotified3().length() > 1) {

                                preferences.setNotified3(preferences.getNotified3() + "-" + orders.get(i).Id);

                            } else {
                                preferences.setNotified3( "-" + orders.get(i).Id);
                            }

                }


            }


        }});




    // Sent right after the arrived request without waiting for it. The two callbacks may finish in
    // either order, but each writes only its own key.
    apiSelect.ordersGetAccepted(this, id, new RequestListenerList() {

        @Override
        public void onSuccess(List o) {
            List<Order> orders = o;
            for (int i = 0; i <orders.size() ; i++) {
                Log.d("here",
                        preferences.getNotified4());
                boolean showNotify = true;

                if (preferences.getNotified4().length() > 1) {
                    if (Arrays.asList(preferences.getNotified4().split("-")).contains(orders.get(i).Id + "")) {
                        showNotify = false;
                    }
                }


                if (showNotify) {

                        createNewsNotification("الو وصلني", "تم قبول الطلب الخاص بك السائق في الطريق ", "");

                        if (preferences.getNotified4().length() > 1) {

                            preferences.setNotified4(preferences.getNotified4() + "-" + orders.get(i).Id);

                        } else {
                            preferences.setNotified4("-" + orders.get(i).Id);
                        }

                }


            }


        }});
}


    }
}
