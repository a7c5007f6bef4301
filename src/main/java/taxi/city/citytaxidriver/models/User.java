/*
 * The driver's profile as Gson reads it. Its setter keeps the online flag in step with the online
 * status.
 */
package taxi.city.citytaxidriver.models;

import com.google.gson.annotations.SerializedName;

import taxi.city.citytaxidriver.db.models.OrderModel;

public class User {
    private int id;
    private String phone;
    private City city;
    private double balance;
    @SerializedName("is_online")
    private boolean online;
    @SerializedName("online_status")
    private OnlineStatus onlineStatus;

    public int getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public City getCity() {
        return city;
    }

    public boolean isOnline() {
        return online;
    }

    public OnlineStatus getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(OnlineStatus onlineStatus) {
        // ONLINE sets online to true; OFFLINE, EXITED and null all set it to false.
        this.onlineStatus = onlineStatus;
        this.online = onlineStatus == OnlineStatus.ONLINE;
    }

    /**
     * The driver's order in work, as the app last stored it.
     */
    public OrderModel getActiveOrder() {
        // Reads storage on every call and does not use the copy GlobalSingleton caches.
        return OrderModel.getStored();
    }
}
