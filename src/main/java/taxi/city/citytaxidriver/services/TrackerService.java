/*
 * Tracks an active taxi order: the service takes GPS fixes, filters out bad ones, adds travelled
 * distance and elapsed and pause time to the current OrderModel, and pushes that order to the
 * server from time to time. Clients set the order and its status through MyBinder, and
 * detectLoggingState maps each status to starting, pausing, resuming or stopping GPS logging. The
 * logging state in turn drives the wake lock, the foreground notification and a heartbeat that
 * restarts GPS when fixes stop arriving. A one-second counter timer ticks the durations and sends
 * an update about every 46 ticks, while fixes delivered on the main looper add distance, check
 * zone surcharges and push position changes. After each change the order is mirrored into
 * GlobalSingleton, so a restarted service can restore it in onCreate.
 */
package taxi.city.citytaxidriver.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;
import org.mapsforge.core.model.LatLong;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

import taxi.city.citytaxidriver.MainActivity;
import taxi.city.citytaxidriver.R;
import taxi.city.citytaxidriver.db.models.OrderModel;
import taxi.city.citytaxidriver.models.GlobalSingleton;
import taxi.city.citytaxidriver.models.OrderStatus;
import taxi.city.citytaxidriver.models.Square;
import taxi.city.citytaxidriver.models.User;
import taxi.city.citytaxidriver.networking.RestClient;
import taxi.city.citytaxidriver.utils.Helper;
import taxi.city.citytaxidriver.utils.SquareHelper;

public class TrackerService extends Service implements LocationListener {
    public static final String TAG = "TrackerService";
    public static final int TRACKING_NOTIFICATION_ID = 1000;
    /**
     * A string resource id reused as the notification id of the GPS-disabled notice, so the same
     * value can cancel it when GPS comes back.
     */
    private static final int LOGGING_UNAVAILABLE = R.string.service_connectiondisabled;
    public static final int EXTRA_COMMAND_START = 0;
    public static final int EXTRA_COMMAND_PAUSE = 1;
    public static final int EXTRA_COMMAND_RESUME = 2;
    public static final int EXTRA_COMMAND_STOP = 3;
    public static final String EXTRA_COMMAND = "TRACKER_SERVICE_COMMAND";

    /**
     * Logging states: startLogging acts only from STOPPED, pauseLogging only from LOGGING and
     * resumeLogging only from PAUSED, while stopLogging works from any state.
     */
    public static final int LOGGING_STATE_UNKNOWN = -1;
    public static final int LOGGING_STATE_LOGGING = 1;
    public static final int LOGGING_STATE_PAUSED = 2;
    public static final int LOGGING_STATE_STOPPED = 3;
    /**
     * Local broadcast action carrying user-facing error text under the "ORDER_ERROR_MSG" extra
     * when a server update fails.
     */
    public static final String BROADCAST_ACTION = "etaxi_order_error_message_broadcast";
    private IBinder mBinder = new MyBinder();
    private NotificationManager mNotificationManager;
    private Notification mNotification;
    /**
     * Set while the GPS-disabled notification is shown; the next fix or a provider-enabled event
     * cancels that notification and clears the flag.
     */
    private boolean mShowingGpsDisabled;
    private int mLoggingState = LOGGING_STATE_STOPPED;
    private LocationManager mLocationManager;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Fixes judged weak by locationFilter, gathered until three are present. The heartbeat thread
     * also reads this list, so it is a synchronized Vector.
     */
    private final Vector<Location> mWeakLocations = new Vector<Location>(3);
    /**
     * Read only by the heartbeat: the system's last known fix counts as the same place when it
     * lies within twice this value, 40 m.
     */
    private float mMaxAcceptableAccuracy = 20.0f;
    /**
     * Enables both 45 m/s speed checks in locationFilter.
     */
    private boolean mSpeedSanityCheck = true;
    private Timer mHeartbeatTimer;
    private Timer mCounterTimer;
    /**
     * Last accepted fix, from which each new fix's distance is measured; null at the start of a
     * track, so the first fix adds no distance.
     */
    private Location mPrevLocation;
    private TimerTask mHeartbeat = null;
    private CounterTimerTask mCounterTimerTask = null;
    private OrderModel mOrder;
    /**
     * Pause and travel durations count ticks of the one-second counter timer.
     */
    private long mPauseDuration;
    private long mTravelDuration;
    /**
     * Travelled distance in metres; the order itself holds kilometres.
     */
    private double mDistance;
    /**
     * Heartbeat period in milliseconds, also the age beyond which a fix counts as stale.
     */
    private long mCheckPeriod;
    /**
     * Metres moved in ACCEPTED status since the last position push.
     */
    private double mDistanceCounter;
    /**
     * Starts at 0, so the first surcharge check runs at once.
     */
    private long prevCheckSurchargeTime;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        // Daemon timer that gets its task only when listening starts.
        mHeartbeatTimer = new Timer("heartbeat", true);
        if (mCounterTimerTask != null) {
            mCounterTimerTask.cancel();
            mCounterTimerTask = null;
        }
        // The counter task starts immediately and runs every 1000 ms for the whole life of the
        // service; it does nothing while no order is held.
        mCounterTimerTask = new CounterTimerTask();
        if (mCounterTimer != null) {
            mCounterTimer.cancel();
            mCounterTimer.purge();
            mCounterTimer = null;
        }
        mCounterTimer = new Timer("counter", true);
        mCounterTimer.schedule(mCounterTimerTask, 0, 1000);

        mLoggingState = LOGGING_STATE_STOPPED;
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        //Make sure the notification is really stopped
        stopNotification();
        //Check for a crash during tracking
        crashRestoreState();
    }

    /**
     * Resets the distance, duration and previous location of the track.
     */
    private void startNewTrack() {
        mDistance = 0.0;
        // Clearing the previous fix keeps the gap between two tracks from counting as distance.
        mPrevLocation = null;
        mDistanceCounter = 0.0;
        mPauseDuration = 0;
        mTravelDuration = 0;
    }

    protected boolean isLogging() {
        return mLoggingState == LOGGING_STATE_LOGGING;
    }

    protected Location getLastLocation() {
        // Returns null unless logging, even when a previous fix exists.
        Location myLastWaypoint = null;
        if (isLogging()) {
            myLastWaypoint = mPrevLocation;
        }
        return myLastWaypoint;
    }

    /**
     * Starts listening to the location manager.
     */
    private void startListening() {
        // Cancels the pending heartbeat and removes the listener before registering again.
        stopListening();

        // GPS only, with updates at most every 1000 ms and 15 m.
        startListening(LocationManager.GPS_PROVIDER, 1000L, 15);
    }

    /**
     * Starts listening to a provider which gives location updates
     */
    private void startListening(String aProvider, long aMinTime, float aMinDistance) {
        // Removing first keeps this service registered only once.
        mLocationManager.removeUpdates(this);
        mLocationManager.requestLocationUpdates(aProvider, aMinTime, aMinDistance, this, Looper.getMainLooper());
        // With a 1000 ms minimum time, 1000 × 12 = 12000 is below the floor, so the period is
        // 120000 ms (two minutes).
        mCheckPeriod = Math.max(aMinTime * 12, 120000L);

        if (mHeartbeat != null) {
            mHeartbeat.cancel();
            mHeartbeat = null;
        }
        // A fresh heartbeat replaces the old one; it first runs one full period after listening
        // starts.
        mHeartbeat = new Heartbeat(aProvider);
        mHeartbeatTimer.schedule(mHeartbeat, mCheckPeriod, mCheckPeriod);
    }

    private void stopListening() {
        if (mHeartbeat != null) {
            mHeartbeat.cancel();
            mHeartbeat = null;
        }
        mLocationManager.removeUpdates(this);
    }

    /**
     * Installs or replaces the tracked order and takes its distance, pause time and travel time as
     * the counters' starting values. A null order ends tracking and stops the service.
     */
    public synchronized void setOrder(OrderModel order) {
        if (order != null) {
            // Resetting only when no order was held means replacing an order keeps the previous
            // fix, so distance continues from it.
            if (mOrder == null) {
                startNewTrack();
            }
            // The order holds kilometres; for example, 2.5 becomes 2500 m.
            mDistance = order.getDistance() * 1000;
            mDistanceCounter = 0.0;
            mPauseDuration = order.getPauseDuration();
            mTravelDuration = Helper.getLongFromString(order.getOrderTravelTime());
            mOrder = order;
            // Mirrored before logging changes, so a restart sees the new order.
            crashProtectState();
            detectLoggingState();
        } else {
            startNewTrack();
            mOrder = null;
            crashProtectState();
            // Logging stops and the service asks to be stopped once no order remains.
            stopLogging();
            stopSelf();
        }
    }

    public OrderModel getOrder() {
        // Requires a current order; sums are refreshed so the caller sees up-to-date totals.
        mOrder.updateSums();
        return mOrder;
    }

    /**
     * Changes the order status, sends the order to the server and updates logging for the new
     * status. The callback, if any, receives the server result.
     */
    public void setOrderStatus(OrderStatus status, final SendToServerCallback callback) {
        if (mOrder != null && status != null) {
            mOrder.setStatus(status);
            crashProtectState();
            if (mCounterTimerTask != null) {
                // Periodic sends are held until this request completes, so the timer tick does not
                // send an overlapping update; both outcomes restore the flag.
                mCounterTimerTask.setCanSend(false);
                sendToServer(new SendToServerCallback() {
                    @Override
                    public void success(OrderModel orderModel, Response response) {
                        mCounterTimerTask.setCanSend(true);
                        if (callback != null) callback.success(orderModel, response);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        mCounterTimerTask.setCanSend(true);
                        if (callback != null) callback.failure(error);
                    }
                });
            } else {
                sendToServer(callback);
            }
        }
        // Runs even when the order or status is null, so logging always follows whatever order is
        // held.
        detectLoggingState();
    }

    public void setCanSendToServer(boolean status) {
        if (mCounterTimerTask != null) {
            mCounterTimerTask.setCanSend(status);
        }
    }

    /**
     * While finishing, the counter task skips its periodic sends; status sends made through
     * setOrderStatus still go out.
     */
    public void setFinishing(boolean status) {
        if (mCounterTimerTask != null) {
            mCounterTimerTask.setFinishing(status);
        }
    }

    /**
     * Maps the order status to a logging state: ACCEPTED and ONTHEWAY log, PENDING and WAITING
     * pause, and any other status or no order stops.
     */
    private void detectLoggingState() {
        if (mOrder == null) {
            stopLogging();
        } else {
            OrderStatus status = mOrder.getStatus();
            if (status == OrderStatus.ACCEPTED || status == OrderStatus.ONTHEWAY) {
                if (mLoggingState == LOGGING_STATE_STOPPED) startLogging();
                else {
                    // Forcing PAUSED makes resumeLogging register GPS and the heartbeat again,
                    // even when logging was already running.
                    mLoggingState = LOGGING_STATE_PAUSED;
                    resumeLogging();
                }
            } else if (status == OrderStatus.PENDING || status == OrderStatus.WAITING) {
                // Forcing LOGGING lets pauseLogging act from any state, including STOPPED; GPS
                // listening is left as it was.
                mLoggingState = LOGGING_STATE_LOGGING;
                pauseLogging();
            } else {
                stopLogging();
            }
        }
    }

    /**
     * Sends the current order to the server, doing nothing without an order or a logged-in user.
     * Success mirrors the state again; failure broadcasts a message chosen from the error before
     * passing it on to the callback.
     */
    private synchronized void sendToServer(final SendToServerCallback callback) {
        if (mOrder != null && Helper.getUser() != null) {
            try {
                // Sums are refreshed so the server receives current totals.
                mOrder.updateSums();
                RestClient.getOrderService().update(mOrder.getOrderId(), mOrder, new Callback<OrderModel>() {
                    @Override
                    public void success(OrderModel orderModel, Response response) {
                        crashProtectState();
                        if (callback != null) {
                            callback.success(orderModel, response);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        String msg;
                        if (error.getKind() == RetrofitError.Kind.HTTP) {
                            msg = getString(R.string.error_an_error_has_occurred_try_again);
                            // An HTTP error carries a JSON body whose "details" text selects the
                            // message. A body that is empty or not JSON keeps the generic message.
                            TypedByteArray body = (TypedByteArray) error.getResponse().getBody();
                            String result = body == null ? "" : new String(body.getBytes());
                            try {
                                JSONObject json = new JSONObject(result);
                                if (json.has("details")) {
                                    String detail = json.getString("details");
                                    // The detail text is matched case-insensitively; a detail
                                    // matching neither phrase keeps the generic message.
                                    if (detail.toLowerCase().contains("user have not enough money")) {
                                        msg = getString(R.string.error_balance_null);
                                    } else if (detail.toLowerCase().contains("canceled")) {
                                        msg = getString(R.string.error_canceled_client);

                                        // A cancel from the server drops the order, which also
                                        // stops logging and the service.
                                        setOrder(null);
                                        stopLogging();
                                    }

                                }
                            } catch (JSONException e) {
                                Crashlytics.logException(e);
                            }
                        } else {
                            // Network and other non-HTTP failures get the connection message.
                            msg = getString(R.string.error_could_not_connect_to_server);
                        }
                        sendOrderErrorBroadcast(msg);
                        if (callback != null) {
                            callback.failure(error);
                        }
                    }
                });
            } catch (Exception e) {
// An exception raised while issuing the request is only logged, and neither callback method runs.
Crashlytics.logException(e);
            }
        }
    }

    private void sendOrderErrorBroadcast(String msg) {
        Intent intent = new Intent(BROADCAST_ACTION);
        intent.putExtra("ORDER_ERROR_MSG", msg);
        // Delivered only inside this app's process through LocalBroadcastManager.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Only from STOPPED. The state must be set before updateWakeLock and startNotification,
     * because both choose their action from it.
     */
    public synchronized void startLogging() {
        Log.d(TAG, "startLogging");

        if (mLoggingState == LOGGING_STATE_STOPPED) {
            startListening();

            mLoggingState = LOGGING_STATE_LOGGING;

            updateWakeLock();

            startNotification();
        }
    }

    /**
     * Releases the wake lock and changes the notification text, but GPS listening stays on, so
     * fixes still update the previous location while paused.
     */
    public synchronized void pauseLogging() {
        Log.d(TAG, "pauseLogging()");

        if (mLoggingState == LOGGING_STATE_LOGGING) {
            mLoggingState = LOGGING_STATE_PAUSED;

            updateWakeLock();

            updateNotification();
        }
    }

    public synchronized void resumeLogging() {
        Log.d(TAG, "resumeLogging()");

        if (mLoggingState == LOGGING_STATE_PAUSED) {
            // Registers GPS and a new heartbeat again before the state becomes LOGGING.
            startListening();

            mLoggingState = LOGGING_STATE_LOGGING;

            updateWakeLock();

            updateNotification();
        }
    }

    /**
     * Works from any state and always releases the wake lock, the GPS listener and the foreground
     * notification.
     */
    public synchronized void stopLogging() {
        Log.d(TAG, "stopLogging()");

        mLoggingState = LOGGING_STATE_STOPPED;

        updateWakeLock();

        stopListening();

        stopNotification();
    }

    private void startNotification() {
        // Removes any earlier tracking notification before the new one is built.
        mNotificationManager.cancel(TRACKING_NOTIFICATION_ID);

        // Set the icon, scrolling text and timestamp
        final int icon = R.mipmap.main_launcher;
        final CharSequence tickerText = getResources().getString(R.string.service_ontheway);
        final long when = System.currentTimeMillis();
        // Must be assigned before updateNotification, which would otherwise call back into this
        // method.
        mNotification = new Notification(icon, tickerText, when);

        //Set the Notification to be persistant since it says what the application is doing
        mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
        updateNotification();

        //Make this service run in the foreground, supplying the ongoing
        //notification to be shown to the user while in this state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            // On API 5 and later, foreground mode is entered through reflection.
            startForegroundReflected(TRACKING_NOTIFICATION_ID, mNotification);
        } else {
            // before API5 there is no foreground, so must manage it explicitly
            mNotificationManager.notify(TRACKING_NOTIFICATION_ID, mNotification);
        }
    }

    /**
     * Builds the title and the state-dependent text and posts the notification, creating it first
     * if none exists.
     */
    private void updateNotification() {
        if (mNotification == null) {
            startNotification();
        }
        final CharSequence contentTitle = getResources().getString(R.string.app_name);
        final CharSequence contentText;
        if (mLoggingState == LOGGING_STATE_LOGGING) {
            contentText = getResources().getString(R.string.service_ontheway);
        } else if (mLoggingState == LOGGING_STATE_PAUSED) {
            contentText = getResources().getString(R.string.service_paused);
        } else if (mLoggingState == LOGGING_STATE_STOPPED) {
            contentText = getResources().getString(R.string.service_stoped);
        } else {
            contentText = getResources().getString(R.string.service_unknown);
        }
        //Make notification show up in MainActivity if the user presses it
        final Intent notificationIntent = new Intent(this, MainActivity.class);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent for MainActivity.
        mNotification.contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        mNotification.setLatestEventInfo(this, contentTitle, contentText, mNotification.contentIntent);


        mNotificationManager.notify(TRACKING_NOTIFICATION_ID, mNotification);
    }

    /**
     * Leaves foreground mode, which also removes the notification, or cancels the notification
     * directly on older platforms.
     */
    private void stopNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            //Make sure the service is no longer a foreground service
            stopForegroundReflected(true);
        } else {
            mNotificationManager.cancel(TRACKING_NOTIFICATION_ID);
        }
    }

    /**
     * Cancels the GPS-disabled notice, clears its flag and shows a short toast with the given
     * text.
     */
    private void notifyOnEnabledProviderNotification(int aId) {
        mNotificationManager.cancel(LOGGING_UNAVAILABLE);
        mShowingGpsDisabled = false;
        CharSequence text = getString(aId);
        Toast toast = Toast.makeText(TrackerService.this, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * While logging, a new partial wake lock replaces any held one, so repeated calls hold only
     * one; in every other state the lock is released.
     */
    private void updateWakeLock() {
        if (mLoggingState == LOGGING_STATE_LOGGING) {
            final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (mWakeLock != null) {
                mWakeLock.release();
                mWakeLock = null;
            }
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
            mWakeLock.acquire();
        } else {
            if (mWakeLock != null) {
                mWakeLock.release();
                mWakeLock = null;
            }
        }
    }

    /**
     * Parameter lists used to look up startForeground and stopForeground reflectively.
     */
    @SuppressWarnings("rawtypes")
    private static final Class[] mStartForegroundSignature = new Class[]{
            int.class, Notification.class};
    @SuppressWarnings("rawtypes")
    private static final Class[] mStopForegroundSignature = new Class[]{
            boolean.class};

    /**
     * Calls startForeground reflectively; any failure is logged and the service stays in the
     * background.
     */
    private void startForegroundReflected(int aId, Notification aNotification) {
        Object[] startForegroundArgs = new Object[2];
        startForegroundArgs[0] = Integer.valueOf(aId);
        startForegroundArgs[1] = aNotification;
        try {
            @SuppressWarnings("unchecked")
            Method startForeground = getClass().getMethod("startForeground", mStartForegroundSignature);
            startForeground.invoke(this, startForegroundArgs);
        } catch (NoSuchMethodException e) {
            // Running on an older platform.
            Log.e(TAG, "Failed starting foreground notification using reflection", e);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Failed starting foreground notification using reflection", e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Failed starting foreground notification using reflection", e);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "Failed starting foreground notification using reflection", e);
        }
    }

    /**
     * Calls stopForeground(true) reflectively, which also removes the notification; failures are
     * only logged.
     */
    private void stopForegroundReflected(boolean aRemoveNotification) {
        Object[] stopForegroundArgs = new Object[1];
        stopForegroundArgs[0] = Boolean.TRUE;
        try {
            final Method stopForeground = getClass().getMethod("stopForeground", mStopForegroundSignature);
            stopForeground.invoke(this, stopForegroundArgs);
        } catch (NoSuchMethodException e) {
            // Running on an older platform.
            Log.e(TAG, "Failed stopping foreground notification using reflection", e);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Failed stopping foreground notification using reflection", e);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "Failed stopping foreground notification using reflection", e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Failed stopping foreground notification using reflection", e);
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Same binder instance for every client.
        return mBinder;
    }

    /**
     * Location filter, take in a newly found location with the context of where you are and determine if this is a location worth keeping
     *
     * @param aNewLoc The new proposed location
     * @return The resulting location, this can be the new location, a fixed up version or null meaning you drop this location.
     */
    public Location locationFilter(Location aNewLoc) {
        // Fixes with either coordinate exactly zero are discarded.
        if (aNewLoc != null && (aNewLoc.getLatitude() == 0.0 || aNewLoc.getLongitude() == 0.0)) {
            Log.w(TAG, "A wrong location was received, 0.0 latitude and 0.0 longitude... ");
            aNewLoc = null;
        }

        //Give a location without time the current time
        if (aNewLoc != null && aNewLoc.getTime() == 0L) {
            aNewLoc.setTime(System.currentTimeMillis());
        }

        // Drops fixes that are not newer, which also keeps the elapsed time in the speed check
        // above zero.
        if (aNewLoc != null && mPrevLocation != null && aNewLoc.getTime() <= mPrevLocation.getTime()) {
            Log.w(TAG, "Old location was received");
            aNewLoc = null;
        }

        //Do not trust a location with poor accuracy compaired to the previous point
        if (aNewLoc != null && mPrevLocation != null && aNewLoc.getAccuracy() > mPrevLocation.distanceTo(aNewLoc)) {
            // Example: an accuracy radius of 30 m on a move of 10 m marks the fix weak.
            Log.w(TAG, String.format("A weak location was received, not quite clear from the previous waypoint... (%f more then max %f)", aNewLoc.getAccuracy(), mPrevLocation.distanceTo(aNewLoc)));
            // addBadLocation drops the fix until three weak ones have gathered.
            aNewLoc = addBadLocation(aNewLoc);
        }

        //Check speed, if the user have moved more than 45 m/s since the last reading something is wrong
        if (mSpeedSanityCheck && aNewLoc != null && mPrevLocation != null) {
            final float meters = aNewLoc.distanceTo(mPrevLocation);
            // Timestamps strictly increase here, so the elapsed time is never zero.
            final float seconds = (aNewLoc.getTime() - mPrevLocation.getTime()) / 1000f;
            // Example: 100 m in 2 s is 50 m/s and marks the fix weak; 200 m in 2 s is 100 m/s and
            // also restarts the GPS listener.
            final float speed = meters / seconds;
            if (speed > 45.0f) {
                Log.w(TAG, "A strange location was received, a really high speed of " + speed + " m/s, prob wrong...");
                aNewLoc = addBadLocation(aNewLoc);
                if (speed > 90.0f) {
                    Log.w(TAG, "A strange location was received on GPS, reset the GPS listeners");
                    // Registers GPS again from scratch, including a new heartbeat.
                    stopListening();
                    mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    startListening();
                }
            }
        }

        //Treat a standing still location as a weak one
        if (aNewLoc != null && aNewLoc.hasSpeed() && aNewLoc.getSpeed() == 0) {
            // A stationary fix goes through addBadLocation, so it is dropped until three weak
            // fixes have gathered.
            aNewLoc = addBadLocation(aNewLoc);
        }

        //Remove speed if it is unrealistically high
        if (mSpeedSanityCheck && aNewLoc != null && aNewLoc.getSpeed() > 45.0f) {
            Log.w(TAG, "A strange speed, a really high speed, prob wrong...");
            aNewLoc.removeSpeed();
        }

        if (aNewLoc != null) {
            //Make sure to clear all bad locations if we were succesful this time
            mWeakLocations.clear();
        }

        return aNewLoc;
    }

    /**
     * Adds a weak fix and returns null until three are held; then returns the most accurate of
     * them and empties the list. Fixes that report an accuracy beat ones that do not. Example:
     * accuracies 30 m, 25 m and none: the start is the last (none), 30 m replaces it, 25 m beats
     * 30 m, so 25 m is returned.
     */
    private Location addBadLocation(Location aNewLoc) {
        mWeakLocations.add(aNewLoc);
        Location bestBad;

        //Test the vector to see if we have too many poor accuracy points
        if (mWeakLocations.size() < 3) {
            //Too few points so far, drop this one.
            bestBad = null;
        } else {
            //Enough poor accuracy points, keep the one with the best accuracy.
            bestBad = mWeakLocations.lastElement();
            for (Location whimp : mWeakLocations) {
                if (whimp.hasAccuracy() && bestBad.hasAccuracy() && whimp.getAccuracy() < bestBad.getAccuracy()) {
                    bestBad = whimp;
                } else if (whimp.hasAccuracy() && !bestBad.hasAccuracy()) {
                    bestBad = whimp;
                }
            }
            //Empty the list of weak locations, the best accuracy one wins and is kept as a poor value, the old ones are thrown away
            synchronized (mWeakLocations) {
                mWeakLocations.clear();
            }
        }
        return bestBad;
    }

    @Override
    public synchronized void onLocationChanged(Location location) {
        Log.v(TAG, "onLocationChanged( Location " + location + " )");
        // A fix arriving proves GPS works again, so the disabled notice is cleared.
        if (mShowingGpsDisabled) {
            notifyOnEnabledProviderNotification(R.string.service_gpsenabled);
        }

        if (mOrder == null) {
            // A fix arriving without an order ends logging.
            stopLogging();
        } else {
            final Location loc = locationFilter(location);
            if (loc != null) {
                mOrder.setStopPoint(Helper.getFormattedLatLng(new LatLong(loc.getLatitude(), loc.getLongitude())));
                if (mPrevLocation != null) {
                    final OrderStatus status = mOrder.getStatus();
                    if (status == OrderStatus.ONTHEWAY) {
                        // Only ONTHEWAY adds to the fare distance.
                        mDistance += mPrevLocation.distanceTo(loc);
                        // Zone surcharges apply only to orders without a fixed price.
                        if (!mOrder.isFixedPrice())
                            checkSurcharge(new LatLong(loc.getLatitude(), loc.getLongitude()));

                    } else if (status == OrderStatus.ACCEPTED) {
                        mDistanceCounter += mPrevLocation.distanceTo(loc);
                        // Example: moves of 12 m and then 9 m make 21 m, over 20, so the position
                        // is sent and the counter is reset; nothing is sent while SOS is active.
                        if (mDistanceCounter > 20 && !Helper.isSosActive(getApplicationContext())) {
                            if (mCounterTimerTask != null) {
                                mCounterTimerTask.setCanSend(false);
                                sendToServer(new SendToServerCallback() {
                                    @Override
                                    public void success(OrderModel orderModel, Response response) {
                                        mCounterTimerTask.setCanSend(true);
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        mCounterTimerTask.setCanSend(true);
                                    }
                                });
                            } else {
                                sendToServer(null);
                            }
                            mDistanceCounter = 0.0;
                        }
                    }
                }
                // Updated in every status, so movement during pauses is never added later.
                mPrevLocation = loc;
                GlobalSingleton.getInstance().setCurPosition(new LatLong(loc.getLatitude(), loc.getLongitude()));
            }
        }
    }

    /**
     * Result of a server update; the service's own wrappers use it to restore the send flag.
     */
    public interface SendToServerCallback {
        void failure(RetrofitError error);

        void success(OrderModel orderModel, Response response);
    }

    /**
     * In-process binder that forwards to the service methods.
     */
    public class MyBinder extends Binder {
        public void setOrder(OrderModel order) {
            TrackerService.this.setOrder(order);
        }

        public OrderModel getOrder() {
            // Returns the held order without refreshing sums, unlike TrackerService.getOrder, and
            // may be null.
            return mOrder;
        }

        public void setOrderStatus(OrderStatus status) {
            TrackerService.this.setOrderStatus(status, null);
        }

        public void setFinishing(boolean status) {
            TrackerService.this.setFinishing(status);
        }

        public double getDistance() {
            // Metres travelled in ONTHEWAY.
            return mDistance;
        }

        public void setOrderStatus(OrderStatus status, SendToServerCallback callback) {
            TrackerService.this.setOrderStatus(status, callback);
        }

        public void setCanSendToServer(boolean status) {
            TrackerService.this.setCanSendToServer(status);
        }

        public void startLogging() {
            TrackerService.this.startLogging();
        }

        public void pauseLogging() {
            TrackerService.this.pauseLogging();
        }

        public void resumeLogging() {
            TrackerService.this.resumeLogging();
        }

        public void stopLogging() {
            TrackerService.this.stopLogging();
        }

        public Location getLastLocation() {
            return TrackerService.this.getLastLocation();
        }

        public int getLoggingState() {
            return mLoggingState;
        }
    }

    /**
     * TimerTask that checks a reasonably fresh location was received while logging and restarts listening if not
     */
    class Heartbeat extends TimerTask {
        private String mProvider;

        public Heartbeat(String aProvider) {
            mProvider = aProvider;
        }

        @Override
        public void run() {
            // Skipped when paused or stopped.
            if (isLogging()) {
                //We should be logging, so we should have a point, check to make sure we have one reasonably fresh
                Location checkLocation = mPrevLocation;

                //Look at the weak locations for a newer point
                synchronized (mWeakLocations) {
                    // The newest weak fix counts as a sign of life even though it was dropped.
                    if (!mWeakLocations.isEmpty()) {
                        if (checkLocation == null) {
                            checkLocation = mWeakLocations.lastElement();
                        } else {
                            Location weakLocation = mWeakLocations.lastElement();
                            if (weakLocation.getTime() > checkLocation.getTime()) {
                                checkLocation = weakLocation;
                            }
                        }
                    }
                }

                //Check the last known location, if it is accurate and fresh.
                Location managerLocation = mLocationManager.getLastKnownLocation(mProvider);
                // The system's last known fix replaces the candidate only if it is newer and
                // within 40 m of it.
                if (managerLocation != null && checkLocation != null && checkLocation.distanceTo(managerLocation) < (2 * mMaxAcceptableAccuracy) && managerLocation.getTime() > checkLocation.getTime()) {
                    checkLocation = managerLocation;
                }
                //If we dont have any point, or the point we have is older than the check period do something
                if (checkLocation == null || checkLocation.getTime() + mCheckPeriod < new Date().getTime()) {
                    Log.w(TAG, "GPS system failed to produce a location during logging: " + checkLocation);
                    //Turn logging off then on again
                    mLoggingState = LOGGING_STATE_PAUSED;
                    resumeLogging();
                }
            }
        }
    }

    /**
     * Ticks every second on the counter timer thread while an order is held: advances durations,
     * copies distance into the order, refreshes sums and sends the order once per 46-tick cycle.
     */
    class CounterTimerTask extends TimerTask {
        /**
         * Cycles from 0 to 45 and advances only while an order is held.
         */
        private int counter;
        /**
         * Cleared while a request is in flight; sends from other methods use the same flag.
         */
        private boolean canSend = true;
        /**
         * Set through setFinishing; suppresses periodic sends.
         */
        private boolean isFinishing = false;

        public void setCounter(int c) {
            this.counter = c;
        }

        public void setCanSend(boolean status) {
            this.canSend = status;
        }

        public void setFinishing(boolean status) {
            this.isFinishing = status;
        }

        @Override
        public void run() {
            if (mOrder != null) {
                // Travel time advances in every status while an order is held.
                mTravelDuration++;
                mOrder.setDuration(mTravelDuration);
                final OrderStatus status = mOrder.getStatus();
                if (status == OrderStatus.ONTHEWAY) {
                    // The order holds kilometres, so 1500 m becomes 1.5.
                    mOrder.setDistance(mDistance / 1000);
                } else if (status == OrderStatus.PENDING || status == OrderStatus.WAITING) {
                    // Pause time advances only in PENDING and WAITING.
                    mPauseDuration++;
                    mOrder.setPauseDuration(mPauseDuration);
                }
                mOrder.updateSums();
                // At tick 45, with a user and a mirrored order in GlobalSingleton and no SOS, the
                // state is mirrored and a send may follow.
                if (counter >= 45 && GlobalSingleton.getInstance().getCurrentUser() != null && GlobalSingleton.getInstance().getCurrentOrderModel() != null && !Helper.isSosActive(getApplicationContext()) && mOrder.getStatus() != OrderStatus.SOS) {
                    crashProtectState();
                    // Sends only in ONTHEWAY, WAITING or PENDING; ACCEPTED positions go out from
                    // onLocationChanged instead.
                    if (canSend && !isFinishing && (status == OrderStatus.ONTHEWAY
                            || status == OrderStatus.WAITING || status == OrderStatus.PENDING)) {
                        canSend = false;
                        sendToServer(new SendToServerCallback() {
                            @Override
                            public void success(OrderModel orderModel, Response response) {
                                canSend = true;
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                canSend = true;
                            }
                        });
                    }
                } else if (GlobalSingleton.getInstance().getCurrentUser() == null || GlobalSingleton.getInstance().getCurrentOrderModel() == null) {
                    // under the service's lock, as onLocationChanged uses the order on the main thread
                    synchronized (TrackerService.this) {
                        // A missing user or mirrored order means the order has ended elsewhere, so
                        // tracking stops.
                        mOrder = null;
                        stopLogging();
                    }
                }
                // Example: after the check at 45 the counter becomes 46 and resets to 0, giving
                // one send attempt per 46 ticks.
                counter++;
                if (counter >= 46) {
                    counter = 0;
                }
            }
        }
    }

    /**
     * Restores tracking from the user's active order in GlobalSingleton when it is in ACCEPTED,
     * ONTHEWAY, WAITING or PENDING; a user without an active order gets logging stopped.
     */
    private synchronized void crashRestoreState() {
        final User me = GlobalSingleton.getInstance().getCurrentUser();
        if (me != null) {
            //First check if we are busy, get the orderstatus.
            OrderModel order = me.getActiveOrder();
            if (order != null) {
                OrderStatus status = order.getStatus();
                //If we are busy we should do something
                if (status == OrderStatus.ONTHEWAY
                        || status == OrderStatus.WAITING
                        || status == OrderStatus.PENDING
                        || status == OrderStatus.ACCEPTED) {
                    Log.w(TAG, "Recovering from a crash or kill and restoring state.");
                    // The notification is shown before setOrder, which then starts or pauses
                    // logging for the status.
                    startNotification();
                    //This will set things up for recording
                    setOrder(order);
                }
            } else {
                mLoggingState = LOGGING_STATE_STOPPED;
                stopLogging();
            }
        }
    }


    /**
     * Refreshes sums and writes the order to GlobalSingleton, null included, which the counter
     * task reads as the order having ended.
     */
    private void crashProtectState() {
        if (mOrder != null) {
            mOrder.updateSums();
        }
        GlobalSingleton.getInstance().setCurrentOrderModel(mOrder);
        Log.d(TAG, "crashProtectState()");
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.d(TAG, "onStatusChanged( String " + provider + ", int " + status + ", Bundle " + extras + " )");
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.d(TAG, "onProviderEnabled( String " + provider + " )");

        // Only the GPS provider, the one listened to, is handled.
        if (provider.equals(LocationManager.GPS_PROVIDER)) {
            notifyOnEnabledProviderNotification(R.string.service_gpsenabled);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.d(TAG, "onProviderDisabled( String " + provider + " )");
        // Posts a notice that clears when pressed and sets the flag so the next fix or enable
        // removes it.
        if (provider.equals(LocationManager.GPS_PROVIDER)) {
            final int icon = R.mipmap.main_launcher;
            final CharSequence tickerText = getResources().getString(R.string.service_gpsdisabled);
            final long when = System.currentTimeMillis();
            final Notification gpsNotification = new Notification(icon, tickerText, when);

            //Let the notification disappear once the user presses it
            gpsNotification.flags |= Notification.FLAG_AUTO_CANCEL;
            final CharSequence contentTitle = getResources().getString(R.string.app_name);
            final CharSequence contentText = getResources().getString(R.string.service_gpsdisabled);
            //Make notification show up in MainActivity if the user presses it
            final Intent notificationIntent = new Intent(this, MainActivity.class);
            final PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            gpsNotification.setLatestEventInfo(this, contentTitle, contentText, contentIntent);

            mNotificationManager.notify(LOGGING_UNAVAILABLE, gpsNotification);
            mShowingGpsDisabled = true;
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        if (isLogging()) {
            Log.w(TAG, "Destroying an activly logging service");
        }

        // Stops the heartbeat thread along with any scheduled task.
        mHeartbeatTimer.cancel();
        mHeartbeatTimer.purge();

        if (mCounterTimerTask != null) {
            mCounterTimerTask.cancel();
        }

        if (mCounterTimer != null) {
            mCounterTimer.cancel();
            mCounterTimer.purge();
            mCounterTimer = null;
        }

        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }

        stopListening();

        // Removes the tracking notification directly as well as by leaving foreground mode.
        mNotificationManager.cancel(TRACKING_NOTIFICATION_ID);

        stopListening();
        super.onDestroy();
    }

    /**
     * Raises the order surcharge from the zone squares at most once every 30 s, and only when the
     * order's city is null or 1.
     */
    private void checkSurcharge(LatLong location) {
        long now = System.currentTimeMillis();
        final int period = 30000;
        // Example: a check at 0 ms blocks the next one until 30000 ms.
        if (now - prevCheckSurchargeTime >= period && mOrder != null) {
            prevCheckSurchargeTime = now;
            boolean isInsideOfCity = false;
            if (mOrder.city == null || mOrder.city == 1) {
                // The first square containing the point is used, and its surcharge applies only if
                // higher, so the surcharge never decreases.
                for (Square s : SquareHelper.squares) {
                    if (isInside(s.points, location)) {
                        if (s.surcharge > mOrder.getSurcharge()) {
                            mOrder.setSurcharge(s.surcharge);
                        }
                        isInsideOfCity = true;
                        break;
                    }
                }
                if (!isInsideOfCity) {
                    // Outside every square the surcharge is raised to at least 100: 50 becomes 100
                    // while 150 stays.
                    if (mOrder.getSurcharge() < 100) {
                        mOrder.setSurcharge(100);
                    }
                }
                return;
            }
        }
    }

    /**
     * Ray casting on longitude and latitude: it counts how many polygon edges cross the point's
     * meridian north of it, and an odd count means inside. The polygon must have at least one
     * vertex.
     */
    private boolean isInside(ArrayList<LatLong> polyLoc, LatLong location) {
        boolean isInside = false;

        if (location == null) return isInside;

        // Starting from the last vertex includes the closing edge from the last vertex back to the
        // first.
        LatLong last = polyLoc.get(polyLoc.size() - 1);

        double x = location.longitude;
        for (LatLong ll : polyLoc) {
            double x1 = last.longitude;
            double x2 = ll.longitude;

            double dx = x2 - x1;

            // Edges crossing the antimeridian are unwrapped. Example: from 179 to -179, dx is
            // -358; for a point east of zero, -179 becomes 181 and dx becomes 2.
            if (Math.abs(dx) > 180.0) {
                if (x > 0) {
                    while (x1 < 0) x1 += 360;
                    while (x2 < 0) x2 += 360;
                } else {
                    while (x1 > 0) x1 -= 360;
                    while (x2 > 0) x2 -= 360;
                }
                dx = x2 - x1;
            }

            // The half-open test counts a vertex lying exactly on the meridian once, not twice.
            if ((x1 <= x && x2 > x) || (x1 >= x && x2 < x)) {
                double grad = (ll.latitude - last.latitude) / dx;
                double intersectAtLat = last.latitude + ((x - x1) * grad);

                // Example: square with longitudes 0 to 10 and latitudes 0 to 10, point at 5,5: the
                // bottom edge crosses at latitude 0 and the top at 10; only the top lies north, so
                // one crossing means inside.
                if (intersectAtLat > location.latitude) {
                    isInside = !isInside;
                }
            }
            last = ll;
        }
        return isInside;
    }
}
