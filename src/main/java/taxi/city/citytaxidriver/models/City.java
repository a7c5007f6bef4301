/*
 * A city as read from JSON. Its centre stays as text, and getPosition parses it anew on each call,
 * giving null when the text can't be read.
 */
package taxi.city.citytaxidriver.models;

import org.mapsforge.core.model.LatLong;

import taxi.city.citytaxidriver.utils.Helper;

public class City {
    public int id;
    public String slug;
    /** "lat,lng" of the city centre */
    public String position;

    public LatLong getPosition() {
        return Helper.getLatLong(position);
    }
}
