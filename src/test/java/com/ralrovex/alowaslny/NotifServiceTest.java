package com.ralrovex.alowaslny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.ralrovex.alowaslny.Models.DeliveryMan;
import com.ralrovex.alowaslny.Models.Order;
import com.ralrovex.alowaslny.Retrofit.ApiCreate;
import com.ralrovex.alowaslny.Retrofit.ApiSelect;
import com.ralrovex.alowaslny.Services.MemoryStorage;
import com.ralrovex.alowaslny.Services.NotifService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The background service, created as Android does: each of its polls posts the new general
 * notifications of the user's type, a captain's new orders, a client's accepted and arrived orders.
 * The ids it keeps ("-1-2") tell what it posted.
 */
public class NotifServiceTest extends TestSupport {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MemoryStorage storage = new MemoryStorage(app);
    /** A service's first poll runs as soon as it is created. */
    private ServiceController<NotifService> poll() {
        ServiceController<NotifService> service = Robolectric.buildService(NotifService.class).create();
        polled(service.get());
        return service;
    }

    /** The texts of the notifications on show, each posted under an id of its own. */
    private List<String> shown() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().stream()
                .map(n -> n.extras.getCharSequence(Notification.EXTRA_TEXT).toString()).collect(Collectors.toList());
    }

    /** How often a callback of the service logged these kept ids while looking at an item. */
    private static long logged(String ids) {
        return ShadowLog.getLogsForTag("here").stream().filter(log -> log.msg.equals(ids)).count();
    }

    @Test
    public void captainIsToldOfNewsAndNewOrdersOnceAndSendsHisLocation() {
        CaptainJourneyTest.login(1, 1, "01100000001", "captain101");
        CaptainJourneyTest.locate(30.81, 30.80);
        poll();
        waitFor(() -> storage.getNotified().equals("-3-4") && storage.getNotified2().equals("-4"));
        // he is now the nearest captain to where his device is
        waitFor(() -> TestSupport.<List<DeliveryMan>>answer(l -> new ApiSelect().deliveryMenGetLocation(30.81, 30.80, l)).get(0).Id == 1);

        Order order = new Order();
        order.ClientId = 6;
        order.DeliveryManId = 1;
        answer(l -> new ApiCreate().orderCreateFromDelivery(app, order, l));
        poll();
        waitFor(() -> storage.getNotified2().equals("-4-6") && logged("-3-4") == 2);
        assertEquals("-3-4", storage.getNotified());
        assertTrue(shown().contains("تم إضافة رحلة جديدة خاص بعميل مباشر"));
    }

    @Test
    public void clientIsToldOfNewsOnceAndOfHisCaptainAcceptingAndArriving() throws Exception {
        CaptainJourneyTest.login(0, 2, "mona", "mona12345");
        poll();
        waitFor(() -> storage.getNotified().equals("-1-2") && storage.getNotified4().equals("-3"));

        answer(l -> new ApiCreate().OrderReached(app, 3, l));
        ServiceController<NotifService> service = poll();
        waitFor(() -> storage.getNotified3().equals("-3") && logged("-1-2") == 2 && logged("-3") == 1);
        assertEquals("-1-2", storage.getNotified());
        assertEquals("-3", storage.getNotified4());
        assertTrue(shown().contains("تم وصول السائق الخاص بك "));

        // a service that Android destroys stops its polling
        service.destroy();
        assertTrue(cancelled(service.get()));
    }
}
