/*
 * Drives the captain's screens under Robolectric, DeliveryManHome and DeliveryOrderFollow, against
 * the backend reached through ApiSelect and ApiCreate. Before each test, a captain is written into
 * MemoryStorage as logged in and the device is given a GPS fix. The tests then book or change
 * orders through the API and click through the screens. Each step is checked twice: on the
 * screen's texts, and by reading the order back through the API. Setup has to run before book and
 * state can be used, because both rely on the API objects it creates.
 */
package com.ralrovex.alowaslny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.ralrovex.alowaslny.Fragments.DeliveryOrderFollow;
import com.ralrovex.alowaslny.Models.Order;
import com.ralrovex.alowaslny.Retrofit.ApiCreate;
import com.ralrovex.alowaslny.Retrofit.ApiSelect;
import com.ralrovex.alowaslny.Services.MemoryStorage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

/** The captain's jobs: his home screen, adding a trip, and following an order through its states. */
public class CaptainJourneyTest extends TestSupport {
    /**
     * The Robolectric application, used as the Context for API calls, intents and storage.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private ApiSelect select;
    private ApiCreate create;

    /**
     * Stores captain 1 with type 1 as logged in. It places the device at 30.8231, 30.8112, the
     * same point that book uses as every pickup, so each booked order starts where the captain
     * stands.
     */
    @Before
    public void captainAtHisPlace() {
        // made once the API address points at the stand-in
        select = new ApiSelect();
        create = new ApiCreate();
        login(1, 1, "01100000001", "captain101");
        locate(30.8231, 30.8112);
    }

    /**
     * Writes the session straight into MemoryStorage, so screens start signed in without passing
     * through login, and also clears the first-run flag. It is static and package-visible, so
     * other test classes can call it.
     */
    static void login(int type, int id, String username, String password) {
        MemoryStorage storage = new MemoryStorage(RuntimeEnvironment.getApplication());
        storage.setType(type);
        storage.setUserId(id);
        storage.setUserName(username);
        storage.setPassword(password);
        storage.setIsFirst(false);
    }

    /**
     * Grants both location permissions, enables both providers and caches one fix for the GPS
     * provider only. LocationTrack therefore finds the fix on its first try, and canGetLocation is
     * true.
     */
    static void locate(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** An order booked now by client 2 from the captain's place, so the stand-in hands it to him. */
    private int book(String startDate) {
        // Date and StartDate share one yyyy-MM-dd HH:mm:ss timestamp, so a null startDate books
        // the order to start now. A future one, as in bookedOrderArrivesThenFinishes, is read back
        // with State 4.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        Order order = new Order();
        order.ClientId = 2;
        order.FromLatitude = 30.8231;
        order.FromLongitude = 30.8112;
        order.ToLatitude = 30.8301;
        order.ToLongitude = 30.8202;
        order.Date = now;
        order.StartDate = startDate == null ? now : startDate;
        answer(l -> create.orderCreate(app, order, l));
        return 6; // the stand-in numbers it after the five seeded orders
    }

    /**
     * Reads the order's State field back through the API, so it can be compared with what the
     * screens show after each click.
     */
    private int state(int orderId) {
        return TestSupport.<Order>answer(l -> select.OrderDetailGet(orderId, l)).State;
    }

    /**
     * Measures the list and lays it out at a fixed 1000 by 2000 so its adapter binds row 0.
     * Without a layout pass, findViewHolderForAdapterPosition returns null and itemView throws.
     */
    private static View firstRow(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the positive button of the newest dialog, then drains the main looper so the work the
     * click posted runs before the next assertion.
     */
    private static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup carries the screen through create, start and resume, so its loading has begun when
     * this returns.
     */
    private DeliveryOrderFollow follow(int orderId) {
        return Robolectric.buildActivity(DeliveryOrderFollow.class,
                new Intent(app, DeliveryOrderFollow.class).putExtra("orderId", orderId)).setup().get();
    }

    /**
     * Clicking the field opens a DatePickerDialog whose month is zero-based, as in Calendar, so 4
     * means May.
     */
    private static void pickDate(DeliveryManHome home, int field, int year, int month, int day) {
        home.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void homeListsOrdersByDateSendsStatusAndLogsOut() {
        // With one order booked now, the orders button's count ends in 1 before any date is
        // picked.
        book(null);
        ActivityController<DeliveryManHome> controller = Robolectric.buildActivity(DeliveryManHome.class).setup();
        DeliveryManHome home = controller.get();
        assertEquals("مرحباً 01100000001", text(home, R.id.txtTitle));
        waitFor(() -> text(home, R.id.btnOrders).endsWith("\n1"));
        assertEquals("اجمالي الرصيد\n8.0", text(home, R.id.btnPoints));

        // captain 1's seeded orders of 1 to 4 May: 9, 7 from a free-delivery store, and 8
        pickDate(home, R.id.etFrom, 2024, 4, 1);
        // After only the start date is set the count is 4. Once the end date is also set it is 3,
        // and the balance reads 17.0: the 9 and the 8 from the comment above, without the
        // free-delivery 7.
        waitFor(() -> text(home, R.id.btnOrders).endsWith("\n4"));
        pickDate(home, R.id.etTo, 2024, 4, 4);
        waitFor(() -> text(home, R.id.btnOrders).endsWith("\n3"));
        assertEquals("اجمالي الرصيد\n17.0", text(home, R.id.btnPoints));

        // The status switch is the view with id toggleLanguage. The test waits for it to be
        // checked before clicking, then waits until the API reports status 0 for captain 1.
        ToggleButton status = home.findViewById(R.id.toggleLanguage);
        waitFor(status::isChecked);
        status.performClick();
        waitFor(() -> TestSupport.<Integer>answer(l -> select.DeliveryManGetStatus(app, 1, l)) == 0);

        // Refusing order 4 through the API and then refreshing drops the count by one, from 3 to
        // 2.
        answer(l -> create.OrderRefuse(app, 4, l));
        home.onRefresh();
        waitFor(() -> text(home, R.id.btnOrders).endsWith("\n2"));

        home.findViewById(R.id.ivNotif).performClick();
        assertEquals(NotificationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Logout first only shows a confirmation, and the stored user id is still 1. After the
        // positive button the id is 0, LoginActivity is started and the home finishes.
        home.findViewById(R.id.btnLogout).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, new MemoryStorage(app).getUserId());
        confirmDialog();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, new MemoryStorage(app).getUserId());
        assertTrue(home.isFinishing());
        // its self-reposting task ends when Android destroys it
        controller.destroy();
        // No message with what 0 may remain queued on the activity's handler once it is destroyed.
        assertFalse(home.handler.hasMessages(0));
    }

    /**
     * Captain 4's stored session is cleared by the home screen itself, with no click: the screen
     * finishes, the user id reads 0 and the password reads empty.
     */
    @Test
    public void deactivatedCaptainIsLoggedOut() {
        login(1, 4, "01100000004", "captain404");
        DeliveryManHome home = Robolectric.buildActivity(DeliveryManHome.class).setup().get();
        waitFor(home::isFinishing);
        assertEquals(0, new MemoryStorage(app).getUserId());
        assertEquals("", new MemoryStorage(app).getPassword());
    }

    /**
     * A trip added from the home screen takes its destination from MapsActivity2. Only a result
     * carrying coordinates brings up the confirmation, and its positive button books the trip.
     */
    @Test
    public void addedTripRunsOnTheWalkInClient() {
        DeliveryManHome home = Robolectric.buildActivity(DeliveryManHome.class).setup().get();
        home.findViewById(R.id.btnOrderAdd).performClick();
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MapsActivity2.class.getName(), picker.getComponent().getClassName());
        // backing out of the picker books nothing
        shadowOf(home).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertNull(ShadowDialog.getLatestDialog());
        home.findViewById(R.id.btnOrderAdd).performClick();
        picker = shadowOf(home).getNextStartedActivityForResult().intent;
        // Like the first result, this one has code 0, which is the value of RESULT_CANCELED. The
        // two results differ only in the intent: null there, and holding Lat and Long here.
        shadowOf(home).receiveResult(picker, 0, new Intent().putExtra("Lat", 30.8301).putExtra("Long", 30.8202));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        confirmDialog();

        RecyclerView list = home.findViewById(R.id.stores_recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        View row = firstRow(list);
        assertEquals(" اسم العميل : عميل مباشر", ((TextView) row.findViewById(R.id.txtClientName)).getText().toString());
        assertEquals("جاري التوصيل", ((TextView) row.findViewById(R.id.txtOrderState)).getText().toString());
        // Read back as order 6, the next id after the five seeded orders, since this test books
        // nothing else.
        assertEquals(2, state(6));
    }

    @Test
    public void newOrderFromTheListIsAcceptedStartedFinishedAndRated() throws Exception {
        // This rating is sent before the follow screen opens. The screen's rating bar is later
        // waited on to read 3.
        answer(l -> create.orderClientRate(app, 3, 3, "", l));
        int orderId = book(null);
        DeliveryManHome home = Robolectric.buildActivity(DeliveryManHome.class).setup().get();
        RecyclerView list = home.findViewById(R.id.stores_recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Clicking the first row starts the follow screen with the order's id as the orderId
        // extra, and that same intent is then used to build DeliveryOrderFollow.
        firstRow(list).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(orderId, opened.getIntExtra("orderId", 0));

        DeliveryOrderFollow follow = Robolectric.buildActivity(DeliveryOrderFollow.class, opened).setup().get();
        waitFor(() -> text(follow, R.id.txtRepName).length() > 0);
        assertEquals(" اسم العميل : منى حسن", text(follow, R.id.txtRepName));
        assertEquals(" تليفون العميل 2: 01022222223", text(follow, R.id.txtPhone2));
        assertEquals("سعر الرحلة : 8.0 جنيه", text(follow, R.id.txtPrice));
        // The unit suffix is removed before parsing. From 30.8231,30.8112 to 30.8301,30.8202 the
        // straight-line distance is about 1160 m: 0.007 degrees of latitude is about 780 m, and
        // 0.009 degrees of longitude at this latitude is about 860 m.
        float distance = Float.parseFloat(text(follow, R.id.txtDistance).replace(" متر", ""));
        assertTrue(distance > 1100 && distance < 1250);
        RatingBar rating = follow.findViewById(R.id.rating);
        waitFor(() -> rating.getRating() == 3);
        // mMap is private, so reflection reads it. The route is checked on the map's polylines
        // field, whose last point must be the drop-off.
        Field mapField = DeliveryOrderFollow.class.getDeclaredField("mMap");
        mapField.setAccessible(true);
        GoogleMap map = (GoogleMap) mapField.get(follow);
        waitFor(() -> map.polylines.size() == 1);
        LatLng end = map.polylines.get(0).points.get(map.polylines.get(0).points.size() - 1);
        assertEquals(30.8301, end.latitude, 1e-9);
        assertEquals(30.8202, end.longitude, 1e-9);

        // The same button takes the order through three steps. Each click is checked by the
        // button's next label and by the State read back from the API, which goes 1, then 2, then
        // 3.
        Button accept = follow.findViewById(R.id.btnAccept);
        accept.performClick();
        waitFor(() -> accept.getText().toString().equals("بدء الرحلة"));
        assertEquals(1, state(orderId));
        accept.performClick();
        waitFor(() -> accept.getText().toString().equals("إنهاء الرحلة"));
        assertEquals(2, state(orderId));
        accept.performClick();
        waitFor(() -> accept.getText().toString().equals("تقييم الأوردر"));
        assertEquals(3, state(orderId));

        // A fresh screen for the finished order shows the trip time as 0 minutes, since start and
        // finish happened moments apart. GetTimeDifference is then called directly: 11:50 to 12:10
        // on the same day gives 20 minutes.
        DeliveryOrderFollow finished = follow(orderId);
        waitFor(() -> finished.findViewById(R.id.txtTime).getVisibility() == View.VISIBLE);
        assertEquals("مدة الرحلة : 0 دقيقة", text(finished, R.id.txtTime));
        assertEquals("مدة الرحلة : 20 دقيقة", finished.GetTimeDifference("2024-05-01T11:50:00", "2024-05-01T12:10:00"));
        Button rate = finished.findViewById(R.id.btnAccept);
        // On a finished order the button opens a rating dialog. Confirming 5 stars with a comment
        // must leave client 2's rating, read back from the API, at 4.
        rate.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingbar)).setRating(5);
        ((EditText) dialog.findViewById(R.id.txtRate)).setText("عميل محترم");
        dialog.findViewById(R.id.btnConfirm).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals(4, (int) TestSupport.<Integer>answer(l -> select.ClientRatingGet(app, 2, l)));
    }

    /**
     * A failing Directions lookup must not break the follow screen. The alowaslny.directions
     * property points at a path with missing/ appended only while the screen is built, and finally
     * restores it even if the build throws.
     */
    @Test
    public void refusedOrderPassesOnAndClosesTheScreen() {
        int orderId = book(null);
        // a Directions request that fails leaves the screen without a route, and working
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The completed-task count is taken as a baseline here, so tasks finished before this test
        // are not counted.
        long done = tasks.getCompletedTaskCount();
        String directions = System.getProperty("alowaslny.directions");
        System.setProperty("alowaslny.directions", directions + "missing/");
        DeliveryOrderFollow follow;
        try {
            follow = follow(orderId);
            waitFor(() -> text(follow, R.id.txtRepName).length() > 0);
        } finally {
            System.setProperty("alowaslny.directions", directions);
        }
        // the request, then the reading of its answer
        waitFor(() -> tasks.getCompletedTaskCount() == done + 2);
        // Drains the main looper so the failed lookup's posted result is handled before Cancel is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling on the captain's side passes the order on: the screen finishes, and the
        // order's DeliveryManId is read back as 2.
        follow.findViewById(R.id.btnCancel).performClick();
        waitFor(follow::isFinishing);
        assertEquals(2, TestSupport.<Order>answer(l -> select.OrderDetailGet(orderId, l)).DeliveryManId);
    }

    @Test
    public void bookedOrderArrivesThenFinishes() {
        // A start date far in the future gives the order State 4 from the start. The screen then
        // asks for arrival first; after that click the order shows among client 2's arrived
        // orders, and the last click takes it to State 3.
        int orderId = book("2099-01-01 10:00:00");
        assertEquals(4, state(orderId));
        DeliveryOrderFollow follow = follow(orderId);
        Button accept = follow.findViewById(R.id.btnAccept);
        waitFor(() -> accept.getText().toString().equals("لقد وصلت"));
        accept.performClick();
        waitFor(() -> accept.getText().toString().equals("إنهاء الاوردر"));
        assertEquals(1, answerList(l -> select.ordersGetArrived(app, 2, l)).size());
        accept.performClick();
        waitFor(() -> state(orderId) == 3);
    }
}
