/*
 * End-to-end tests of BackgroundService and the push path. Each test signs a driver in and starts
 * the service or the activity. It then feeds in GPS readings, orders and GCM intents, and checks
 * what the backend, the notification manager, the local broadcasts and GlobalSingleton show.
 * Orders enter through backend.addOrder and reach the app during the pump in push(). Pushes enter
 * as broadcasts with the GCM receive action. Every order alert in these tests is looked for under
 * notification id 1.
 */
package taxi.city.citytaxidriver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.Host;
import io.socket.thread.EventThread;
import taxi.city.citytaxidriver.db.models.NotificationModel;
import taxi.city.citytaxidriver.db.models.OrderModel;
import taxi.city.citytaxidriver.io.socket.SocketIO;
import taxi.city.citytaxidriver.models.GlobalSingleton;
import taxi.city.citytaxidriver.models.OnlineStatus;
import taxi.city.citytaxidriver.services.BackgroundService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BackgroundServiceTest extends AppTestCase {

    private NotificationManager notifications() {
        return (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Null when nothing with id 1 is posted or it was cancelled. The tests use this to check that
     * no alert was shown.
     */
    private Notification orderAlert() {
        return shadowOf(notifications()).getNotification(1);
    }

    private static String title(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private void startService() throws Exception {
        Host.app().startService(new Intent(Host.app(), BackgroundService.class));
        // The pump gives the started service time to run its first work before the checks.
        Host.pump(200);
    }

    /** MainActivity opens for the driver, who is online with the socket connected. */
    private MainActivity openOnline(int driverId) throws Exception {
        Host.signIn(driverId, OnlineStatus.ONLINE);
        MainActivity activity = Host.launch(new Intent()).get();
        // Waits for exactly one socket client and a loaded user, so that later pushes reach a
        // ready app.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return backend.connectedClients() == 1 && GlobalSingleton.getInstance().getCurrentUser() != null;
            }
        });
        return activity;
    }

    private int push(String json) throws Exception {
        // Returns the backend's id for the new order. The 1 s pump gives the app time to receive
        // it.
        int id = backend.addOrder(backend.json(json)).get("id").asInt();
        Host.pump(1000);
        return id;
    }

    private void gcm(Intent push) throws Exception {
        Host.app().sendBroadcast(push.setAction("com.google.android.c2dm.intent.RECEIVE"));
        Host.pump(500);
    }

    private boolean isNewOrder(int id) {
        // Matches by order id across GlobalSingleton's incoming list.
        for (OrderModel order : GlobalSingleton.getInstance().newOrders) {
            if (order.getOrderId() == id) return true;
        }
        return false;
    }

    /**
     * The position is reported even for an OFFLINE driver. A reading taken before the service
     * starts ends up on the backend as the driver's position, in "lat,lng" text.
     */
    @Test
    public void positionIsReportedWhileNoOrderIsTaken() throws Exception {
        Host.signIn(1, OnlineStatus.OFFLINE);
        fix(42.8791, 74.6042);
        startService();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "42.8791,74.6042".equals(backend.getDriver(1).path("position").asText());
            }
        });
        assertEquals(42.8791, GlobalSingleton.getInstance().getCurPosition().latitude, 1e-9);
    }

    /**
     * With no signIn the service ends itself, so Host.background is null.
     */
    @Test
    public void aSignedOutSessionStopsTheService() throws Exception {
        startService();
        assertNull(Host.background);
    }

    @Test
    public void onlineHoldsASocketInTheForegroundAndOfflineDropsBoth() throws Exception {
        Host.signIn(1, OnlineStatus.ONLINE);
        startService();
        assertNotNull(shadowOf(Host.background.get()).getLastForegroundNotification());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return backend.connectedClients() == 1;
            }
        });
        Host.signIn(1, OnlineStatus.OFFLINE);
        // Moves the main looper's clock forward 60 s, so delayed work posted there runs and the
        // service sees the OFFLINE status.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return backend.connectedClients() == 0;
            }
        });
        // Going offline both closes the socket and takes the service out of the foreground.
        assertTrue(shadowOf(Host.background.get()).isForegroundStopped());
    }

    @Test
    public void aSocketStillConnectingAtTheNextPassGivesNoSecondEvent() throws Exception {
        Host.signIn(1, OnlineStatus.ONLINE);
        final List<String> events = new ArrayList<>();
        LocalBroadcastManager.getInstance(Host.app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent.getStringExtra("ORDER"));
            }
        }, new IntentFilter(BackgroundService.BROADCAST_ACTION));
        // the socket's thread is held, so the next pass comes while the first socket is connecting
        final CountDownLatch held = new CountDownLatch(1);
        // Parks the socket library's event thread for up to 10 s, so a socket opened by the first
        // pass can't finish connecting.
        EventThread.nextTick(new Runnable() {
            public void run() {
                try {
                    held.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
            }
        });
        startService();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // Released only after the 60 s idle, so that pass ran while the thread was still parked.
        held.countDown();
        try {
            await(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    // Reads the private socket field by reflection, so renaming that field breaks
                    // this test.
                    Field socket = BackgroundService.class.getDeclaredField("socket");
                    socket.setAccessible(true);
                    return ((SocketIO) socket.get(Host.background.get())).isConnected();
                }
            });
            Host.pump(1000);
            push("{\"city\": 1, \"tariff\": 1, \"address_start\": \"42.88,74.61\"}");
            // Exactly one ORDER broadcast shows that only one socket delivered the order.
            assertEquals(1, events.size());
        } finally {
            // the server holds the dropped socket's session until its ping timeout
            backend.stop();
            // Restarting in finally runs even when the test fails, so later tests start with a
            // fresh server.
            backend.start();
        }
    }

    @Test
    public void aNewOrderAlertsOnceWithItsDistanceAndBecomesAMarker() throws Exception {
        openOnline(1);
        fix(42.87, 74.6);
        int id = push("{\"city\": 1, \"tariff\": 1, \"address_start\": \"42.88,74.61\", \"address_start_name\": \"Улица Шестая, 4\"}");
        // The title carries the distance in the one-decimal km form that
        // Helper.getFormattedDistance gives from 1000 m up.
        assertEquals("Новый заказ (1.9 км)", title(orderAlert()));
        assertTrue(isNewOrder(id));

        // Clears the alert, so any second alert for this order would show up as non-null.
        notifications().cancel(1);
        backend.getOrder(id).put("address_start_name", "Улица Шестая, 6");
        // The order is changed and comes back with status new, and then the same order also
        // arrives by GCM. Neither route may alert a second time.
        backend.updateOrder(id, backend.getDriver(1), backend.json("{\"status\": \"new\"}"), backend.json("{}"));
        gcm(new Intent().putExtra("id", String.valueOf(id)).putExtra("status", "new").putExtra("message", "Новый заказ"));
        Host.pump(500);
        assertNull(orderAlert());
    }

    /**
     * Only the city 2 order is kept out of newOrders. For driver 1, both city 0 and a missing city
     * get in.
     */
    @Test
    public void ordersOfOtherCitiesAreLeftOut() throws Exception {
        openOnline(1);
        int otherCity = push("{\"city\": 2, \"tariff\": 1, \"address_start\": \"40.5,72.8\"}");
        int everyCity = push("{\"city\": 0, \"tariff\": 1, \"address_start\": \"42.88,74.61\"}");
        int noCity = push("{\"tariff\": 1, \"address_start\": \"42.88,74.62\"}");
        assertFalse(isNewOrder(otherCity));
        assertTrue(isNewOrder(everyCity));
        assertTrue(isNewOrder(noCity));
    }

    /**
     * The same no-city order that reaches driver 1 in the test above is kept from driver 3, and no
     * alert is shown.
     */
    @Test
    public void anOrderWithNoCityIsBishkeksOnly() throws Exception {
        openOnline(3);
        int noCity = push("{\"tariff\": 1, \"address_start\": \"42.88,74.62\"}");
        assertFalse(isNewOrder(noCity));
        assertNull(orderAlert());
    }

    @Test
    public void onlyTheDriversOwnCanceledOrderAlerts() throws Exception {
        openOnline(1);
        // Cancelling driver 2's accepted order must not alert driver 1.
        int others = push("{\"city\": 1, \"tariff\": 1, \"driver\": 2, \"status\": \"accepted\", \"address_start\": \"42.88,74.61\"}");
        backend.cancelOrder(others);
        Host.pump(1000);
        assertNull(orderAlert());

        int own = push("{\"city\": 1, \"tariff\": 1, \"driver\": 1, \"status\": \"accepted\", \"address_start\": \"42.88,74.61\"}");
        // The backend's JSON is parsed into an OrderModel and handed to the tracker. This makes
        // the order driver 1's own order in work before it is cancelled.
        OrderModel taken = new com.google.gson.Gson().fromJson(backend.getOrder(own).toString(), OrderModel.class);
        Host.tracker.get().setOrder(taken);
        backend.cancelOrder(own);
        Host.pump(1000);
        assertEquals(Host.app().getString(R.string.notification_order_canceled),
                String.valueOf(orderAlert().extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void aPushAlertsAndItsOrderIsFetchedAsAMarker() throws Exception {
        Host.signIn(1, OnlineStatus.OFFLINE);
        Host.launch(new Intent());
        // Added without a pump, so the alert below comes from the GCM intent.
        int id = backend.addOrder(backend.json("{\"city\": 1, \"tariff\": 1, \"address_start\": \"42.88,74.61\"}")).get("id").asInt();
        gcm(new Intent().putExtra("id", String.valueOf(id)).putExtra("status", "new").putExtra("message", "Новый заказ")
                .putExtra("address_start_name", "Улица Седьмая, 9").putExtra("address_start", "42.88,74.61"));
        assertEquals("Новый заказ", title(orderAlert()));
        // The alert's tap intent carries the push's address_start as order_start_point.
        assertEquals("42.88,74.61", shadowOf(orderAlert().contentIntent).getSavedIntent().getStringExtra("order_start_point"));
        final int orderId = id;
        // The order is then fetched by id and lands in newOrders, which may take more than one
        // pump.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return isNewOrder(orderId);
            }
        });
    }

    @Test
    public void aPushWithNoMessageOnlyBroadcasts() throws Exception {
        Host.signIn(1, OnlineStatus.OFFLINE);
        Host.launch(new Intent());
        final int id = backend.addOrder(backend.json("{\"city\": 1, \"tariff\": 1, \"address_start\": \"42.88,74.61\"}")).get("id").asInt();
        // The same kind of push without a message: the test checks first that there is no alert,
        // then that the order is in newOrders.
        gcm(new Intent().putExtra("id", String.valueOf(id)).putExtra("status", "new"));
        assertNull(orderAlert());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return isNewOrder(id);
            }
        });
    }

    @Test
    public void notificationRecordsAreKeptTwoHours() throws Exception {
        // checkNotification is true while no record exists for that order and type.
        assertTrue(NotificationModel.checkNotification(5, NotificationModel.TYPE_NEW));
        NotificationModel.saveNotification(5, NotificationModel.TYPE_NEW);
        assertFalse(NotificationModel.checkNotification(5, NotificationModel.TYPE_NEW));
        // Records are kept per type, so order 5's NEW record leaves CANCELED open.
        assertTrue(NotificationModel.checkNotification(5, NotificationModel.TYPE_CANCELED));
        NotificationModel old = new NotificationModel();
        old.setOrderId(6);
        old.setType(NotificationModel.TYPE_NEW);
        // 2 h is 7,200,000 ms; 1000 more puts this record one second past the limit.
        old.setShowTime(System.currentTimeMillis() - 2 * 60 * 60 * 1000 - 1000);
        old.save();
        NotificationModel.deleteOldNotifications();
        // Awaited, because the delete may finish after the call returns.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return NotificationModel.checkNotification(6, NotificationModel.TYPE_NEW);
            }
        });
        assertFalse(NotificationModel.checkNotification(5, NotificationModel.TYPE_NEW));
    }
}
