/*
 * Keeps driver state for the whole process in one lazily built instance: the user, the auth token,
 * the current order, the last position and the incoming orders. The user is saved as Gson JSON in
 * the "global" preferences and read back on construction. The current order goes through
 * OrderModel's own store, so both survive a process restart. The token, the position and the order
 * list live in memory only. The no-argument getInstance() needs App.getContext() to be ready on
 * first use.
 */
package taxi.city.citytaxidriver.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.mapsforge.core.model.LatLong;

import taxi.city.citytaxidriver.App;
import taxi.city.citytaxidriver.db.models.OrderModel;

/**
 * State shared by the screens and the services. The user and the current order are stored, so a
 * service restarted in a new process finds them again.
 */
public class GlobalSingleton {

    private static final String PREFERENCES = "global";
    private static final String KEY_USER = "user";
    private static GlobalSingleton instance;

    private final SharedPreferences preferences;
    private String token;
    private User currentUser;
    private OrderModel currentOrderModel;
    /**
     * Tells "not loaded yet" apart from "loaded and null", so a missing stored order is read once
     * and not on every get.
     */
    private boolean orderModelLoaded;
    private LatLong curPosition;
    private boolean isSocketConnected;
    public ArrayList<OrderModel> newOrders = new ArrayList<>();

    private GlobalSingleton(Context context) {
        // The application context is taken, so this process-long instance holds no Activity.
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // When nothing is stored the string is null, and Gson turns it into a null user.
        currentUser = new Gson().fromJson(preferences.getString(KEY_USER, null), User.class);
    }

    public static synchronized GlobalSingleton getInstance(Context context) {
        if (instance == null) {
            instance = new GlobalSingleton(context);
        }
        return instance;
    }

    public static GlobalSingleton getInstance() {
        return getInstance(App.getContext());
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(User user) {
        currentUser = user;
        // A null user writes a null string, which SharedPreferences treats as removing the key.
        // apply() does the disk write in the background.
        preferences.edit().putString(KEY_USER, user == null ? null : new Gson().toJson(user)).apply();
    }

    public City getCurrentCity() {
        return currentUser == null ? null : currentUser.getCity();
    }

    public synchronized OrderModel getCurrentOrderModel() {
        // The first caller under the lock reads OrderModel.getStored(); later callers get the
        // cached value, even when it is null.
        if (!orderModelLoaded) {
            currentOrderModel = OrderModel.getStored();
            orderModelLoaded = true;
        }
        return currentOrderModel;
    }

    public synchronized void setCurrentOrderModel(OrderModel orderModel) {
        currentOrderModel = orderModel;
        // Marks the order as loaded, so a later get keeps this value instead of reloading it from
        // storage.
        orderModelLoaded = true;
        OrderModel.store(orderModel);
    }

    public LatLong getCurPosition() {
        return curPosition;
    }

    public void setCurPosition(LatLong curPosition) {
        this.curPosition = curPosition;
    }

    public void setIsSocketConnected(boolean isSocketConnected) {
        this.isSocketConnected = isSocketConnected;
    }
}
