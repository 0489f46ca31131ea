/*
 * Drives the client's screens under Robolectric, from launch to finished orders, and checks each
 * outcome on screen and by reading it back through ApiSelect. Sessions are either written straight
 * into MemoryStorage by signIn or made through LoginActivity by login. The next screen is taken
 * from the activity's shadow by next, which skips permission requests and waits for a screen to
 * appear. Location is set up either by enableLocation, which switches on providers alone, or by
 * locateAt, which grants permission and sends a fix. Map input goes through tapMap and
 * clickMyLocation after the main looper is drained.
 */
package com.ralrovex.alowaslny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovex.alowaslny.Fragments.AccountFragment;
import com.ralrovex.alowaslny.Fragments.ClientEditFragment;
import com.ralrovex.alowaslny.Fragments.ClientOrderFollow;
import com.ralrovex.alowaslny.Fragments.ContactUsFragment;
import com.ralrovex.alowaslny.Fragments.MainMenuFragment;
import com.ralrovex.alowaslny.Models.Client;
import com.ralrovex.alowaslny.Models.Order;
import com.ralrovex.alowaslny.Retrofit.ApiCreate;
import com.ralrovex.alowaslny.Retrofit.ApiSelect;
import com.ralrovex.alowaslny.Services.MemoryStorage;
import com.ralrovex.alowaslny.Services.NotifService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/** The client's jobs, run through the app's own screens against the backend stand-in. */
public class ClientJourneyTest extends TestSupport {
    /**
     * Built on the Robolectric application. The tests both seed sessions through it and check what
     * the screens leave in it.
     */
    private final MemoryStorage memory = new MemoryStorage(RuntimeEnvironment.getApplication());

    /**
     * With no stored session, Splash leads to the guide and then to the user-type screen, whose
     * btnArabic starts login with userType 0. A second Splash launch goes straight to login, so
     * the first run is remembered. With a stored user, Splash routes by type: 0 to HomeActivity2,
     * 1 to DeliveryManHome.
     */
    @Test
    public void firstRunGoesThroughGuideAndUserTypeToLoginThenHome() {
        Intent guide = next(start(SplashActivity.class, null));
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        Activity guideScreen = start(GuideActivity.class, guide);
        guideScreen.findViewById(R.id.btnStart).performClick();
        Activity userType = start(UserTypeActivity.class, next(guideScreen));
        userType.findViewById(R.id.btnArabic).performClick();
        Intent login = next(userType);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(0, login.getIntExtra("userType", -1));

        assertEquals(LoginActivity.class.getName(), next(start(SplashActivity.class, null)).getComponent().getClassName());
        signIn(1, "ahmed", "ahmed1234");
        assertEquals(HomeActivity2.class.getName(), next(start(SplashActivity.class, null)).getComponent().getClassName());
        memory.setType(1);
        assertEquals(DeliveryManHome.class.getName(), next(start(SplashActivity.class, null)).getComponent().getClassName());
    }

    /**
     * Login type 0 shows the register link and type 1 hides it. For either type, the account's id,
     * name, username and password end up in storage, and the captain's type 1 as well.
     */
    @Test
    public void loginStoresTheAccountAndOpensItsHome() {
        Activity client = login(0, "ahmed", "ahmed1234");
        assertEquals(View.VISIBLE, client.findViewById(R.id.txtRegister).getVisibility());
        assertEquals(HomeActivity2.class.getName(), next(client).getComponent().getClassName());
        assertEquals(1, memory.getUserId());
        assertEquals("أحمد علي", memory.getName());
        assertEquals("ahmed", memory.getUserName());
        assertEquals("ahmed1234", memory.getPassword());

        Activity captain = login(1, "01100000002", "captain202");
        assertEquals(View.GONE, captain.findViewById(R.id.txtRegister).getVisibility());
        assertEquals(DeliveryManHome.class.getName(), next(captain).getComponent().getClassName());
        assertEquals(2, memory.getUserId());
        assertEquals(1, memory.getType());
    }

    /**
     * Each refusal has its own toast: an empty password, a wrong password, captain 4, and no
     * connection for both account types. ShadowToast is reset between the two offline logins
     * because their toasts share one text, so the second wait could otherwise pass on the first
     * toast.
     */
    @Test
    public void loginRefusesEmptyFieldsWrongPasswordAndDeactivatedCaptain() throws Exception {
        assertLoginRefused(login(0, "ahmed", ""), "من فضلك ادخل اسم المستخدم وكلمة المرور");
        assertLoginRefused(login(0, "ahmed", "mona12345"), "اسم المستخدم أو كلمة المرور غير صحيحة");
        assertLoginRefused(login(1, "01100000004", "captain404"), "تم إيقاف هذا الحساب");
        offline(() -> {
            assertLoginRefused(login(0, "ahmed", "ahmed1234"), "تعذر تسجيل الدخول، حاول مرة أخرى");
            ShadowToast.reset();
            assertLoginRefused(login(1, "01100000001", "captain101"), "تعذر تسجيل الدخول، حاول مرة أخرى");
        });
        // None of the refused attempts left a user id behind.
        assertEquals(0, memory.getUserId());
    }

    /**
     * Mismatched passwords are refused by toast and start no screen. The location comes from
     * MapsActivity2, and its result code and intent are handed back to the registration screen by
     * hand, as Android would do when the picker returns.
     */
    @Test
    public void registrationWithPickedLocationSavesClientAndOpensHome() {
        enableLocation();
        RegistrationActivity registration = start(RegistrationActivity.class, null);
        ((EditText) registration.findViewById(R.id.editText_register_userName)).setText("sara");
        ((EditText) registration.findViewById(R.id.editText_register_phone1)).setText("01044444444");
        ((EditText) registration.findViewById(R.id.editText_register_password)).setText("sara12345");
        ((EditText) registration.findViewById(R.id.editText_register_confirmPassword)).setText("sara1234");
        registration.findViewById(R.id.btnConfirm).performClick();
        assertEquals("كلمتي مرور غير متطابقتين", ShadowToast.getTextOfLatestToast());
        assertNull(peekScreen(registration));

        registration.findViewById(R.id.btnGetLocation).performClick();
        Intent pick = next(registration);
        MapsActivity2 maps = start(MapsActivity2.class, pick);
        tapMap(maps.getSupportFragmentManager().findFragmentById(R.id.map));
        maps.findViewById(R.id.btnGetLocation).performClick();
        shadowOf(registration).receiveResult(pick, shadowOf(maps).getResultCode(), shadowOf(maps).getResultIntent());

        ((EditText) registration.findViewById(R.id.editText_register_confirmPassword)).setText("sara12345");
        registration.findViewById(R.id.btnConfirm).performClick();
        assertEquals(HomeActivity2.class.getName(), next(registration).getComponent().getClassName());
        // The saved client is found by logging in with the new credentials. Its stored coordinates
        // must equal the picker's myLat and myLong.
        Client saved = answer(l -> new ApiSelect().clientLogin(registration, "sara", "sara12345", l));
        assertEquals(saved.Id, memory.getUserId());
        assertEquals(maps.myLat, saved.Latitude, 1e-9);
        assertEquals(maps.myLong, saved.Longitude, 1e-9);
    }

    /**
     * Confirming before any place is chosen is refused by toast. The keyboard's search action on
     * the typed text picks a place at latitude 30.8236. A second picker, opened after a fix at
     * 30.81, 30.80, returns that fix's longitude once the map's my-location button is clicked.
     */
    @Test
    public void mapPickerReturnsASearchedPlaceOrMyLocation() {
        MapsActivity2 maps = start(MapsActivity2.class, null);
        maps.findViewById(R.id.btnGetLocation).performClick();
        assertEquals("من فضلك اختر موقعك", ShadowToast.getTextOfLatestToast());
        EditText search = maps.findViewById(R.id.places_autocomplete_search_input);
        search.setText("محطة");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        maps.findViewById(R.id.btnGetLocation).performClick();
        assertEquals(30.8236, shadowOf(maps).getResultIntent().getDoubleExtra("Lat", 0), 1e-9);

        locateAt(30.81, 30.80);
        MapsActivity2 located = start(MapsActivity2.class, null);
        clickMyLocation(located.getSupportFragmentManager().findFragmentById(R.id.map));
        located.findViewById(R.id.btnGetLocation).performClick();
        assertEquals(30.80, shadowOf(located).getResultIntent().getDoubleExtra("Long", 0), 1e-9);
    }

    /**
     * The home shows MainMenuFragment in fragment_main and starts NotifService. The tok-tok and
     * taxi choices are each read with the opposite default, so a missing istoktok extra would fail
     * both checks.
     */
    @Test
    public void homeHoldsCategoriesAndOpensRidesAccountNotificationsAndTerms() {
        signIn(1, "ahmed", "ahmed1234");
        HomeActivity2 home = start(HomeActivity2.class, null);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_main) instanceof MainMenuFragment);
        assertEquals(NotifService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
        home.findViewById(R.id.txtTokTok).performClick();
        assertTrue(next(home).getBooleanExtra("istoktok", false));
        home.findViewById(R.id.txtTaxi).performClick();
        assertFalse(next(home).getBooleanExtra("istoktok", true));
        home.findViewById(R.id.txtAccount).performClick();
        assertEquals(AccountFragment.class.getName(), next(home).getComponent().getClassName());
        home.findViewById(R.id.txtNotifs).performClick();
        assertEquals(NotificationActivity.class.getName(), next(home).getComponent().getClassName());
        home.findViewById(R.id.txtTricycle).performClick();
        assertEquals(TricycleTermsActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void taxiRideNowIsQuotedCreatedFollowedAndRated() {
        // The quote dialog must show the price OrderPriceGet gives for the same four coordinates,
        // rounded with Math.round, and its positive button creates the order.
        MainActivity2 ride = quoteTaxiRideFromHome();
        Double price = answer(l -> new ApiSelect().OrderPriceGet(ride, 1, ride.FromLat, ride.FromLong, ride.ToLatitude, ride.ToLongitude, l));
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("التكلفة التقريبية للرحلة " + Math.round(price) + " جنيه"));
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent follow = next(ride);
        // The new order must carry the follow intent's id and vehicle type 1. Its date must be
        // within two minutes of now, taken as an absolute gap so small clock differences either
        // way still pass.
        Order order = newestOrder(1);
        assertEquals(order.Id, follow.getIntExtra("id", 0));
        assertEquals(1, order.VehicleType);
        assertTrue(Duration.between(LocalDateTime.parse(order.Date), LocalDateTime.now()).abs().toMinutes() < 2);

        ClientOrderFollow screen = start(ClientOrderFollow.class, follow);
        TextView status = screen.findViewById(R.id.txtStatus);
        waitFor(() -> status.getText().toString().equals("جاري البحث عن كابتن"));
        assertTrue(((TextView) screen.findViewById(R.id.txtPrice)).getText().toString().contains(order.Price + " جنيه"));

        // The order is finished through the API rather than from a captain's screen, after which
        // the follow screen shows btnAccept for rating.
        answer(l -> new ApiCreate().OrderFinish(screen, order.Id, l));
        waitFor(() -> screen.findViewById(R.id.btnAccept).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.btnAccept).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.ratingbar)).setRating(2);
        rate.findViewById(R.id.btnConfirm).performClick();
        waitFor(() -> !rate.isShowing());

        // the captain's rates 5, 4 and now 2 give 4; the client's own rates would give 5
        RatingBar stars = start(ClientOrderFollow.class, follow).findViewById(R.id.rating);
        waitFor(() -> stars.getRating() == 4);
    }

    /**
     * Choosing the current location as the start, with providers on but no permission or fix,
     * fails with a toast. Once locateAt grants the permission and the permission result is
     * delivered by hand with request code 1, the same choice sets FromLat to the fix.
     */
    @Test
    public void taxiRideFromMyLocationNeedsAFixAndTheGrantedPermission() {
        MainActivity2 ride = taxiRideFromHome();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "فشل تحديد موقعك الحالي".equals(ShadowToast.getTextOfLatestToast()));

        // granted in Android's permission dialog, my-location comes on
        locateAt(30.81, 30.80);
        ride.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        ride.findViewById(R.id.btnConfirm).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ride.FromLat == 30.81);
    }

    /**
     * Runs under an Arabic, Egypt locale. StartDate must still begin with 2030-01-15T14:37, so the
     * date is written in Latin digits and the 14:37 pick stays in 24-hour form; month 0 in
     * updateDate is January.
     */
    @Test
    @Config(qualifiers = "ar-rEG")
    public void taxiRideLaterTakesDateAndTimeInTwentyFourHoursAndLatinDigits() {
        MainActivity2 ride = quoteTaxiRideFromHome();
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2030, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(14, 37);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(ClientOrderFollow.class.getName(), next(ride).getComponent().getClassName());
        Order order = newestOrder(1);
        assertTrue(order.StartDate, order.StartDate.startsWith("2030-01-15T14:37"));
        // This is the same State 4 that CaptainJourneyTest reads for an order booked with a future
        // start.
        assertEquals(4, order.State);
    }

    @Test
    public void followedOrderDialsShowsTrackAndCancels() throws Exception {
        signIn(2, "mona", "mona12345");
        // Order 4 belongs to client 2 and is carried by the account whose number is 01100000001.
        // The phone link dials that number and the track button opens a route between the two
        // points. btnInvoice cancels the order, after which OrderDetailGet answers null.
        ActivityController<ClientOrderFollow> controller = Robolectric.buildActivity(ClientOrderFollow.class, new Intent().putExtra("id", 4)).setup();
        Activity screen = polled(controller.get());
        waitFor(() -> ((TextView) screen.findViewById(R.id.txtStatus)).length() > 0);
        screen.findViewById(R.id.txtPhone).performClick();
        assertEquals("tel:01100000001", next(screen).getDataString());
        screen.findViewById(R.id.btnShowTrack).performClick();
        assertTrue(next(screen).getDataString().contains("saddr=30.8172,30.8051&daddr=30.8198,30.8142"));
        screen.findViewById(R.id.btnInvoice).performClick();
        waitFor(screen::isFinishing);
        assertNull(answer(l -> new ApiSelect().OrderDetailGet(4, l)));
        // the screen's polling ends when Android destroys it
        controller.destroy();
        assertTrue(cancelled(screen));
    }

    @Test
    public void accountSendsItsIntentsAndLogsOut() {
        signIn(1, "ahmed", "ahmed1234");
        // signIn stores no name, so one is set here for tvName to show.
        memory.setName("أحمد علي");
        Activity account = start(AccountFragment.class, null);
        assertEquals("أحمد علي", ((TextView) account.findViewById(R.id.tvName)).getText().toString());
        account.findViewById(R.id.tvUserGuide).performClick();
        Activity contact = start(ContactUsFragment.class, next(account));
        contact.findViewById(R.id.tv_facebook).performClick();
        assertEquals(Intent.ACTION_VIEW, next(contact).getAction());
        account.findViewById(R.id.tvTerms).performClick();
        assertTrue(((TextView) start(TermsActivity.class, next(account)).findViewById(R.id.tvTerms)).length() > 0);
        account.findViewById(R.id.tvShare).performClick();
        assertEquals(Intent.ACTION_CHOOSER, next(account).getAction());
        account.findViewById(R.id.tvRate).performClick();
        assertTrue(next(account).getDataString().endsWith("id=com.ralrovex.alowaslny"));

        // Logout starts LoginActivity, resets the stored user id to 0 and leaves the name empty.
        account.findViewById(R.id.tvLogout).performClick();
        assertEquals(LoginActivity.class.getName(), next(account).getComponent().getClassName());
        assertEquals(0, memory.getUserId());
        assertEquals("", memory.getName());
    }

    @Test
    public void editProfileLoadsTheClientAndSavesAChange() {
        signIn(1, "ahmed", "ahmed1234");
        Activity edit = start(ClientEditFragment.class, null);
        EditText phone = edit.findViewById(R.id.editText_register_phone1);
        // The phone field filling in with 01011111111 shows the client has loaded. The changed
        // phone is then read back by logging in again with the same credentials.
        waitFor(() -> phone.getText().toString().equals("01011111111"));
        phone.setText("01055555555");
        edit.findViewById(R.id.btnConfirm).performClick();
        waitFor(edit::isFinishing);
        assertEquals("01055555555", ((Client) answer(l -> new ApiSelect().clientLogin(edit, "ahmed", "ahmed1234", l))).Phone1);
    }

    @Test
    public void storeOrderGoesFromCategoryThroughStoreToOrder() throws Exception {
        signIn(1, "ahmed", "ahmed1234");
        // While offline, opening restaurants only gives a toast. Back online, a second home lists
        // two store cards, whose visible texts are compared as one string joined in view order.
        offline(() -> {
            start(HomeActivity2.class, null).findViewById(R.id.rlRestaurants).performClick();
            waitFor(() -> "تعذر تحميل المتاجر، حاول مرة أخرى".equals(ShadowToast.getTextOfLatestToast()));
        });
        HomeActivity2 home = start(HomeActivity2.class, null);
        home.findViewById(R.id.rlRestaurants).performClick();
        RecyclerView stores = waitForView(home, R.id.stores_recycler_view);
        waitFor(() -> stores.getChildCount() == 2);
        assertEquals("مطعم الأصدقاء" + "مشويات ووجبات" + "مطعم البيت" + "أكل بيتي" + "توصيل مجاني", texts(stores));
        for (int i = 0; i < 2; i++) {
            ImageView image = stores.getChildAt(i).findViewById(R.id.card_store_image);
            // the image loader batches its answers on a delay of the looper's clock
            waitFor(() -> {
                // Each round advances the looper clock by 100 ms, so the delayed batch is
                // delivered while the wait repeats.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return image.getDrawable() != null;
            });
        }

        // Choosing the first store opens MapsActivity in fragment_main with StoreId 1 and the
        // store's latitude 30.8221 as the order's origin.
        stores.getChildAt(0).performClick();
        Fragment map = waitForFragment(home, MapsActivity.class);
        assertEquals(1, map.getArguments().getInt("StoreId"));
        assertEquals(30.8221, map.getArguments().getDouble("FromLatitude"), 1e-9);
        tapMap(map.getChildFragmentManager().findFragmentById(R.id.map));
        ((EditText) home.findViewById(R.id.editText_special_address)).setText("شارع");
        ((EditText) home.findViewById(R.id.editText_nearest)).setText("المسجد الكبير");
        // With the one-word address the confirm is refused by toast; with the full street address
        // it creates the order.
        home.findViewById(R.id.btnGetLocation).performClick();
        assertEquals("من فضلك ادخل موقعك وعنوانك واقرب علامة على الأقل", ShadowToast.getTextOfLatestToast());

        ((EditText) home.findViewById(R.id.editText_special_address)).setText("شارع الجمهورية 12");
        home.findViewById(R.id.btnGetLocation).performClick();
        Intent follow = next(home);
        Order order = newestOrder(1);
        assertEquals(ClientOrderFollow.class.getName(), follow.getComponent().getClassName());
        assertEquals(order.Id, follow.getIntExtra("id", 0));
        assertEquals(1, order.StoreId);
        assertEquals("شارع الجمهورية 12", order.Address);
    }

    @Test
    public void specialOrderTakesDetailsThenDestinationFromMyLocation() {
        signIn(1, "ahmed", "ahmed1234");
        locateAt(30.83, 30.81);
        HomeActivity2 home = start(HomeActivity2.class, null);
        // Next without any details is refused. With details, the screen moves to
        // MapsFragmentOtherPerson, and the my-location click makes the fix from locateAt the
        // destination, so ToLatitude and ToLongitude equal 30.83 and 30.81.
        home.findViewById(R.id.rlSpecial).performClick();
        View proceed = waitForView(home, R.id.btnSpecialNext);
        proceed.performClick();
        assertEquals("من فضلك اكتب طلبك", ShadowToast.getTextOfLatestToast());
        ((EditText) home.findViewById(R.id.editText_special_details)).setText("دواء للبرد");
        proceed.performClick();
        Fragment map = waitForFragment(home, MapsFragmentOtherPerson.class);
        clickMyLocation(map.getChildFragmentManager().findFragmentById(R.id.map));
        home.findViewById(R.id.btnGetLocation).performClick();
        Intent follow = next(home);
        Order order = newestOrder(1);
        assertEquals(order.Id, follow.getIntExtra("id", 0));
        assertEquals("دواء للبرد", order.Details);
        assertEquals(30.83, order.ToLatitude, 1e-9);
        assertEquals(30.81, order.ToLongitude, 1e-9);
    }

    @Test
    public void notificationsListTheClientOnes() {
        signIn(1, "ahmed", "ahmed1234");
        RecyclerView list = start(NotificationActivity.class, null).findViewById(R.id.notifications_recycler_view);
        // Client 1's two notifications are compared as one string, joined in list order.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("خصم 10% على رحلات التوكتوك اليوم" + "أضفنا مطاعم جديدة في قسم المطاعم", texts(list));
    }

    /** A taxi ride whose destination is tapped on the map, at the question of its start point. */
    private MainActivity2 taxiRideFromHome() {
        signIn(1, "ahmed", "ahmed1234");
        enableLocation();
        HomeActivity2 home = start(HomeActivity2.class, null);
        home.findViewById(R.id.txtTaxi).performClick();
        MainActivity2 ride = start(MainActivity2.class, next(home));
        // The map is tapped only after HomeLat has been set to a non-zero value.
        waitFor(() -> ride.HomeLat != 0);
        tapMap(ride.getSupportFragmentManager().findFragmentById(R.id.map));
        ride.findViewById(R.id.btnConfirm).performClick();
        return ride;
    }

    /**
     * Answers the start-point question with its negative button, then waits for a different
     * AlertDialog, the quote. The start point must then be 30.8215.
     */
    private MainActivity2 quoteTaxiRideFromHome() {
        MainActivity2 ride = taxiRideFromHome();
        AlertDialog from = latestDialog();
        from.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && latestDialog() != from);
        assertEquals(30.8215, ride.FromLat, 1e-9);
        return ride;
    }

    /**
     * Builds LoginActivity for one account type, fills both fields and clicks login. Callers read
     * the outcome from toasts or from the next started screen.
     */
    private Activity login(int type, String username, String password) {
        Activity login = start(LoginActivity.class, new Intent().putExtra("userType", type));
        ((EditText) login.findViewById(R.id.etUsername)).setText(username);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /**
     * Waits for this exact toast, then checks that no screen other than a permission request was
     * started.
     */
    private void assertLoginRefused(Activity login, String toast) {
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(peekScreen(login));
    }

    /**
     * Type 0 is stored whatever the account is, so the session is always a client's.
     */
    private void signIn(int id, String username, String password) {
        memory.setUserId(id);
        memory.setUserName(username);
        memory.setPassword(password);
        memory.setType(0);
    }

    /**
     * Providers only, with no permission and no fix, so a screen asking for the current location
     * still fails until locateAt runs.
     */
    private static void enableLocation() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    /**
     * A ClientOrderFollow is passed through polled before it is returned; other screens are
     * returned as built.
     */
    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        return activity instanceof ClientOrderFollow ? polled(activity) : activity;
    }

    /**
     * Waits until a screen other than a permission request has started, then takes it off the
     * queue, so successive calls return successive screens.
     */
    private static Intent next(Activity activity) {
        waitFor(() -> peekScreen(activity) != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The next activity started, past the permission requests. */
    private static Intent peekScreen(Activity activity) {
        Intent intent;
        // Permission requests are removed as they are skipped, so they never show up again. The
        // screen found is only peeked, and stays queued for next.
        while ((intent = shadowOf(activity).peekNextStartedActivity()) != null
                && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static <T extends View> T waitForView(Activity activity, int id) {
        waitFor(() -> activity.findViewById(id) != null);
        // findViewById is called again after the wait, since the view may appear only after a
        // later fragment commit.
        return activity.findViewById(id);
    }

    private static Fragment waitForFragment(FragmentActivity activity, Class<? extends Fragment> screen) {
        waitFor(() -> screen.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_main)));
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
    }

    /** A tap on the map's view, once the map is ready. */
    private static void tapMap(Fragment map) {
        // Drains the main looper first. A down and an up at the same point, 40,30, with no time
        // between them make one tap.
        shadowOf(Looper.getMainLooper()).idle();
        map.getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 30, 0));
        map.getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 40, 30, 0));
    }

    /** A click on the map's own my-location button, which shows only while my-location is on. */
    private static void clickMyLocation(Fragment map) {
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> found = new ArrayList<>();
        // The my-location button is found by its text. get(0) throws when my-location is off and
        // no such view exists.
        map.getView().findViewsWithText(found, "موقعي", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static void locateAt(double latitude, double longitude) {
        // Only the fine permission is granted, and the fix is sent with simulateLocation.
        // CaptainJourneyTest.locate, by contrast, only caches a last known GPS location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    private static Order newestOrder(int clientId) {
        // ordersGet is expected to list the newest order first, so get(0) is the one just created;
        // an empty list throws.
        List<Order> orders = answerList(l -> new ApiSelect().ordersGet(RuntimeEnvironment.getApplication(), clientId, l));
        return orders.get(0);
    }

    /**
     * Joins the text of every visible TextView in the tree, depth first in child order. A hidden
     * view adds nothing, and neither do its children, which lets whole lists be compared as one
     * string.
     */
    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder text = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }
}
