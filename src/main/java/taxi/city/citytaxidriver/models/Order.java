/*
 * A server order read by Gson from snake_case JSON. The start point stays as text and is parsed on
 * each call.
 */
package taxi.city.citytaxidriver.models;

import com.google.gson.annotations.SerializedName;

import org.mapsforge.core.model.LatLong;

import taxi.city.citytaxidriver.utils.Helper;

/**
 * An order as the server lists it (history, SOS).
 */
public class Order {
    @SerializedName("driver_info")
    private User driver;
    @SerializedName("address_start")
    private String addressStart;
    @SerializedName("address_start_name")
    private String addressStartName;
    @SerializedName("order_time")
    private String orderTime;
    /**
     * Stays 0.0 when the JSON has no total_sum.
     */
    @SerializedName("total_sum")
    private double totalSum;

    public User getDriver() {
        return driver;
    }

    /**
     * Parses "lat,lng" on every call and gives null when the value is absent or can't be read, so
     * callers must check for null.
     */
    public LatLong getStartPointPosition() {
        return Helper.getLatLong(addressStart);
    }

    public String getStartName() {
        return addressStartName;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public double getTotalSum() {
        return totalSum;
    }
}
