/*
 * Tests the history list and the About screen in MainActivity against the test backend. Each test
 * seeds finished orders, signs the driver in as OFFLINE, opens a screen through the options menu
 * and waits on the RecyclerView's row count. Private HistoryFragment fields are read by reflection
 * to check the paging state. Driver 1 already has two finished orders on the backend, as open(1,
 * 0) leading to 2 rows shows, so 18 seeded orders make 20 rows.
 */
package taxi.city.citytaxidriver;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import backend.Host;
import taxi.city.citytaxidriver.db.models.Tariff;
import taxi.city.citytaxidriver.fragments.HistoryFragment;
import taxi.city.citytaxidriver.models.OnlineStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HistoryAboutTest extends AppTestCase {

    private MainActivity activity;

    private void open(int driverId, int finishedOrders) throws Exception {
        for (int i = 0; i < finishedOrders; i++) {
            // Sums run 100 + i, so with 18 orders the last one added has 117.
            backend.addOrder(backend.json("{\"status\": \"finished\", \"city\": 1, \"tariff\": 1, \"driver\": " + driverId
                    + ", \"address_start_name\": \"Улица Третья, " + i + "\", \"total_sum\": " + (100 + i) + "}"));
        }
        Host.signIn(driverId, OnlineStatus.OFFLINE);
        activity = Host.launch(new Intent()).get();
        Host.pump(1000);
    }

    private void menu(int id) throws Exception {
        shadowOf(activity).clickMenuItem(id);
        Host.pump(300);
    }

    private RecyclerView orders() {
        return (RecyclerView) activity.findViewById(R.id.rvOrders);
    }

    /**
     * After the count matches, 300 ms more lets the list lay out its rows.
     */
    private void awaitRows(final int count) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return orders().getAdapter().getItemCount() == count;
            }
        });
        Host.pump(300);
    }

    private void scrollDown() throws Exception {
        // 5000 px is far enough to reach the last row.
        orders().scrollBy(0, 5000);
        Host.pump(100);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Object fragmentField(String name) throws Exception {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Reflection ties these tests to the field names. Field.get fails if the container holds a
        // different fragment.
        Field field = HistoryFragment.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(fragment);
    }

    @Test
    public void historyPagesTheFinishedOrdersNewestFirst() throws Exception {
        open(1, 18);
        menu(R.id.action_history);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container).getVisibility());
        // A first page of 15 out of the 20 finished orders.
        awaitRows(15);
        TextView firstSum = (TextView) orders().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvSum);
        // Newest first: the top row is the last order added, with a total of 117.
        assertEquals("117", firstSum.getText().toString());
        scrollDown();
        awaitRows(20);

        // Refresh drops the second page and reloads the first 15 rows.
        menu(R.id.action_refresh);
        awaitRows(15);
        activity.onBackPressed();
        Host.pump(300);
        // Back closes history and hides the container it had shown.
        assertEquals(View.GONE, activity.findViewById(R.id.container).getVisibility());
    }

    @Test
    public void anEmptyHistoryShowsTheEmptyText() throws Exception {
        // Driver 3 has no finished orders.
        open(3, 0);
        menu(R.id.action_history);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, activity.findViewById(R.id.swipe_container).getVisibility());

        // a tap on the screen where the footer's left button lies below
        View left = activity.findViewById(R.id.btnLeft);
        int[] at = new int[2];
        left.getLocationInWindow(at);
        // The tap point is the button's centre in window coordinates: its top-left corner plus
        // half its width and half its height.
        float x = at[0] + left.getWidth() / 2f;
        float y = at[1] + left.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        Host.pump(300);
        // No toast is taken as proof that the tap did not act on the footer button under the
        // history screen.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyPageEndsTheScrollLoading() throws Exception {
        // The 13 seeded orders plus the 2 existing ones make exactly one full page of 15, so the
        // next page comes back empty.
        open(1, 13);
        menu(R.id.action_history);
        awaitRows(15);
        scrollDown();
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // hasNext being false means no further page will be requested.
                return !(Boolean) fragmentField("hasNext");
            }
        });
        assertEquals(15, orders().getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void aStalePageIsDroppedAfterARefresh() throws Exception {
        open(1, 18);
        menu(R.id.action_history);
        awaitRows(15);
        orders().scrollBy(0, 5000);
        // Real time passes so the second-page request is under way before the refresh.
        Thread.sleep(700);
        menu(R.id.action_refresh);
        Host.pump(1000);
        // 15, not 20: the page requested before the refresh is dropped when it arrives.
        assertEquals(15, orders().getAdapter().getItemCount());
    }

    @Test
    public void aRefreshDuringTheFirstLoadKeepsOnePage() throws Exception {
        open(1, 18);
        shadowOf(activity).clickMenuItem(R.id.action_history);
        // Runs the fragment transaction now, so refresh is hit while the first load is still out.
        activity.getSupportFragmentManager().executePendingTransactions();
        menu(R.id.action_refresh);
        awaitRows(15);
        Host.pump(1000);
        // One page of 15, not two copies of it.
        assertEquals(15, orders().getAdapter().getItemCount());
    }

    @Test
    public void anUnreachableBackendIsToldByAToast() throws Exception {
        open(1, 0);
        menu(R.id.action_history);
        // Two rows: driver 1's pre-existing finished orders.
        awaitRows(2);
        backend.stop();
        try {
            menu(R.id.action_refresh);
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return activity.getString(R.string.error_unable_to_get_data_from_the_server)
                            .equals(ShadowToast.getTextOfLatestToast());
                }
            });
            // After a failure isLoading is false again, so a later refresh is not blocked.
            assertFalse((Boolean) fragmentField("isLoading"));

            // the screen is left before the failure comes back
            ShadowToast.reset();
            shadowOf(activity).clickMenuItem(R.id.action_refresh);
            // Leaving at once means the failure comes back to a screen that is no longer shown,
            // and no toast may follow.
            activity.onBackPressed();
            Host.pump(1000);
            assertNull(ShadowToast.getTextOfLatestToast());
        } finally {
            backend.start();
        }
    }

    @Test
    public void aboutShowsTheStoredTariffs() throws Exception {
        open(1, 0);
        menu(R.id.action_about);
        // These values come from the stored tariffs, as the next test shows by storing an empty
        // list and getting other lines.
        assertEquals("Посадка: 45 сом", text(R.id.tariff_line1));
        assertEquals("Ожидание: 4 сом в минуту, первые 6 мин бесплатно", text(R.id.tariff_line4));
        assertEquals("Комиссия водителя: 10 сом с заказа, 15 сом с борта", text(R.id.tariff_line5));
        assertEquals("Минивэн: посадка 45 + 50 сом, км — 15 сом, ожидание — 5 сом", text(R.id.tariff_line9));
        assertEquals("VIP: посадка 150 сом, км — 45 сом, ожидание — 11 сом", text(R.id.tariff_line10));
    }

    @Test
    public void aboutFallsBackToBuiltInNumbers() throws Exception {
        open(1, 0);
        // Storing an empty tariff list after start-up makes About fall back to its built-in
        // numbers and leaves the commission line blank.
        Tariff.saveAll(new ArrayList<Tariff>());
        menu(R.id.action_about);
        assertEquals("Посадка: 40 сом", text(R.id.tariff_line1));
        assertEquals("Поездки: 250 м — 43 сом, 2 км — 64 сом, 3 км — 76 сом", text(R.id.tariff_line3));
        assertEquals("", text(R.id.tariff_line5));
        assertEquals("Комфорт: посадка 60 сом, км — 14 сом, ожидание — 5 сом", text(R.id.tariff_line13));
        assertTrue(text(R.id.tariff_line9).startsWith("Минивэн: посадка 40 + 50"));
    }
}
