/*
 * Handles GCM push messages on an IntentService worker thread and turns them into notifications
 * and, for new orders, a local broadcast. Send-error and deleted-message types get a plain-text
 * notification built from the bundle. Regular messages go to sendNotification(Bundle), which reads
 * id, status, message and the address fields. It deduplicates through the same NotificationModel
 * (order id, type) pairs that BackgroundService uses and posts under NOTIFICATION_ID.
 * BackgroundService posts its order alerts under that id too, so a push and a socket alert replace
 * one another. The receiver's wake lock is released once handling finishes.
 */
package taxi.city.citytaxidriver.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import taxi.city.citytaxidriver.MainActivity;
import taxi.city.citytaxidriver.R;
import taxi.city.citytaxidriver.db.models.NotificationModel;
import taxi.city.citytaxidriver.models.OrderStatus;

public class GcmIntentService extends IntentService {
    /**
     * Shared with BackgroundService's order alerts; each new alert replaces the one shown.
     */
    public static final int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;

    public static final String TAG = "GCM";

    /**
     * The name is given to the worker thread that runs onHandleIntent.
     */
    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // An empty bundle is skipped, and unrecognised message types are ignored.
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type. Since it is likely that GCM
             * will be extended in the future with new message types, just ignore
             * any message types you're not interested in, or that you don't
             * recognize.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                sendNotification("Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendNotification("Deleted messages on server: " + extras.toString());
                // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

                sendNotification(extras);
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Put the message into a notification and post it.
    private void sendNotification(String msg) {

        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // A null or empty text posts nothing.
        if (msg == null || msg.length() == 0)
            return;

        // Flags 0 reuse any matching PendingIntent; this one opens MainActivity with no order
        // extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class), 0);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setAutoCancel(true)
                        .setSmallIcon(R.mipmap.main_launcher)
                        .setContentTitle("Easy Taxi")
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(msg))
                        .setContentText(msg);

        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    private void sendNotification(Bundle extras) {

        Intent intent = new Intent(this, MainActivity.class);

        // A missing id reads as "0", so the order id is 0 and no duplicate pair is stored for it.
        int id = Integer.parseInt(extras.getString("id", "0"));
        String status = extras.getString("status");

        intent.putExtra("order_id", id);
        intent.putExtra("order_status", status);

        String title = "Easy Taxi";

        String msg = extras.getString("message");

        // For NEW orders a stored pair stops both the alert and the broadcast, so each order id
        // other than 0 is handled once.
        if (status != null && status.equals(OrderStatus.NEW.toString())) {

            if (! NotificationModel.checkNotification(id, NotificationModel.TYPE_NEW)) {
                Log.d(TAG, "Order has in database: " + id);
                return;
            }

            if (id != 0)
                NotificationModel.saveNotification(id, NotificationModel.TYPE_NEW);

            String addressStartName = extras.getString("address_start_name", "");

            if (! addressStartName.equals("")) {
                // With a start name, the pushed message becomes the title and the address the
                // body. For example, "New order" with "Main St 5" gives title "New order" and body
                // "Main St 5".
                title = msg;
                msg = addressStartName;

            }

            // pass the order start point to the activity
            String addressStartPoint = extras.getString("address_start", "");

            if (addressStartPoint != null && !addressStartPoint.equals("")) {
                intent.putExtra("order_start_point", addressStartPoint);
            }

            // Broadcast type 4 is sent before the empty-message check, so receivers learn of the
            // order even when no notification is shown.
            sendOrderBroadcast(id);

        // CANCELED
        } else if (status != null && status.equals(OrderStatus.CANCELED.toString())) {

            // Unlike BackgroundService, there is no check of the canceled order's driver or of an
            // active order, and the title stays the default.
            if (! NotificationModel.checkNotification(id, NotificationModel.TYPE_CANCELED))
                return;

            if (id != 0)
                NotificationModel.saveNotification(id, NotificationModel.TYPE_CANCELED);

        }

        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // With no message the pair is already saved, so no notification appears for this order and
        // status.
        if (msg == null || msg.length() == 0)
            return;

        // FLAG_CANCEL_CURRENT makes a tap carry this message's order_id and order_status rather
        // than an earlier alert's.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
                .setSound(Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.notification))
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.main_launcher)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(msg))
                .setContentText(msg);
        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

    }

    private void sendOrderBroadcast(int orderId) {
        Intent intent = new Intent(BackgroundService.BROADCAST_ACTION);
        // Only the id is sent; receivers must fetch the order themselves.
        intent.putExtra(BackgroundService.BROADCAST_ACTION_TYPE, BackgroundService.BROADCAST_ACTION_TYPE_NEW_ORDER_GCM);
        intent.putExtra("ORDER_ID", orderId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
