/*
 * The app's start here, where Robolectric is the host: the backend starts, a driver is signed in,
 * MainActivity opens and runs for start.seconds, and every three seconds what the driver sees is
 * printed. Run by: mvn -q test -Pstart -Dstart.seconds=60
 */
package backend;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import taxi.city.citytaxidriver.MainActivity;
import taxi.city.citytaxidriver.R;
import taxi.city.citytaxidriver.models.OnlineStatus;
import taxi.city.citytaxidriver.utils.MapHelper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        int seconds = Integer.parseInt(System.getProperty("start.seconds", "30"));
        Host.backend();
        Host.signIn(1, OnlineStatus.ONLINE);
        MainActivity activity = Host.launch(new Intent()).get();
        System.out.println("start: driver 1 signed in; the app runs for " + seconds + " s");
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            Host.pump(3000);
            print(activity);
        }
        Host.stopServices();
    }

    private static void print(MainActivity activity) throws Exception {
        StringBuilder line = new StringBuilder("screen:");
        int[] ids = {R.id.tvStatus, R.id.btnLeft, R.id.btnCenter, R.id.btnRight, R.id.tvTravelSum,
                R.id.tvWaitTime, R.id.tvWaitSum, R.id.tvDistance, R.id.tvSurcharge};
        for (int id : ids) {
            TextView view = (TextView) activity.findViewById(id);
            line.append(" [").append(activity.getResources().getResourceEntryName(id)).append(": ")
                    .append(view.isShown() ? view.getText() : "-").append(']');
        }
        MapHelper map = (MapHelper) field(activity, "mapHelper");
        line.append(" [order markers: ").append(((Map<?, ?>) field(map, "mNewOrderMarkerMap")).size())
                .append("] [sos markers: ").append(((Map<?, ?>) field(map, "mSosOrderMarkerMap")).size()).append(']');
        System.out.println(line);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf(dialog).getTitle());
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
