/*
 * Drives MainActivity end to end under Robolectric against a fake backend. Each test signs a
 * driver in through Host and launches the activity. It then clicks footer buttons, taps map
 * markers or answers dialogs, and polls the backend's order record or GlobalSingleton until they
 * reach the expected values. The helpers build on each other: open waits for the current user,
 * pushOrder waits for a socket client and then for the order in newOrders, and takePushedOrder
 * picks that order from the footer list and confirms it. Marker maps are read by reflection from
 * the activity's mapHelper, so renaming those private fields breaks these tests.
 */
package taxi.city.citytaxidriver;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.map.android.view.MapView;
import org.mapsforge.map.layer.overlay.Marker;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Host;
import taxi.city.citytaxidriver.db.models.OrderModel;
import taxi.city.citytaxidriver.models.GlobalSingleton;
import taxi.city.citytaxidriver.models.OnlineStatus;
import taxi.city.citytaxidriver.services.TrackerService;
import taxi.city.citytaxidriver.utils.MapHelper;
import taxi.city.citytaxidriver.utils.SessionHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestCase {

    /**
     * Set by open or by a direct launch; text, footer, markers and mapCenter all read it, so they
     * throw NullPointerException if called before a launch.
     */
    private MainActivity activity;

    /**
     * Signs in with the given online status, launches, and polls until GlobalSingleton holds the
     * loaded user, then pumps 1100 so work queued at start-up has run before the test looks at the
     * screen.
     */
    private MainActivity open(int driverId, OnlineStatus status) throws Exception {
        Host.signIn(driverId, status);
        activity = Host.launch(new Intent()).get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return GlobalSingleton.getInstance().getCurrentUser() != null;
            }
        });
        Host.pump(1100);
        return activity;
    }

    /**
     * Casts blindly to TextView; an id whose view is another type throws ClassCastException.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void footer(int id) throws Exception {
        click(activity.findViewById(id));
    }

    /**
     * Uses path() rather than get(), so a missing status reads as an empty string and the poll
     * keeps waiting instead of throwing; the pump afterwards lets the activity's screen follow the
     * backend change.
     */
    private void awaitStatus(final int orderId, final String status) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return status.equals(backend.getOrder(orderId).path("status").asText());
            }
        });
        Host.pump(1100);
    }

    /**
     * getDeclaredField searches only the runtime class itself, so a field declared in a superclass
     * throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Two reflective hops: the activity's mapHelper object, then the named map inside it; the cast
     * to Map is unchecked.
     */
    private Map<?, ?> markers(String markerMap) throws Exception {
        return (Map<?, ?>) field(field(activity, "mapHelper"), markerMap);
    }

    private LatLong mapCenter() {
        return ((MapView) activity.findViewById(R.id.mapView)).getModel().mapViewPosition.getCenter();
    }

    /** A tap in the middle of the first marker of the map helper's marker map. */
    private void tapMarker(String markerMap) throws Exception {
        // Takes the first key of the map; an empty map throws NoSuchElementException, and with
        // several markers the choice follows the map's iteration order.
        Marker marker = (Marker) markers(markerMap).keySet().iterator().next();
        // The marker's own position as tap position, with origin (0,0) and a tap point at the
        // marker's offsets, puts the tap on the marker's anchor so its hit test accepts it.
        marker.onTap(marker.getLatLong(), new Point(0, 0), new Point(marker.getHorizontalOffset(), marker.getVerticalOffset()));
        Host.pump(100);
    }

    /** A new order arrives over the socket. */
    private int pushOrder() throws Exception {
        // The order is added only once a socket client is connected, so the push has someone to
        // receive it; otherwise newOrders would never fill and the second await would not end.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return backend.connectedClients() > 0;
            }
        });
        int id = backend.addOrder(backend.json("{\"city\": 1, \"client\": 30, \"tariff\": 1, "
                + "\"address_start\": \"42.87,74.6\", \"address_start_name\": \"Улица Пятая, 2\"}")).get("id").asInt();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !GlobalSingleton.getInstance().newOrders.isEmpty();
            }
        });
        return id;
    }

    /** A pushed order is taken from the footer's list. */
    private int takePushedOrder() throws Exception {
        // The right footer button opens a list of new orders; item 0 is chosen, the pump lets the
        // confirmation dialog appear, and its positive button takes the order.
        int id = pushOrder();
        footer(R.id.btnRight);
        ((AlertDialog) latestDialog()).getListView().performItemClick(null, 0, 0);
        Host.pump(100);
        click(((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        awaitStatus(id, "accepted");
        return id;
    }

    @Test
    public void startShowsTheMainScreen() throws Exception {
        open(3, OnlineStatus.OFFLINE);
        // With no order extras and no fix, the map must start on these fixed coordinates.
        assertEquals(40.5283, mapCenter().latitude, 1e-9);
        assertEquals(72.7985, mapCenter().longitude, 1e-9);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.footerView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.counterView).getVisibility());
        assertEquals(activity.getString(R.string.s_borta), text(R.id.btnLeft));
        assertEquals(activity.getString(R.string.you_are_offline), text(R.id.tvStatus));
    }

    @Test
    public void aPushedOrderIsTakenAndWalkedToTheTotal() throws Exception {
        // Walks one order through accepted, waiting, on the way, pending, on the way again and
        // finished, checking the footer labels and the backend fields at each step.
        open(1, OnlineStatus.ONLINE);
        int id = takePushedOrder();
        assertEquals("1", orderField(id, "driver"));
        assertEquals(activity.getString(R.string.in_place), text(R.id.btnLeft));
        assertEquals(activity.getString(R.string.failure), text(R.id.btnRight));
        // A second order pushed while one is in progress must still be described by the centre
        // button's info dialog, with its address name and no literal "null" for empty fields.
        int other = pushOrder();
        footer(R.id.btnCenter);
        String info = ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(info.contains("Улица Пятая, 2"));
        assertFalse(info.contains("null"));

        footer(R.id.btnLeft);
        awaitStatus(id, "waiting");
        assertEquals(activity.getString(R.string.aboard), text(R.id.btnLeft));

        footer(R.id.btnLeft);
        awaitStatus(id, "ontheway");
        assertEquals(activity.getString(R.string.delivered), text(R.id.btnLeft));
        // Three fixes 0.002° of latitude apart cover 0.004°, about 0.445 km, which is why the
        // finished distance is later checked against 0.44 within 0.01.
        fix(42.8700, 74.6000);
        fix(42.8720, 74.6000);
        fix(42.8740, 74.6000);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return Integer.parseInt(text(R.id.tvTravelSum)) >= 45 + 5;
            }
        });

        // On the way, the centre button pauses the order (pending) and relabels itself; pressing
        // it again resumes, and that pause is what makes wait_time at least 1 below.
        footer(R.id.btnCenter);
        awaitStatus(id, "pending");
        assertEquals(activity.getString(R.string.lets_hit_the_road), text(R.id.btnCenter));
        footer(R.id.btnCenter);
        awaitStatus(id, "ontheway");

        footer(R.id.btnLeft);
        awaitStatus(id, "finished");
        // The finished model's distance, sum, surcharge and pause must match the fields the
        // backend stored for the same order.
        OrderModel finished = GlobalSingleton.getInstance().getCurrentOrderModel();
        assertEquals(0.44, finished.getDistance(), 0.01);
        assertEquals(0.44, Double.parseDouble(orderField(id, "distance")), 0.01);
        assertEquals(finished.getTotalSum(), Double.parseDouble(orderField(id, "total_sum")), 0.001);
        assertEquals(String.valueOf(finished.getSurcharge()), orderField(id, "surcharge"));
        assertEquals(finished.getPauseDuration(), Long.parseLong(orderField(id, "wait_time")));
        assertTrue(finished.getPauseDuration() >= 1);
        assertTrue(Long.parseLong(orderField(id, "order_travel_time")) >= 5);
        assertTrue(finished.getTotalSum() >= 45 + 0.44 * 13);
        AlertDialog total = (AlertDialog) latestDialog();
        assertTrue(total.isShowing());
        // Dismissing the total dialog with back is what clears the current order; the driver's
        // balance is then checked on the backend.
        total.onBackPressed();
        Host.pump(1100);
        assertNull(GlobalSingleton.getInstance().getCurrentOrderModel());
        assertEquals(490.0, backend.getDriver(1).get("balance").asDouble(), 0.001);
        // The second order, which was never taken, is still on the map as a new-order marker.
        assertEquals(other, ((OrderModel) markers("mNewOrderMarkerMap").values().iterator().next()).getOrderId());

        // the next order runs in a started tracker again
        tapMarker("mNewOrderMarkerMap");
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's queued work so the service start issued by the accept is recorded
        // before peeking at it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TrackerService.class.getName(), shadowOf(Host.app()).peekNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aDeclinedMarkerTapLeavesTheOrderNew() throws Exception {
        // A declined marker dialog must leave the order untaken; then driver 3 accepts it on the
        // backend, and the app's newOrders list must empty in response.
        open(1, OnlineStatus.ONLINE);
        int id = pushOrder();
        tapMarker("mNewOrderMarkerMap");
        click(((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        Host.pump(500);
        assertNull(GlobalSingleton.getInstance().getCurrentOrderModel());
        assertEquals("new", orderField(id, "status"));
        assertEquals(1, GlobalSingleton.getInstance().newOrders.size());

        backend.updateOrder(id, backend.getDriver(3), backend.json("{\"status\": \"accepted\", \"driver\": 3}"), backend.json("{}"));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return GlobalSingleton.getInstance().newOrders.isEmpty();
            }
        });
    }

    @Test
    public void failureGivesTheOrderBack() throws Exception {
        // In the accepted state the right button is the failure action; it must return the order
        // to "new" with no driver and reset the footer.
        open(1, OnlineStatus.ONLINE);
        int id = takePushedOrder();
        footer(R.id.btnRight);
        awaitStatus(id, "new");
        assertTrue(backend.getOrder(id).get("driver").isNull());
        assertNull(GlobalSingleton.getInstance().getCurrentOrderModel());
        assertEquals(activity.getString(R.string.s_borta), text(R.id.btnLeft));
    }

    @Test
    public void centreButtonTogglesOnline() throws Exception {
        // The centre button flips the stored online status both ways.
        open(1, OnlineStatus.ONLINE);
        footer(R.id.btnCenter);
        assertEquals(OnlineStatus.OFFLINE.toString(), new SessionHelper().getOnlineStatus());
        assertEquals(activity.getString(R.string.ONLINE), text(R.id.btnCenter));
        // an alert while offline ends the background service
        pushOrder();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return Host.background == null && backend.connectedClients() == 0;
            }
        });
        footer(R.id.btnCenter);
        assertEquals(OnlineStatus.ONLINE.toString(), new SessionHelper().getOnlineStatus());
        assertEquals(activity.getString(R.string.you_are_online), text(R.id.tvStatus));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return backend.connectedClients() == 1;
            }
        });
    }

    @Test
    public void bortOrderStartsOnTheWayFromHere() throws Exception {
        // With no order, the left button creates one from the latest fix: tariff 2, already on the
        // way, and its start address written as "lat,lon".
        open(1, OnlineStatus.ONLINE);
        fix(42.8801, 74.6102);
        footer(R.id.btnLeft);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return GlobalSingleton.getInstance().getCurrentOrderModel() != null;
            }
        });
        int id = GlobalSingleton.getInstance().getCurrentOrderModel().getOrderId();
        assertEquals("2", orderField(id, "tariff"));
        assertEquals("ontheway", orderField(id, "status"));
        assertEquals("42.8801,74.6102", orderField(id, "address_start"));
        Host.pump(1100);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnRight).getVisibility());
    }

    @Test
    public void aBackendErrorIsShown() throws Exception {
        // Driver 2's accept is expected to fail with the balance error toast; this test skips
        // open, so pushOrder's wait for a socket client is what gives the activity time to
        // connect.
        Host.signIn(2, OnlineStatus.ONLINE);
        activity = Host.launch(new Intent()).get();
        pushOrder();
        footer(R.id.btnRight);
        ((AlertDialog) latestDialog()).getListView().performItemClick(null, 0, 0);
        Host.pump(100);
        click(((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.getString(R.string.error_balance_null).equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void aNotificationOpensTheMapAtItsOrder() throws Exception {
        // The notification extras must centre the map on the order's start point at launch.
        Host.signIn(1, OnlineStatus.OFFLINE);
        ActivityController<MainActivity> controller = Host.launch(new Intent().putExtra("order_id", 77).putExtra("order_start_point", "42.9,74.5"));
        activity = controller.get();
        assertEquals(42.9, mapCenter().latitude, 1e-9);
        assertEquals(74.5, mapCenter().longitude, 1e-9);

        // a later tap goes to the open screen
        ActivityInfo info = activity.getPackageManager().getActivityInfo(new ComponentName(activity, MainActivity.class), 0);
        // A launch mode other than standard lets a second notification intent reach the open
        // activity; controller.newIntent delivers it, and the map must move to the new start
        // point.
        assertNotEquals(ActivityInfo.LAUNCH_MULTIPLE, info.launchMode);
        controller.newIntent(new Intent().putExtra("order_id", 78).putExtra("order_start_point", "42.8,74.7"));
        assertEquals(42.8, mapCenter().latitude, 1e-9);
    }

    @Test
    public void myLocationButtonCentresOnTheFix() throws Exception {
        // The first click makes the next fix centre the map; after the map is moved by hand, a
        // second click must return it to that fix.
        open(1, OnlineStatus.OFFLINE);
        click(activity.findViewById(R.id.btnMyLocation));
        fix(42.85, 74.58);
        assertEquals(42.85, mapCenter().latitude, 1e-9);
        ((MapView) activity.findViewById(R.id.mapView)).getModel().mapViewPosition.setCenter(new LatLong(42.9, 74.7));
        click(activity.findViewById(R.id.btnMyLocation));
        assertEquals(42.85, mapCenter().latitude, 1e-9);
        assertEquals(74.58, mapCenter().longitude, 1e-9);
    }

    @Test
    public void sosMarkerShowsTheDriversPhone() throws Exception {
        // The sos order is added before launch so it is loaded at start-up; the test waits for its
        // marker, taps it and expects the driver's phone in the dialog.
        backend.addOrder(backend.json("{\"status\": \"sos\", \"city\": 1, \"driver\": 1, \"address_start\": \"42.871,74.601\"}"));
        open(1, OnlineStatus.OFFLINE);
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return markers("mSosOrderMarkerMap").size() == 1;
            }
        });
        tapMarker("mSosOrderMarkerMap");
        assertEquals("+996555100002", ((TextView) latestDialog().findViewById(R.id.tvPhone)).getText().toString());
    }
}
