/*
 * Reads and writes the driver's id, token and online status in the "session" preferences. Every
 * setter uses apply(), so a new value can be read at once while the disk write happens later.
 */
package taxi.city.citytaxidriver.utils;

import android.content.Context;
import android.content.SharedPreferences;

import taxi.city.citytaxidriver.App;
import taxi.city.citytaxidriver.models.OnlineStatus;

/**
 * The signed-in driver's stored session.
 */
public class SessionHelper {

    private static final String PREFERENCES = "session";
    private final SharedPreferences preferences;

    public SessionHelper() {
        preferences = App.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public int getId() {
        // 0 when no id has been stored.
        return preferences.getInt("id", 0);
    }

    public void setId(int id) {
        preferences.edit().putInt("id", id).apply();
    }

    public String getToken() {
        return preferences.getString("token", null);
    }

    public void setToken(String token) {
        preferences.edit().putString("token", token).apply();
    }

    public String getOnlineStatus() {
        // Returned as text. When nothing is stored it defaults to "EXITED", the enum name.
        return preferences.getString("online_status", OnlineStatus.EXITED.toString());
    }

    public void setOnlineStatus(OnlineStatus status) {
        // A null status throws on toString().
        preferences.edit().putString("online_status", status.toString()).apply();
    }
}
