/*
 * Keeps a logged-in driver's session working in the background. A runnable on a Handler reruns
 * every 60 seconds and reads the session. With no user id or token it stops the service; otherwise
 * it reports the position and manages an order socket. While the stored online status is ONLINE
 * the service runs in the foreground and keeps a SocketIO connection, and otherwise it drops both.
 * Socket order events go through handleMessage, which filters by the current city and fans out to
 * sendNotification and sendOrderBroadcast. Position, token and the socket-connected flag are
 * written into GlobalSingleton for the rest of the app.
 */
package taxi.city.citytaxidriver.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;
import org.mapsforge.core.model.LatLong;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import taxi.city.citytaxidriver.App;
import taxi.city.citytaxidriver.MainActivity;
import taxi.city.citytaxidriver.R;
import taxi.city.citytaxidriver.db.models.NotificationModel;
import taxi.city.citytaxidriver.io.socket.IOAcknowledge;
import taxi.city.citytaxidriver.io.socket.IOCallback;
import taxi.city.citytaxidriver.io.socket.SocketIO;
import taxi.city.citytaxidriver.io.socket.SocketIOException;
import taxi.city.citytaxidriver.models.GlobalSingleton;
import taxi.city.citytaxidriver.models.OnlineStatus;
import taxi.city.citytaxidriver.models.OrderStatus;
import taxi.city.citytaxidriver.networking.RestClient;
import taxi.city.citytaxidriver.utils.Helper;
import taxi.city.citytaxidriver.utils.SessionHelper;

/**
 * Implements LocationListener only so that sendLocation can ask for a single GPS fix with this
 * service as the receiver.
 */
public class BackgroundService extends Service implements LocationListener {

    public static final String TAG = "BackgroundService";
    /**
     * Action of the local broadcasts sent here and by GcmIntentService. Receivers read the byte
     * under BROADCAST_ACTION_TYPE: types 1 to 3 carry the order as a JSON string under "ORDER",
     * and type 4 carries only an int under "ORDER_ID".
     */
    public static final String BROADCAST_ACTION = "etaxi_order_broadcast";
    public static final String BROADCAST_ACTION_TYPE = "broadcast_action_type";
    public static final byte BROADCAST_ACTION_TYPE_NEW_ORDER = 1;
    public static final byte BROADCAST_ACTION_TYPE_ORDER_CANCELED = 2;
    public static final byte BROADCAST_ACTION_TYPE_ORDER_BUSY = 3;
    public static final byte BROADCAST_ACTION_TYPE_NEW_ORDER_GCM = 4;
    private static final String SOCKET_EVENT_ORDER_EDITED = "order_edited";
    private static final String SOCKET_EVENT_ORDER_CREATED = "order_created";
    /**
     * Differs from GcmIntentService.NOTIFICATION_ID (1), under which order alerts are posted, so
     * an alert never replaces the ongoing foreground notification.
     */
    public static final int ONGOING_NOTIFICATION_ID = 2;

    private SocketIO socket;
    /**
     * Refreshed from the session on each tick; sendLocation and checkSocket read it.
     * sendNotification reads its own local copy instead.
     */
    private int userId;

    private Handler handler = new Handler();
    /**
     * One tick of the loop. Any exception inside the try is only logged to Crashlytics, so the
     * reschedule at the end is still reached.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                SessionHelper sh = new SessionHelper();
                userId = sh.getId();
                String token = sh.getToken();

                // The token is copied into GlobalSingleton before the check below, so an empty
                // token is propagated too.
                GlobalSingleton.getInstance(App.getContext())
                        .setToken(token);

                // stop service if we have no userId or token
                if (userId == 0 || token == null || token.equals("")) {

                    if (socket != null)
                        socket.disconnect();

                    stopSelf();

                // otherwise work :)
                } else {

                    // if we dont have active order -> send location
                    if (GlobalSingleton.getInstance().getCurrentOrderModel() == null) {
                        sendLocation(null);
                    }

                    // if driver in online -> check socket connection
                    if (sh.getOnlineStatus().equals(OnlineStatus.ONLINE.toString())) {

                        // The flag stops the foreground notification from being posted again on
                        // every tick.
                        if (!isInForeground)
                            startForeground();

                        checkSocket();

                    } else {

                        destroySocket();

                        if (isInForeground)
                            stopForeground();
                    }

                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            }

            // Reschedules itself, giving a period of 60 s measured from the end of each tick.
            handler.postDelayed(this, 60000);
        }
    };

    /**
     * True between startForeground() and stopForeground(); the tick uses it to switch only on a
     * change of online status.
     */
    private boolean isInForeground = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {return null;}

    /**
     * Removes anything pending on the field-initialised handler, then starts a fresh loop with
     * delay 0, so the first tick runs as soon as the main looper is free.
     */
    public void onCreate() {
        super.onCreate();

        destroyHandler();

        handler = new Handler();
        handler.postDelayed(runnable, 0);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is ignored; START_STICKY lets the system recreate the service after a kill,
        // and onCreate then restarts the loop.
        return START_STICKY;
    }

    public void sendHeartBeat() {
        // send heartbeat to Google
        sendBroadcast(new Intent("com.google.android.intent.action.GTALK_HEARTBEAT"));
        sendBroadcast(new Intent("com.google.android.intent.action.MCS_HEARTBEAT"));
    }

    /**
     * With a null argument it falls back to the last known location of the best provider for an
     * empty Criteria (enabledOnly false, so a disabled provider may be chosen). A fix is used only
     * if it is at most 15 minutes old and its accuracy is below 100 m. It is then stored in
     * GlobalSingleton and sent to the server with the result ignored. With no usable fix, it may
     * request one GPS fix, which comes back through onLocationChanged into this same filter.
     */
    public void sendLocation(Location location) {

        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Criteria criteria = new Criteria();

        boolean enabledOnly = false;
        if (location == null) {
            location = locationManager.getLastKnownLocation(locationManager
                    .getBestProvider(criteria, enabledOnly));
        }

        // не старее 15ти минут (кэширование и прочее)
        long now = System.currentTimeMillis();

        // Example: with now = 1,000,000,000 ms, a fix stamped 999,100,000 is exactly 900,000 ms
        // old and is still accepted.
        if (location != null && (location.getTime() >= now - 15 * 60 * 1000)) {
            if (location.getAccuracy() < 100.0F) {
                GlobalSingleton.getInstance().setCurPosition(new LatLong(location.getLatitude(), location.getLongitude()));
                // send location
                RestClient.getUserService().updatePosition(userId, Helper.getFormattedLatLng(new LatLong(location.getLatitude(), location.getLongitude())),
                        new Callback<Object>() {
                            @Override
                            public void success(Object o, Response response) {}
                            @Override
                            public void failure(RetrofitError error) {}
                        });
            }
        } else if (now % (5 * 60 * 1000) < 60 * 1000) {
            // если позиция устарела или отсутствует, то пробуем получить заново
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // Cancels any single request still pending, so only one is outstanding.
                locationManager.removeUpdates(this);
                locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, null);
            }
        }

    }

    /**
     * A connected socket is reused. Otherwise the old one is disconnected and a new instance is
     * built, so a dropped or still connecting socket is replaced, not reconnected.
     */
    private void checkSocket() throws MalformedURLException {

        // а если подключение существует и нормально подключено
        if (socket != null && socket.isConnected()) {

            GlobalSingleton.getInstance().setIsSocketConnected(true);

            // если не подключено
        } else {
            // The socket address comes from a string resource.
            final String socketUrl = getString(R.string.socket_url);
            String cookie = null;
            if (userId != 0) {
                // The user id travels as a Cookie header, and only when it is known.
                cookie = "user_id=" + userId;
            }

            destroySocket();
            socket = new SocketIO(socketUrl);
            if (cookie != null) {
                socket.addHeader("Cookie", cookie);
            }

            socket.connect(new IOCallback() {

                @Override
                public void onDisconnect() {}

                @Override
                public void onConnect() {
                    // The flag is cleared only in onError; disconnects leave it as it is.
                    GlobalSingleton.getInstance().setIsSocketConnected(true);
                }

                @Override
                public void onMessage(String message, IOAcknowledge ack) {}

                @Override
                public void onMessage(JSONObject json, IOAcknowledge ack) {}

                @Override
                public void on(String event, IOAcknowledge ack, Object... args) {
                    // Both events go to the same handler; the status inside the payload decides
                    // what happens.
                    if (event.equals(SOCKET_EVENT_ORDER_CREATED)) {
                        handleMessage(args);

                    } else if (event.equals(SOCKET_EVENT_ORDER_EDITED)) {
                        handleMessage(args);

                    }
                }

                @Override
                public void onError(SocketIOException ex) {
                    GlobalSingleton.getInstance().setIsSocketConnected(false);
                    ex.printStackTrace();
                }
            });

        }

    }

    /**
     * Expects args[0] to be a JSONObject with an "order" object holding "status". Nothing is
     * processed while no current city is set. An order with a city id other than 0 that differs
     * from the current city is dropped. For example, order city 3 with current city 5 is dropped,
     * while order city 0 passes. An order with no city is accepted only when the current city slug
     * is "bishkek". NEW orders notify and broadcast type 1, CANCELED orders notify and broadcast
     * type 2, and any other status only broadcasts type 3.
     */
    private void handleMessage(Object... args) {
        if (args.length >= 1) {
            try {

                if (GlobalSingleton.getInstance().getCurrentCity() == null)
                    return;

                JSONObject json = (JSONObject) args[0];
                JSONObject order = json.getJSONObject("order");

                String status = order.getString("status");

                // With org.json, a JSON null read through getString comes back as the text "null",
                // hence that comparison.
                if (order.has("city") && !order.getString("city").equals("null")) {
                    int cityId = order.getInt("city");
                    if (cityId != 0 && GlobalSingleton.getInstance().getCurrentCity().id != cityId) {
                        return;
                    }
                } else {
                    // filter for Bishkek
                    if (! GlobalSingleton.getInstance().getCurrentCity().slug.equals("bishkek")) {
                        return;
                    }
                }

                // new order
                if (status.equals(OrderStatus.NEW.toString())) {
                    // send notification for new order
                    sendNotification(status, order);

                    sendOrderBroadcast(BROADCAST_ACTION_TYPE_NEW_ORDER, order);

                // order cancelled
                } else if (status.equals(OrderStatus.CANCELED.toString())) {
                    // send notification for cancelled order
                    sendNotification(status, order);

                    sendOrderBroadcast(BROADCAST_ACTION_TYPE_ORDER_CANCELED, order);

                } else {

                    sendOrderBroadcast(BROADCAST_ACTION_TYPE_ORDER_BUSY, order);

                }

            } catch (JSONException e) {
                // A malformed payload is logged and dropped; no broadcast is sent.
                Log.d(TAG, "ParseError: " + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the socket's callback thread. The session is checked again first: a logged-out,
     * EXITED or OFFLINE driver tears down the socket and stops the service instead of being
     * alerted. Duplicates are suppressed through NotificationModel. The alert opens MainActivity
     * with order_id, order_status and, for new orders, order_start_point. It is posted under
     * GcmIntentService.NOTIFICATION_ID, so socket and push alerts replace each other rather than
     * stack.
     */
    private void sendNotification(String status, JSONObject order) throws JSONException {

        NotificationModel.deleteOldNotifications();

        Intent intent = new Intent(this, MainActivity.class);

        SessionHelper sh = new SessionHelper();
        int userId = sh.getId();
        String token = sh.getToken();
        String onlineStatus = sh.getOnlineStatus();

        // if driver is not logged in or not working -> close this service
        if (userId == 0 || token == null || token.equals("")
                || onlineStatus.equals(OnlineStatus.EXITED.toString()) || onlineStatus.equals(OnlineStatus.OFFLINE.toString())) {

            Log.d(TAG, "Disconnected: " + onlineStatus);

            destroySocket();

            stopSelf();

            return;
        }

        // A null id becomes 0, which the duplicate store below treats as "never save".
        int id = order.isNull("id") ? 0 : order.getInt("id");
        intent.putExtra("order_id", id);
        intent.putExtra("order_status", status);

        // Defaults; the branches below replace title and message per status.
        String title = "Easy Taxi";
        String msg = "Easy Taxi";

        // NEW
        if (status.equals(OrderStatus.NEW.toString())) {

            // NotificationModel holds (order id, type) pairs, with TYPE_NEW for new and TYPE_CANCELED
            // for canceled, and a pair already present skips the alert. The pair is stored before the
            // own-order check, so a skipped alert is not retried. Orders with id 0 are never
            // stored and can alert again.
            if (! NotificationModel.checkNotification(id, NotificationModel.TYPE_NEW))
                return;

            if (id != 0)
                NotificationModel.saveNotification(id, NotificationModel.TYPE_NEW);

            int driverUserId = order.isNull("driver") ? 0 : order.getInt("driver");

            // if this order is mine -> do not show a notification
            if (driverUserId != 0 && driverUserId == userId) {
                return;
            }

            // Without a start name, the generic new-order text is the message under the default
            // title. With one, that text becomes the title and the address the message.
            if (order.isNull("address_start_name")) {
                msg = getString(R.string.notification_new_order);

            } else {
                title = getString(R.string.notification_new_order);
                msg = order.getString("address_start_name");
            }

            // try calculate distance to order address
            if (!order.isNull("address_start")) {
                intent.putExtra("order_start_point", order.getString("address_start"));

                try {
                    LatLong myPosition = GlobalSingleton.getInstance().getCurPosition();
                    LatLong orderPosition = Helper.getLatLong(order.getString("address_start"));

                    String distance = null;

                    if (myPosition != null && orderPosition != null) {
                        // The corner point shares the driver's latitude and the order's longitude.
                        // The distance is the sum of an east-west leg and a north-south leg rather
                        // than a straight line. Example: driver (42.87, 74.59) and order (42.84,
                        // 74.61) give the corner (42.87, 74.61).
                        LatLong tmpPosition = new LatLong(myPosition.latitude, orderPosition.longitude);
                        distance = Helper.getFormattedDistance(Helper.distanceTo(myPosition, tmpPosition)
                                + Helper.distanceTo(tmpPosition, orderPosition));
                    }

                    // Any failure while parsing or measuring leaves the title without a distance.
                    if (distance != null) {
                        title = getString(R.string.notification_new_order_with_distance, distance);
                    }
                } catch (Exception e) {
                }
            }

        // CANCELED
        } else if (status.equals(OrderStatus.CANCELED.toString())) {

            // A cancel alert appears only if the canceled order's driver is this user and an order
            // is currently active. Its message is fixed text under the default title.
            if (! NotificationModel.checkNotification(id, NotificationModel.TYPE_CANCELED))
                return;

            if (id != 0)
                NotificationModel.saveNotification(id, NotificationModel.TYPE_CANCELED);

            int driverUserId = order.isNull("driver") ? 0 : order.getInt("driver");

            // if this order is other drivers -> do not show a notification
            if (driverUserId == 0 || driverUserId != userId) {
                Log.d(TAG, "Other drivers order canceled");
                return;
            }

            // if there is no current order -> do not show a notification
            if (GlobalSingleton.getInstance().getCurrentOrderModel() == null)
                return;

            msg = getString(R.string.notification_order_canceled);
        } else {
            // Any other status posts nothing.
            return;
        }

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // FLAG_CANCEL_CURRENT with request code 0 replaces the previous PendingIntent, so a tap
        // delivers this order's extras, not the ones from an older alert.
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
        mNotificationManager.notify(GcmIntentService.NOTIFICATION_ID, mBuilder.build());

    }

    private void sendOrderBroadcast(byte action, JSONObject order) {
        Intent intent = new Intent(BROADCAST_ACTION);
        intent.putExtra(BROADCAST_ACTION_TYPE, action);
        // The JSONObject is sent as a string, since intent extras cannot hold it directly;
        // receivers parse "ORDER" again.
        intent.putExtra("ORDER", order.toString());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onLocationChanged(Location location) {
        // A requested GPS fix goes back through sendLocation's age and accuracy filter.
        if (location != null)
            sendLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onProviderDisabled(String provider) {}

    /**
     * Posts the ongoing notification under ONGOING_NOTIFICATION_ID; tapping it opens MainActivity.
     */
    private void startForeground() {
        Log.d(TAG, "startForeground");
        // Create notification to be displayed while the service runs
        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.main_launcher)
                .setContentTitle(getString(R.string.background_service_notification_title))
                .setContentText(getString(R.string.background_service_notification_message))
                .setContentIntent(pendingIntent)
                .build();
        startForeground(ONGOING_NOTIFICATION_ID, notification);
        isInForeground = true;
    }

    private void stopForeground() {
        isInForeground = false;
        // true also removes the ongoing notification.
        stopForeground(true);
    }

    // Also called on the socket's thread, from sendNotification.
    private synchronized void destroySocket() {
        if (socket != null) {
            socket.disconnect();
            socket = null;
        }
    }

    /**
     * Removes the pending tick and drops the handler; the null check makes a second call, such as
     * onTaskRemoved followed by onDestroy, do nothing.
     */
    private void destroyHandler() {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
            handler = null;
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        destroyHandler();
        destroySocket();
    }

    @Override
    public void onDestroy() {

        // Teardown order: foreground notification, loop, socket, then location requests.
        stopForeground();

        destroyHandler();

        destroySocket();

        // a single GPS update still pending would reach a destroyed service
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);

        super.onDestroy();
    }
}
