/*
 * Exercises TrackerService through the TrackerServiceManagerOld binding and through direct calls
 * on the service. open launches MainActivity offline for a driver, starts the manager, and
 * registers a local broadcast receiver that collects ORDER_ERROR_MSG extras into errors. It then
 * returns the service held by Host.tracker. take copies a backend order into an OrderModel and
 * hands it to manager.setOrder. After that, status changes, location fixes and timers are checked
 * against the manager's logging state, the model and the backend's order fields. Private members
 * such as mCounterTimerTask, isInside and prevCheckSurchargeTime are reached by reflection, so
 * their names and signatures are part of what these tests rely on.
 */
package taxi.city.citytaxidriver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.app.NotificationManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;

import org.junit.Test;
import org.mapsforge.core.model.LatLong;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Host;
import retrofit.RetrofitError;
import retrofit.client.Response;
import taxi.city.citytaxidriver.db.models.OrderModel;
import taxi.city.citytaxidriver.models.GlobalSingleton;
import taxi.city.citytaxidriver.models.OnlineStatus;
import taxi.city.citytaxidriver.models.OrderStatus;
import taxi.city.citytaxidriver.services.TrackerService;
import taxi.city.citytaxidriver.services.TrackerServiceManagerOld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TrackerServiceTest extends AppTestCase {

    private MainActivity activity;
    private TrackerServiceManagerOld manager;
    /**
     * Error messages in arrival order, so index 0 is the first broadcast; a broadcast without the
     * extra adds null.
     */
    private final List<String> errors = new ArrayList<>();

    /** MainActivity opens for the driver; the old manager binds to the same service. */
    private TrackerService open(int driverId) throws Exception {
        Host.signIn(driverId, OnlineStatus.OFFLINE);
        activity = Host.launch(new Intent()).get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return GlobalSingleton.getInstance().getCurrentUser() != null;
            }
        });
        manager = new TrackerServiceManagerOld(activity);
        manager.startup(activity);
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                errors.add(intent.getStringExtra("ORDER_ERROR_MSG"));
            }
        }, new IntentFilter(TrackerService.BROADCAST_ACTION));
        // Gives the manager's startup time to run before the service reference is read from
        // Host.tracker.
        Host.pump(300);
        return Host.tracker.get();
    }

    /** A backend order taken by the driver, handed to the service with the status. */
    private OrderModel take(String json, OrderStatus status) throws Exception {
        int id = backend.addOrder(backend.json(json)).get("id").asInt();
        // Round-trips the backend JSON through Gson, so backend field names must match
        // OrderModel's Gson mapping; driver and status are then overwritten locally.
        OrderModel order = new Gson().fromJson(backend.getOrder(id).toString(), OrderModel.class);
        order.setDriver(GlobalSingleton.getInstance().getCurrentUser().getId());
        order.setStatus(status);
        manager.setOrder(order);
        return order;
    }

    /**
     * Default order: city 1, tariff 1, starting at 42.87,74.6.
     */
    private OrderModel take(OrderStatus status) throws Exception {
        return take("{\"city\": 1, \"tariff\": 1, \"address_start\": \"42.87,74.6\"}", status);
    }

    private void awaitField(final int id, final String field, final String value) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return value.equals(orderField(id, field));
            }
        });
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void statusesDriveLoggingAndReachTheBackend() throws Exception {
        open(1);
        OrderModel order = take(OrderStatus.ACCEPTED);
        assertEquals(TrackerService.LOGGING_STATE_LOGGING, manager.getLoggingState());
        Object[][] steps = {
                {OrderStatus.WAITING, TrackerService.LOGGING_STATE_PAUSED},
                {OrderStatus.ONTHEWAY, TrackerService.LOGGING_STATE_LOGGING},
                {OrderStatus.PENDING, TrackerService.LOGGING_STATE_PAUSED},
                {OrderStatus.FINISHED, TrackerService.LOGGING_STATE_STOPPED}};
        for (Object[] step : steps) {
            manager.setOrderStatus((OrderStatus) step[0]);
            awaitField(order.getOrderId(), "status", step[0].toString());
            assertEquals(step[1], manager.getLoggingState());
        }
    }

    @Test
    public void fixesCountTheDistanceAndAcceptedMovesAreSent() throws Exception {
        open(1);
        OrderModel order = take(OrderStatus.ACCEPTED);
        fix(42.8700, 74.6000);
        fix(42.8703, 74.6000);
        awaitField(order.getOrderId(), "stop_point", "42.8703,74.6");
        assertEquals(0.0, manager.getDistance(), 0.0);

        manager.setOrderStatus(OrderStatus.ONTHEWAY);
        fix(42.8720, 74.6000);
        fix(42.8740, 74.6000);
        assertEquals(42.874, manager.getLastLocation().getLatitude(), 1e-9);
        assertEquals(42.874, GlobalSingleton.getInstance().getCurPosition().latitude, 1e-9);
        assertEquals(411, manager.getDistance(), 5);
        Host.pump(1100);
        assertEquals(0.411, order.getDistance(), 0.005);
    }

    @Test
    public void theWorkingOrderIsSentEvery46Seconds() throws Exception {
        TrackerService service = open(1);
        OrderModel order = take(OrderStatus.WAITING);
        // Jumps the service's private counter to 45 so the periodic send happens without waiting
        // through the ticks; the backend must then show the waiting order with wait_time at least
        // 1.
        Object counter = field(service, "mCounterTimerTask");
        Method setCounter = counter.getClass().getDeclaredMethod("setCounter", int.class);
        setCounter.setAccessible(true);
        setCounter.invoke(counter, 45);
        awaitField(order.getOrderId(), "status", "waiting");
        assertTrue(Integer.parseInt(orderField(order.getOrderId(), "wait_time")) >= 1);
    }

    @Test
    public void sumsComeFromTheTariffDistanceWaitingAndSurcharge() throws Exception {
        open(1);
        // A wait_time of 420 gives a wait price of 4.0, and the expected total adds four terms,
        // ending with that 4 and the 50 surcharge; lowering the pause to 300 drops the wait price
        // to 0, and a fixed-price order keeps its given total of 200.
        OrderModel order = new Gson().fromJson("{\"tariff\": 1, \"distance\": 2.0, \"wait_time\": 420, \"surcharge\": 50}", OrderModel.class);
        order.updateSums();
        assertEquals(4.0, order.getWaitTimePrice(), 1e-9);
        assertEquals(45 + 26 + 4 + 50, order.getTotalSum(), 1e-9);
        order.setPauseDuration(300);
        order.updateSums();
        assertEquals(0.0, order.getWaitTimePrice(), 1e-9);
        OrderModel fixed = new Gson().fromJson("{\"tariff\": 1, \"distance\": 2.0, \"fixed_price\": true, \"total_sum\": 200}", OrderModel.class);
        fixed.updateSums();
        assertEquals(200.0, fixed.getTotalSum(), 1e-9);
    }

    @Test
    public void locationFilterRules() throws Exception {
        TrackerService service = open(1);
        take(OrderStatus.ONTHEWAY);
        fix(42.8700, 74.6000);
        // A latitude of 0.0 is rejected, as is a fix whose time equals the last accepted fix.
        assertNull(service.locationFilter(location(0.0, 74.6, 10)));
        Location same = location(42.8710, 74.6000, 0);
        same.setTime(manager.getLastLocation().getTime());
        assertNull(service.locationFilter(same));

        Location weak1 = location(42.8701, 74.6000, 10);
        weak1.setAccuracy(30);
        Location weak2 = location(42.8701, 74.6000, 10);
        weak2.setAccuracy(12);
        Location weak3 = location(42.8702, 74.6000, 10);
        weak3.setAccuracy(25);
        // Weak fixes are held back: the 30 m and 12 m fixes return null, and the third one returns
        // the 12 m fix, the most accurate seen, rather than itself.
        assertNull(service.locationFilter(weak1));
        assertNull(service.locationFilter(weak2));
        assertSame(weak2, service.locationFilter(weak3));

        // 0.01° of latitude, about 1.1 km, in 10 s is rejected as too fast, while a fix 0.001°
        // away passes.
        Location fast = location(42.8800, 74.6000, 0);
        fast.setTime(manager.getLastLocation().getTime() + 10000);
        assertNull(service.locationFilter(fast));
        assertNotNull(service.locationFilter(location(42.8710, 74.6000, 10)));
    }

    @Test
    public void isInsideTakesOpenAndClosedRings() throws Exception {
        TrackerService service = open(1);
        // A square ring is tested both open and with its first point repeated at the end; the
        // centre is inside, a point north of it is outside, and a null point gives false.
        Method isInside = TrackerService.class.getDeclaredMethod("isInside", ArrayList.class, LatLong.class);
        isInside.setAccessible(true);
        ArrayList<LatLong> ring = new ArrayList<>();
        ring.add(new LatLong(42.80, 74.50));
        ring.add(new LatLong(42.80, 74.60));
        ring.add(new LatLong(42.90, 74.60));
        ring.add(new LatLong(42.90, 74.50));
        ArrayList<LatLong> closed = new ArrayList<>(ring);
        closed.add(ring.get(0));
        for (ArrayList<LatLong> r : new ArrayList[]{ring, closed}) {
            assertEquals(true, isInside.invoke(service, r, new LatLong(42.85, 74.55)));
            assertEquals(false, isInside.invoke(service, r, new LatLong(42.95, 74.55)));
            assertEquals(false, isInside.invoke(service, r, null));
        }
    }

    @Test
    public void surchargeFollowsTheSquaresOnTheWay() throws Exception {
        TrackerService service = open(1);
        // Surcharge checks are rate-limited by this private timestamp; the test zeroes it before
        // each check that must count.
        Field checked = TrackerService.class.getDeclaredField("prevCheckSurchargeTime");
        checked.setAccessible(true);
        OrderModel order = take(OrderStatus.ONTHEWAY);
        fix(42.8610, 74.6560);
        fix(42.8612, 74.6560);
        // Without a reset, a fix in another square leaves the surcharge at 20. After a reset it
        // rises to 50, returning to the first square keeps 50 rather than lowering it, and a third
        // area raises it to 100.
        assertEquals(20, order.getSurcharge());
        fix(42.8560, 74.6990, 120);
        assertEquals(20, order.getSurcharge());
        checked.setLong(service, 0);
        fix(42.8562, 74.6990);
        assertEquals(50, order.getSurcharge());
        checked.setLong(service, 0);
        fix(42.8610, 74.6560, 120);
        assertEquals(50, order.getSurcharge());
        checked.setLong(service, 0);
        fix(42.9400, 74.7400, 300);
        assertEquals(100, order.getSurcharge());

        // A fixed-price order gets no surcharge, even in the square that gave 50 above.
        OrderModel fixed = take("{\"city\": 1, \"tariff\": 1, \"fixed_price\": true}", OrderStatus.ONTHEWAY);
        checked.setLong(service, 0);
        fix(42.8560, 74.6990, 300);
        fix(42.8562, 74.6990);
        assertEquals(0, fixed.getSurcharge());
    }

    @Test
    public void aCanceledOrderIsDroppedAndTheServiceStops() throws Exception {
        TrackerService service = open(1);
        OrderModel order = take(OrderStatus.ACCEPTED);
        backend.cancelOrder(order.getOrderId());
        manager.setOrderStatus(OrderStatus.WAITING);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return GlobalSingleton.getInstance().getCurrentOrderModel() == null;
            }
        });
        assertEquals(activity.getString(R.string.error_canceled_client), errors.get(0));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void errorDetailsChooseTheMessage() throws Exception {
        open(2);
        take(OrderStatus.ACCEPTED);
        final boolean[] failed = {false};
        manager.setOrderStatus(OrderStatus.WAITING, new TrackerService.SendToServerCallback() {
            public void failure(RetrofitError error) {
                failed[0] = true;
            }

            public void success(OrderModel orderModel, Response response) {}
        });
        await(new Callable<Boolean>() {
            public Boolean call() {
                return failed[0];
            }
        });
        assertEquals(activity.getString(R.string.error_balance_null), errors.get(0));

        take("{\"city\": 1, \"tariff\": 1}", OrderStatus.ACCEPTED);
        backend.reset();
        manager.setOrderStatus(OrderStatus.WAITING);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return errors.size() == 2;
            }
        });
        assertEquals(activity.getString(R.string.error_an_error_has_occurred_try_again), errors.get(1));
    }

    @Test
    public void managerOldCallsReachTheService() throws Exception {
        open(1);
        take(OrderStatus.ONTHEWAY);
        manager.pauseLogging();
        assertEquals(TrackerService.LOGGING_STATE_PAUSED, manager.getLoggingState());
        manager.resumeLogging();
        assertEquals(TrackerService.LOGGING_STATE_LOGGING, manager.getLoggingState());
        manager.stopLogging();
        assertEquals(TrackerService.LOGGING_STATE_STOPPED, manager.getLoggingState());
        assertNull(manager.getLastLocation());
        manager.startLogging();
        assertEquals(TrackerService.LOGGING_STATE_LOGGING, manager.getLoggingState());
        final boolean[] sent = {false};
        manager.setOrderStatus(OrderStatus.PENDING, new TrackerService.SendToServerCallback() {
            public void failure(RetrofitError error) {}

            public void success(OrderModel orderModel, Response response) {
                sent[0] = true;
            }
        });
        await(new Callable<Boolean>() {
            public Boolean call() {
                return sent[0];
            }
        });
        // startup with an order must make the manager hold that very instance; after shutdown the
        // manager reports -1 as its logging state.
        OrderModel next = take(OrderStatus.ACCEPTED);
        OrderModel restarted = new Gson().fromJson(backend.getOrder(next.getOrderId()).toString(), OrderModel.class);
        manager.startup(activity, restarted);
        assertSame(restarted, manager.getOrder());
        manager.shutdown(activity);
        assertEquals(-1, manager.getLoggingState());
    }

    @Test
    public void aRestartedServiceResumesTheStoredOrder() throws Exception {
        open(1);
        OrderModel order = take(OrderStatus.ONTHEWAY);
        order.setDistance(1.5);
        order.setPauseDuration(30);
        order.setDuration(100);
        // The order is stored in GlobalSingleton before the services stop, so a service built in a
        // new process can resume it with the same distance and pause, a travel time grown past
        // 100, and a foreground notification.
        GlobalSingleton.getInstance().setCurrentOrderModel(order);
        Host.stopServices();

        Host.newProcess();
        TrackerService restarted = Robolectric.buildService(TrackerService.class).create().get();
        Host.pump(1100);
        OrderModel resumed = restarted.getOrder();
        assertEquals(order.getOrderId(), resumed.getOrderId());
        assertEquals(1.5, resumed.getDistance(), 1e-9);
        assertEquals(30, resumed.getPauseDuration());
        assertTrue(Long.parseLong(resumed.getOrderTravelTime()) > 100);
        assertTrue(shadowOf(restarted).getLastForegroundNotification() != null);
        restarted.onDestroy();
    }

    @Test
    public void gpsOffAndOnAreNoticed() throws Exception {
        TrackerService service = open(1);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Disabling gps posts a notification keyed by the service_connectiondisabled string id;
        // enabling it cancels that notification and shows the gps-enabled toast.
        service.onProviderDisabled("gps");
        assertNotNull(shadowOf(notifications).getNotification(R.string.service_connectiondisabled));
        service.onProviderEnabled("gps");
        assertNull(shadowOf(notifications).getNotification(R.string.service_connectiondisabled));
        assertEquals(activity.getString(R.string.service_gpsenabled), ShadowToast.getTextOfLatestToast());
    }
}
