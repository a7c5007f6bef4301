/*
 * Order statuses, mapped in both directions to the server's lowercase words.
 */
package taxi.city.citytaxidriver.models;

import com.google.gson.annotations.SerializedName;

/**
 * Order statuses; toString() gives the server's word.
 */
public enum OrderStatus {
    @SerializedName("new") NEW("new"),
    @SerializedName("accepted") ACCEPTED("accepted"),
    @SerializedName("waiting") WAITING("waiting"),
    @SerializedName("ontheway") ONTHEWAY("ontheway"),
    @SerializedName("pending") PENDING("pending"),
    @SerializedName("finished") FINISHED("finished"),
    @SerializedName("canceled") CANCELED("canceled"),
    @SerializedName("sos") SOS("sos");

    private final String value;

    OrderStatus(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
