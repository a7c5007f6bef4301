/*
 * Wraps a bound connection to TrackerService so callers can hand over the active order and read
 * the order and travelled distance through its MyBinder. startup binds, and the two-argument form
 * also starts the service and passes an order once the binder arrives. The accessors forward to
 * the binder only while mBound is true; otherwise they log and return null or 0. shutdown unbinds
 * and resets the fields so a later startup binds afresh. Binder calls and bind state changes are
 * made under mStartLock.
 */
package taxi.city.citytaxidriver.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import taxi.city.citytaxidriver.db.models.OrderModel;
import taxi.city.citytaxidriver.models.OrderStatus;

public class TrackerServiceManager {
    private static final String TAG = "TrackerServiceManager";

    /**
     * Valid only while mBound is true.
     */
    private TrackerService.MyBinder mMyBinder;
    private ServiceConnection mServiceConnection;
    /**
     * Also taken in onServiceConnected, which runs on the main thread, so a caller blocks while a
     * connection is being recorded.
     */
    public final Object mStartLock = new Object();
    /**
     * Set true only in onServiceConnected. Between bindService and that callback, accessor calls
     * are dropped with a log line.
     */
    private boolean mBound = false;

    public TrackerServiceManager() { }

    /**
     * Starts the service without binding, so it keeps running independently of any binding.
     */
    public TrackerServiceManager(Context ctx) {

        Intent intent = new Intent(ctx, TrackerService.class);
        ctx.startService(intent);
    }

    /**
     * While unbound the order is lost apart from a log line; startup(ctx, order) instead delivers
     * it once the connection arrives.
     */
    public void setOrder(OrderModel order) {
        synchronized (mStartLock) {
            if( mBound ) {
                try {
                    mMyBinder.setOrder(order);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    Log.e(TAG, "Could not start logging", e);
                }
            } else {
                Log.e(TAG, "Failed to start logging, prehaps the service disapearded?)");
            }
        }
    }

    /**
     * Returns null when unbound or when the binder call throws.
     */
    public OrderModel getOrder() {
        synchronized (mStartLock) {
            OrderModel order = null;
            try {
                if (mBound) {
                    order = mMyBinder.getOrder();
                } else {
                    Log.w(TAG, "Remote interface to logging service not found. Started: " + mBound );
                }
            } catch (Exception e) {
                Log.e(TAG, "Could getLastLocation TrackerService.", e);
            }
            return order;
        }
    }

    /**
     * Same pattern as setOrder: forwarded only while bound, and failures are only logged.
     */
    public void setOrderStatus(OrderStatus status) {
        synchronized (mStartLock) {
            if( mBound ) {
                try {
                    mMyBinder.setOrderStatus(status);
                } catch (Exception e) {
                    Log.e(TAG, "Could not start logging", e);
                }
            } else {
                Log.e(TAG, "Failed to start logging, prehaps the service disapearded?)");
            }
        }
    }

    /**
     * Forwarded only while bound; otherwise the flag is not delivered.
     */
    public void setFinishing(boolean status) {
        synchronized (mStartLock) {
            if (mBound) {
                try {
                    mMyBinder.setFinishing(status);
                } catch (Exception e) {
                    Log.e(TAG, "Could not setFinishing", e);
                }
            } else {
                Log.e(TAG, "Failed to setFinishing, prehaps the service disapearded?)");
            }
        }
    }

    /**
     * Returns 0 when unbound or on failure, which callers cannot tell apart from a real zero
     * distance.
     */
    public double getDistance() {
        synchronized (mStartLock) {
            double distance = 0;
            try {
                if (mBound) {
                    distance = mMyBinder.getDistance();
                } else {
                    Log.w(TAG, "Remote interface to logging service not found. Started: " + mBound );
                }
            } catch (Exception e) {
                Log.e(TAG, "Could getDistance TrackerService.", e);
            }
            return distance;
        }
    }

    /**
     * A second call before the connection arrives replaces the earlier connection after unbinding
     * it. BIND_AUTO_CREATE creates the service if it is not running.
     */
    public void startup(final Context ctx) {
        synchronized (mStartLock) {
            if( !mBound ) {
                // a connection still waiting for the service is released, not lost
                if (mServiceConnection != null) ctx.unbindService(mServiceConnection);
                mServiceConnection = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        synchronized (mStartLock) {
                            mMyBinder = (TrackerService.MyBinder) service;
                            mBound = true;
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        // The binder reference is kept, but the cleared flag stops the accessors
                        // from using it, and the next startup binds again.
                        mBound = false;
                    }
                };

                Intent serviceIntent = new Intent(ctx, TrackerService.class);
                ctx.bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
            } else {
                Log.w(TAG, "Attempting to connect whilst already connected");
            }
        }
    }

    /**
     * While already bound, the order is passed at once; otherwise it is passed from
     * onServiceConnected.
     */
    public void startup(final Context ctx, final OrderModel orderModel) {
        // Started again for each order: a service that ended its last order stopped itself.
        ctx.startService(new Intent(ctx, TrackerService.class));
        synchronized (mStartLock) {
            if( !mBound ) {
                // a connection still waiting for the service is released, not lost
                if (mServiceConnection != null) ctx.unbindService(mServiceConnection);
                mServiceConnection = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        synchronized (mStartLock) {
                            mMyBinder = (TrackerService.MyBinder) service;
                            mBound = true;
                            // Runs inside the same lock; Java monitors are reentrant, so
                            // setOrder's own synchronized block does not block.
                            setOrder(orderModel);
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        mBound = false;
                    }
                };

                Intent serviceIntent = new Intent(ctx, TrackerService.class);
                ctx.bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
            } else {
                setOrder(orderModel);
                Log.w(TAG, "Attempting to connect whilst already connected");
            }
        }
    }

    public void shutdown(final Context ctx) {
        synchronized (mStartLock) {
            try {
                // A connection is unbound even before it connects. Failures are logged, not thrown.
                if(mServiceConnection != null) {
                    ctx.unbindService(mServiceConnection);
                    // Reached only if unbindService returned; if it throws, the fields keep their
                    // values and the exception is logged below.
                    mMyBinder = null;
                    mServiceConnection = null;
                    mBound = false;
                }
            } catch (Exception e) {
                Log.w(TAG, "Failed to unbind a service, prehaps the service disapearded?)", e);
            }
        }
    }
}
