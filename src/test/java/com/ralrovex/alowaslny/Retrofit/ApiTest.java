/*
 * Runs each ApiSelect and ApiCreate call with a fresh activity as its context, takes the
 * listener's result through answer or answerList from TestSupport, and checks it against the
 * seeded data. Calls feed each other: a status or location update changes which captains a later
 * query lists and which captain a new order goes to, and a rating changes the next rating read.
 * Each test expects the first order it creates to get id 6 and the next to get id 7.
 */
package com.ralrovex.alowaslny.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ralrovex.alowaslny.Models.Client;
import com.ralrovex.alowaslny.Models.DeliveryMan;
import com.ralrovex.alowaslny.Models.Enums.EnumCity;
import com.ralrovex.alowaslny.Models.Enums.EnumStoreCategory;
import com.ralrovex.alowaslny.Models.Menu;
import com.ralrovex.alowaslny.Models.Notification;
import com.ralrovex.alowaslny.Models.Order;
import com.ralrovex.alowaslny.Models.Store;
import com.ralrovex.alowaslny.Services.ImagesUrl;
import com.ralrovex.alowaslny.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Every ApiSelect and ApiCreate call, as the app makes it, against the backend stand-in. */
public class ApiTest extends TestSupport {
    /**
     * Rebuilt by setUp before each test; the activity is the context that most calls take, while
     * deliveryManLogin and OrderDetailGet take none.
     */
    private Activity activity;
    private ApiSelect select;
    private ApiCreate create;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so calls get a running
        // activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        select = new ApiSelect();
        create = new ApiCreate();
    }

    @Test
    public void accounts() {
        Client client = answer(l -> select.clientLogin(activity, "ahmed", "ahmed1234", l));
        assertEquals(1, client.Id);
        // A wrong password makes the login answer null rather than a client.
        assertNull(answer(l -> select.clientLogin(activity, "ahmed", "mona12345", l)));
        // the password travels in the body, not in the URL
        okhttp3.Request login = InitializeRetrofit.getInstance().getJsonPlaceHolder().deliveryManLogin("01100000001", "captain101").request();
        // request() only builds the call from the Retrofit interface, so the method and URL can be
        // checked without sending it.
        assertEquals("POST", login.method());
        assertFalse(login.url().toString().contains("captain101"));

        // the edit screen sends no activation: the account stays active
        client.Phone1 = "01099999999";
        client.isActive = false;
        answer(l -> create.clientUpdate(activity, client, l));
        Client updated = answer(l -> select.clientLogin(activity, "ahmed", "ahmed1234", l));
        assertEquals("01099999999", updated.Phone1);
        assertTrue(updated.isActive);

        Client fresh = new Client();
        fresh.Name = "سارة";
        fresh.Username = "sara";
        fresh.Password = "sara12345";
        fresh.City = EnumCity.Behira;
        fresh.isActive = true;
        answer(l -> create.clientRegister(activity, fresh, l));
        Client registered = answer(l -> select.clientLogin(activity, "sara", "sara12345", l));
        // The seeded clients end at id 6 (orderQueries makes a trip for client 6), so the new
        // account comes back as 7.
        assertEquals(7, registered.Id);
        assertEquals(EnumCity.Behira, registered.City);

        DeliveryMan captain = answer(l -> select.deliveryManLogin("01100000001", "captain101", l));
        assertEquals(1, captain.Id);
        assertTrue(captain.isActive);
        // A deactivated captain still logs in; only the isActive flag in the answer marks him, so
        // callers must check it.
        DeliveryMan deactivated = answer(l -> select.deliveryManLogin("01100000004", "captain404", l));
        assertFalse(deactivated.isActive);
        assertNull(answer(l -> select.deliveryManLogin("01100000001", "captain202", l)));

        int before = answer(l -> select.DeliveryManGetStatus(activity, 3, l));
        answer(l -> create.DeliveryManUpdateStatus(activity, 3, 1, l));
        int after = answer(l -> select.DeliveryManGetStatus(activity, 3, l));
        // Captain 3 starts offline (0) and reads back 1 after the update.
        assertEquals(0, before);
        assertEquals(1, after);
    }

    @Test
    public void orderStates() {
        // captain 3 comes online at the pickup point: the deactivated captain 4 is never listed
        answer(l -> create.DeliveryManUpdateStatus(activity, 3, 1, l));
        answer(l -> create.DeliveryManUpdateLocation(activity, 3, 30.8301, 30.8202, l));
        List<DeliveryMan> near = answer(l -> select.deliveryMenGetLocation(30.8301, 30.8202, l));
        // Sorted by distance from the point asked: captain 3, placed exactly there, comes first.
        assertEquals(Arrays.asList(3, 1, 2), ids(near));

        // Equal date and start date make an order for now, which starts in state 0 and goes to the
        // nearest online captain.
        Order order = order(2, "2024-06-01 10:00:00", "2024-06-01 10:00:00");
        answer(l -> create.orderCreate(activity, order, l));
        Order created = detail(6);
        assertEquals(0, created.State);
        assertEquals(3, created.DeliveryMan.Id);
        // The date sent with a space comes back with a T between date and time, so comparisons
        // must use that form.
        assertEquals("2024-06-01T10:00:00", created.Date);
        assertEquals(Arrays.asList(6), ids(answerList(l -> select.OrdersGetNew(activity, 3, l))));

        // a refusal hands the order to the next nearest online captain, and at last to none
        answer(l -> create.OrderRefuse(activity, 6, l));
        assertEquals(1, detail(6).DeliveryManId);
        answer(l -> create.OrderRefuse(activity, 6, l));
        assertEquals(2, detail(6).DeliveryManId);
        answer(l -> create.OrderRefuse(activity, 6, l));
        // DeliveryManId 0 together with a null DeliveryMan marks an order no captain holds, after
        // captains 3, 1 and 2 have each refused it in turn.
        assertEquals(0, detail(6).DeliveryManId);
        assertNull(detail(6).DeliveryMan);

        answer(l -> create.OrderAccept(activity, 6, l));
        // Client 2 already holds accepted order 3 in the seeded data, so the new order is listed
        // after it.
        assertEquals(Arrays.asList(3, 6), ids(answerList(l -> select.ordersGetAccepted(activity, 2, l))));
        // An accepted order is not listed as arrived until OrderReached is called.
        assertTrue(answerList(l -> select.ordersGetArrived(activity, 2, l)).isEmpty());
        answer(l -> create.OrderReached(activity, 6, l));
        assertEquals(Arrays.asList(6), ids(answerList(l -> select.ordersGetArrived(activity, 2, l))));
        answer(l -> create.orderStartTrip(activity, 6, l));
        assertEquals(2, detail(6).State);
        answer(l -> create.OrderFinish(activity, 6, l));
        Order finished = detail(6);
        assertEquals(3, finished.State);
        // Finishing stamps DeliveryDate in the same T-separated form as Date.
        assertTrue(finished.DeliveryDate.matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d"));

        answer(l -> create.OrderDelete(activity, 6, l));
        // A deleted order makes the detail call answer null.
        assertNull(detail(6));
    }

    @Test
    public void orderQueries() {
        // booked for later
        answer(l -> create.orderCreate(activity, order(1, "2024-06-01 10:00:00", "2024-06-02 08:30:00"), l));
        // A start date later than the order date gives state 4 instead of 0.
        assertEquals(4, detail(6).State);
        // The client's orders come newest first: 6, then 2, then 1.
        assertEquals(Arrays.asList(6, 2, 1), ids(answerList(l -> select.ordersGet(activity, 1, l))));

        // a captain's own trip keeps its state and captain
        Order trip = order(6, "2024-06-01 11:00:00", "2024-06-01 11:00:00");
        // Unlike orderCreate, orderCreateFromDelivery keeps the state and captain it is given
        // instead of setting state 0 and picking one.
        trip.State = 2;
        trip.DeliveryManId = 3;
        answer(l -> create.orderCreateFromDelivery(activity, trip, l));
        Order kept = detail(7);
        assertEquals(2, kept.State);
        assertEquals(3, kept.DeliveryMan.Id);
        assertEquals(6, kept.Client.Id);

        List<Order> range = answerList(l -> select.OrdersGetByDateForDeliveryMan(activity, 1, "2024-05-02 00:00:00", "2024-05-04 18:20:00", l));
        assertEquals(Arrays.asList(2, 4), ids(range));
        // Order 4 has no store, so such orders are still listed in a captain's range.
        assertTrue(range.get(0).Store.isFree);
        assertNull(range.get(1).Store);
    }

    @Test
    public void pricesAndRatings() {
        // The same route quotes 9 for vehicle type 0 and 19 for type 1.
        double tuktuk = answer(l -> select.OrderPriceGet(activity, 0, 30.82, 30.81, 30.83, 30.82, l));
        double taxi = answer(l -> select.OrderPriceGet(activity, 1, 30.82, 30.81, 30.83, 30.82, l));
        assertEquals(9, tuktuk, 0);
        assertEquals(19, taxi, 0);
        Order order = order(2, "2024-06-01 10:00:00", "2024-06-01 10:00:00");
        order.VehicleType = 1;
        order.FromLatitude = 30.82;
        order.FromLongitude = 30.81;
        order.ToLatitude = 30.83;
        order.ToLongitude = 30.82;
        answer(l -> create.orderCreate(activity, order, l));
        // The created order's price equals the quote for its vehicle and route.
        assertEquals(taxi, detail(6).Price, 0);

        // the rounded mean of the rates received: 5 and 4 give 5, then 5, 4 and 1 give 3
        int seeded = answer(l -> select.DeliveryManRatingGet(activity, 1, l));
        // Order 4 belongs to captain 1 (it is in his range above), so this rate of 1 counts toward
        // his rating.
        answer(l -> create.OrderDeliveryRate(activity, 4, 1, "تأخر", l));
        int rated = answer(l -> select.DeliveryManRatingGet(activity, 1, l));
        assertEquals(5, seeded);
        assertEquals(3, rated);

        // A client with no rates reads 0; after one rate of 4 he reads 4.
        int none = answer(l -> select.ClientRatingGet(activity, 2, l));
        answer(l -> create.orderClientRate(activity, 3, 4, "", l));
        int client = answer(l -> select.ClientRatingGet(activity, 2, l));
        assertEquals(0, none);
        assertEquals(4, client);
    }

    @Test
    public void storesAndMenus() throws Exception {
        // The category goes as the enum ordinal, so reordering EnumStoreCategory changes which
        // category is asked for.
        List<Store> pharmacies = answerList(l -> select.storesGetByCategory(activity, EnumStoreCategory.Pharmacies.ordinal(), l));
        assertEquals(Arrays.asList(6), ids(pharmacies));
        assertEquals(Arrays.asList(1, 2), ids(answerList(l -> select.storesSearchByName(activity, "مطعم", l))));

        // The image URL is STORES_URL joined to the store's Image field, fetched directly rather
        // than through Retrofit.
        HttpURLConnection image = (HttpURLConnection) new URL(ImagesUrl.STORES_URL + pharmacies.get(0).Image).openConnection();
        assertEquals(200, image.getResponseCode());
        assertEquals("image/png", image.getContentType());

        assertEquals(Arrays.asList(4, 5), ids(answerList(l -> select.menusGet(activity, 3, l))));
        // This call takes no store id, so offered menus from all stores come back together.
        List<Menu> offered = answerList(l -> select.MenusGetIsOffered(activity, l));
        assertEquals(Arrays.asList(2, 4, 7), ids(offered));
    }

    @Test
    public void notifications() {
        List<Notification> clients = answerList(l -> select.notifGet(activity, 0, l));
        // User type 0 gets notifications 1 and 2, type 1 gets 3 and 4: the ids NotifServiceTest
        // expects a client and a captain to keep.
        assertEquals(Arrays.asList(1, 2), ids(clients));
        assertNotNull(clients.get(0).Description);
        assertEquals(Arrays.asList(3, 4), ids(answerList(l -> select.notifGet(activity, 1, l))));
    }

    private Order detail(int id) {
        // Answers null for an order that no longer exists, as after OrderDelete.
        return answer(l -> select.OrderDetailGet(id, l));
    }

    /**
     * The pickup point is the spot where orderStates puts captain 3, so he is nearest to every
     * order built here.
     */
    private static Order order(int clientId, String date, String startDate) {
        Order order = new Order();
        order.ClientId = clientId;
        order.FromLatitude = 30.8301;
        order.FromLongitude = 30.8202;
        order.ToLatitude = 30.82;
        order.ToLongitude = 30.81;
        order.Date = date;
        order.StartDate = startDate;
        return order;
    }

    /**
     * Reads the public Id field of any model by reflection, so one helper serves clients,
     * captains, orders, stores, menus and notifications.
     */
    private static List<Integer> ids(List<?> items) {
        List<Integer> ids = new ArrayList<>();
        for (Object item : items) {
            try {
                ids.add(item.getClass().getField("Id").getInt(item));
            } catch (ReflectiveOperationException e) {
                // A class without a public Id field fails the test instead of being skipped.
                throw new AssertionError(e);
            }
        }
        return ids;
    }
}
