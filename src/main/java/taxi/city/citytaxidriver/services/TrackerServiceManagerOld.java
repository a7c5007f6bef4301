/*
 * Wraps the TrackerService binder so app code can pass it an order and status, toggle server
 * sending and finishing, control logging, and read back location, logging state and distance. The
 * constructor starts the service, startup binds to it and shutdown unbinds. Until a connect
 * callback arrives, every forwarding method takes its not-bound branch. The public methods and the
 * connect callbacks synchronize on mStartLock, which guards mBound, mMyBinder and
 * mServiceConnection. Getters fall back to fixed defaults when unbound or when the binder throws.
 */
package taxi.city.citytaxidriver.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.IBinder;
import android.util.Log;

import taxi.city.citytaxidriver.db.models.OrderModel;
import taxi.city.citytaxidriver.models.OrderStatus;

/**
 * Client-side wrapper around TrackerService. Every call is forwarded to the service binder only
 * while bound. Otherwise it is logged and dropped, so callers never get an exception from a
 * missing service.
 */
public class TrackerServiceManagerOld {
    private static final String TAG = "TrackerServiceManagerOld";
    /**
     * Guards mBound, mMyBinder and mServiceConnection across caller threads and the connect
     * callbacks. Java monitors are reentrant, so code already holding it can still call setOrder.
     * Because it is public, code outside the class can also lock on it.
     */
    public final Object mStartLock = new Object();

    /**
     * Set only in onServiceConnected and cleared in shutdown. It is read only after mBound has
     * been checked.
     */
    private TrackerService.MyBinder mMyBinder;
    private ServiceConnection mServiceConnection;
    /**
     * True from onServiceConnected until onServiceDisconnected or shutdown. This flag, not a null
     * check on mMyBinder, decides whether calls are forwarded.
     */
    private boolean mBound = false;

    public TrackerServiceManagerOld(Context context) {
        //keep service working indefinitely
        Intent intent = new Intent(context, TrackerService.class);
        // Only starts the service. No binding happens here, so startup must run before any
        // forwarding call can reach the binder.
        context.startService(intent);
    }

    public void setOrder(OrderModel order) {
        synchronized (mStartLock) {
            if (mBound) {
                try {
                    // Exceptions from the binder are caught and logged, so a failing call leaves
                    // the order unset and the caller is not told.
                    mMyBinder.setOrder(order);
                } catch (Exception e) {
                    Log.e(TAG, "Could not start logging", e);
                }
            } else {
                Log.e(TAG,
                        "Failed to start logging, prehaps the service disapearded?)");
            }
        }
    }

    /**
     * Returns null both when unbound and when the binder throws, so a null result does not show
     * which of the two happened.
     */
    public OrderModel getOrder(){
        synchronized (mStartLock) {
            OrderModel order = null;
            try {
                if (mBound) {
                    order = mMyBinder.getOrder();
                } else {
                    Log.w(TAG, "Remote interface to logging service not found. Started: "
                            + mBound);
                }
            } catch (Exception e) {
                Log.e(TAG, "Could getLastLocation TrackerService.", e);
            }

            return order;
        }
    }

    public void setOrderStatus(OrderStatus status) {
        synchronized (mStartLock) {
            if (mBound) {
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

    public void setCanSendToServer(boolean status) {
        synchronized (mStartLock) {
            if (mBound) {
                try {
                    mMyBinder.setCanSendToServer(status);
                } catch (Exception e) {
                    Log.e(TAG, "Could not setCanSendToServer", e);
                }
            } else {
                Log.e(TAG, "Failed to setCanSendToServer, prehaps the service disapearded?)");
            }
        }
    }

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
     * Works like the one-argument overload. When unbound, or when the call throws, the callback is
     * never handed to the service.
     */
    public void setOrderStatus(OrderStatus status,TrackerService.SendToServerCallback callback) {
        synchronized (mStartLock) {
            if (mBound) {
                try {
                    mMyBinder.setOrderStatus(status,callback);
                } catch (Exception e) {
                    Log.e(TAG, "Could not start logging", e);
                }
            } else {
                Log.e(TAG, "Failed to start logging, prehaps the service disapearded?)");
            }
        }
    }

    public void startLogging() {
        synchronized (mStartLock) {
            if (mBound) {
                try {
                    mMyBinder.startLogging();
                } catch (Exception e) {
                    Log.e(TAG, "Could not start logging", e);
                }
            } else {
                Log.e(TAG, "Failed to start logging, prehaps the service disapearded?)");
            }
        }
    }

    public void pauseLogging() {
        synchronized (mStartLock) {
            if (mBound) {
                try {
                    mMyBinder.pauseLogging();
                } catch (Exception e) {
                    Log.e(TAG, "Could not pause logging", e);
                }
            } else {
                Log.e(TAG, "Failed to pause logging, prehaps the service disapearded?)");
            }
        }
    }

    public void resumeLogging() {
        synchronized (mStartLock) {
            if (mBound) {
                try {
                    mMyBinder.resumeLogging();
                } catch (Exception e) {
                    Log.e(TAG, "Could not resume logging", e);
                }
            } else {
                Log.e(TAG, "Failed to resume logging, prehaps the service disapearded?)");
            }
        }
    }

    public void stopLogging() {
        synchronized (mStartLock) {
            if (mBound) {
                try {
                    mMyBinder.stopLogging();
                } catch (Exception e) {
                    Log.e(TAG, "Could not resume logging", e);
                }
            } else {
                Log.e(TAG, "Failed to resume logging, prehaps the service disapearded?)");
            }
        }
    }

    public Location getLastLocation() {
        synchronized (mStartLock) {
            // Null can mean unbound, a failed call, or a null returned by the service itself.
            Location lastWaypoint = null;
            try {
                if (mBound) {
                    lastWaypoint = mMyBinder.getLastLocation();
                } else {
                    Log.w(TAG, "Remote interface to logging service not found. Started: "
                            + mBound);
                }
            } catch (Exception e) {
                Log.e(TAG, "Could getLastLocation TrackerService.", e);
            }

            return lastWaypoint;
        }
    }

    public int getLoggingState() {
        synchronized (mStartLock) {
            // -1 is the fallback when unbound or when the binder call fails.
            int logging = -1;
            try {
                if (mBound) {
                    logging = mMyBinder.getLoggingState();
                } else {
                    Log.w(TAG, "Remote interface to logging service not found. Started: "
                            + mBound);
                }
            } catch (Exception e) {
                Log.e(TAG, "Could getLoggingState TrackerService.", e);
            }

            return logging;
        }
    }

    public double getDistance() {
        synchronized (mStartLock) {
            // 0 is the fallback, so an unbound manager reports the same value as a trip that has
            // covered no distance.
            double distance = 0;
            try {
                if (mBound) {
                    distance = mMyBinder.getDistance();
                } else {
                    Log.w(TAG, "Remote interface to logging service not found. Started: "
                            + mBound);
                }
            } catch (Exception e) {
                Log.e(TAG, "Could getDistance TrackerService.", e);
            }

            return distance;
        }
    }

    /**
     * Binding is asynchronous. Forwarding calls made before the connect callback runs are dropped,
     * because mBound is still false.
     */
    public void startup(Context context) {
        synchronized (mStartLock) {
            if (!mBound) {
                // a connection still waiting for the service is released, not lost
                if (mServiceConnection != null) context.unbindService(mServiceConnection);
                mServiceConnection = new ServiceConnection() {
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        synchronized (mStartLock) {
                            // The cast requires the service to run in this process and return its
                            // MyBinder from onBind. A remote binder proxy would make it throw
                            // ClassCastException inside this callback.
                            mMyBinder = (TrackerService.MyBinder) service;
                            mBound = true;
                        }
                    }

                    public void onServiceDisconnected(ComponentName name) {
                        // Only the flag is cleared, and mMyBinder keeps its old reference but goes
                        // unused while mBound is false. The connection stays registered, so
                        // Android may later call onServiceConnected again.
                        mBound = false;
                    }
                };

                Intent intent = new Intent(context, TrackerService.class);
                // BIND_AUTO_CREATE creates the service if it is not running. The call returns
                // before the connection exists, and mBound only becomes true when the callback
                // later runs on the main thread.
                context.bindService(intent, mServiceConnection,
                        Context.BIND_AUTO_CREATE);
            } else {
                // A second startup while bound changes nothing apart from this log line.
                Log.w(TAG, "Attempting to connect whilst already connected");
            }
        }
    }

    /**
     * Use this variant when an order must reach the service. It is applied in the connect
     * callback, so it cannot be dropped by the bind race, or at once when already bound.
     */
    public void startup(Context context, final OrderModel orderModel) {
        synchronized (mStartLock) {
            if (!mBound) {
                // a connection still waiting for the service is released, not lost
                if (mServiceConnection != null) context.unbindService(mServiceConnection);
                mServiceConnection = new ServiceConnection() {
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        synchronized (mStartLock) {
                            mMyBinder = (TrackerService.MyBinder) service;
                            mBound = true;
                            // Runs inside the callback while the lock is held, right after mBound
                            // becomes true, so setOrder takes its forwarding branch.
                            setOrder(orderModel);
                        }
                    }

                    public void onServiceDisconnected(ComponentName name) {
                        mBound = false;
                    }
                };

                Intent intent = new Intent(context, TrackerService.class);
                context.bindService(intent, mServiceConnection,
                        Context.BIND_AUTO_CREATE);
            } else {
                // Already bound, so the order is forwarded at once; the warning below is still
                // logged.
                setOrder(orderModel);
                Log.w(TAG, "Attempting to connect whilst already connected");
            }
        }
    }

    public void shutdown(Context context) {
        synchronized (mStartLock) {
            try {
                // A null connection means startup never ran or shutdown has already run, so
                // repeated shutdown calls do nothing.
                if (mServiceConnection != null) {
                    context.unbindService(mServiceConnection);
                    // These resets come after unbindService, so if that call throws, all three
                    // fields keep their values and the exception is only logged.
                    mMyBinder = null;
                    mServiceConnection = null;
                    mBound = false;
                }
            } catch (Exception e) {
                Log.w(TAG,
                        "Failed to unbind a service, prehaps the service disapearded?)",
                        e);
            }
        }
    }
}
