/*
 * One route leg read by Gson. Each end is a lat/lng pair that is turned into a mapsforge LatLong
 * on demand.
 */
package taxi.city.citytaxidriver.models.routing;

import com.google.gson.annotations.SerializedName;

import org.mapsforge.core.model.LatLong;

public class Step {
    @SerializedName("start_location")
    public Position startLocation;
    @SerializedName("end_location")
    public Position endLocation;

    public static class Position {
        /**
         * Both values are 0.0 when they are absent from the JSON.
         */
        public double lat;
        public double lng;

        public LatLong toLatLong() {
            return new LatLong(lat, lng);
        }
    }
}
