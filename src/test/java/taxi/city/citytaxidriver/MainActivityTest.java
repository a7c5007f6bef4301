package taxi.city.citytaxidriver;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.util.concurrent.Callable;

import backend.Host;
import taxi.city.citytaxidriver.db.models.OrderModel;
import taxi.city.citytaxidriver.models.GlobalSingleton;
import taxi.city.citytaxidriver.models.OnlineStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestCase {

    private MainActivity activity;

    private MainActivity open(OnlineStatus status) throws Exception {
        Host.signIn(1, status);
        activity = Host.launch(new Intent()).get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return GlobalSingleton.getInstance().getCurrentUser() != null;
            }
        });
        Host.pump(1100);
        return activity;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void footer(int id) throws Exception {
        click(activity.findViewById(id));
    }

    private void awaitStatus(final int orderId, final String status) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return status.equals(backend.getOrder(orderId).path("status").asText());
            }
        });
        Host.pump(1100);
    }

    /** A new order arrives over the socket and is taken from the footer's list. */
    private int takePushedOrder() throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return backend.connectedClients() > 0;
            }
        });
        final int id = backend.addOrder(backend.json("{\"city\": 1, \"client\": 30, \"tariff\": 1, "
                + "\"address_start\": \"42.87,74.6\", \"address_start_name\": \"Улица Пятая, 2\"}")).get("id").asInt();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !GlobalSingleton.getInstance().newOrders.isEmpty();
            }
        });
        footer(R.id.btnRight);
        ((AlertDialog) latestDialog()).getListView().performItemClick(null, 0, 0);
        Host.pump(100);
        click(((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        awaitStatus(id, "accepted");
        return id;
    }

    @Test
    public void startShowsTheMainScreen() throws Exception {
        open(OnlineStatus.OFFLINE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.footerView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.counterView).getVisibility());
        assertEquals(activity.getString(R.string.s_borta), text(R.id.btnLeft));
        assertEquals(activity.getString(R.string.you_are_offline), text(R.id.tvStatus));
    }

    @Test
    public void aPushedOrderIsTakenAndWalkedToTheTotal() throws Exception {
        open(OnlineStatus.ONLINE);
        int id = takePushedOrder();
        assertEquals("1", orderField(id, "driver"));
        assertEquals(activity.getString(R.string.in_place), text(R.id.btnLeft));
        assertEquals(activity.getString(R.string.failure), text(R.id.btnRight));

        footer(R.id.btnLeft);
        awaitStatus(id, "waiting");
        assertEquals(activity.getString(R.string.aboard), text(R.id.btnLeft));

        footer(R.id.btnLeft);
        awaitStatus(id, "ontheway");
        assertEquals(activity.getString(R.string.delivered), text(R.id.btnLeft));
        fix(42.8700, 74.6000);
        fix(42.8720, 74.6000);
        fix(42.8740, 74.6000);

        footer(R.id.btnCenter);
        awaitStatus(id, "pending");
        assertEquals(activity.getString(R.string.lets_hit_the_road), text(R.id.btnCenter));
        footer(R.id.btnCenter);
        awaitStatus(id, "ontheway");

        footer(R.id.btnLeft);
        awaitStatus(id, "finished");
        OrderModel finished = GlobalSingleton.getInstance().getCurrentOrderModel();
        assertEquals(0.44, finished.getDistance(), 0.01);
        assertEquals(0.44, Double.parseDouble(orderField(id, "distance")), 0.01);
        assertEquals(finished.getTotalSum(), Double.parseDouble(orderField(id, "total_sum")), 0.001);
        assertTrue(finished.getTotalSum() >= 40 + 0.44 * 12);
        AlertDialog total = (AlertDialog) latestDialog();
        assertTrue(total.isShowing());
        click(total.getButton(DialogInterface.BUTTON_POSITIVE));
        assertNull(GlobalSingleton.getInstance().getCurrentOrderModel());
        assertEquals(490.0, backend.getDriver(1).get("balance").asDouble(), 0.001);
    }
}
