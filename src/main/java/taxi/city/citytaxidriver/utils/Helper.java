/*
 * Small static helpers. They parse numbers and "lat,lng" strings, measure the distance between
 * points and format it for display, and look up the current user and the SOS flag in stored state.
 */
package taxi.city.citytaxidriver.utils;

import android.content.Context;
import android.location.Location;

import java.util.Locale;

import org.mapsforge.core.model.LatLong;

import taxi.city.citytaxidriver.models.GlobalSingleton;
import taxi.city.citytaxidriver.models.User;

public class Helper {

    private static final String PREFERENCES = "sos";
    private static final String KEY_SOS_ACTIVE = "sos_active";

    /** 0 for null or a string that is not a whole number */
    public static Long getLongFromString(String value) {
        try {
            // trim() on null throws, and the catch turns that and any parse error into 0. For
            // example, " 12 " gives 12 and "1.5" gives 0.
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    /** "lat,lng" */
    public static String getFormattedLatLng(LatLong latLong) {
        // Uses Double's text form, so 42.8791 and 74.6042 give "42.8791,74.6042". A null point
        // throws.
        return latLong.latitude + "," + latLong.longitude;
    }

    /** The point of a "lat,lng" string, null when it can't be read. */
    public static LatLong getLatLong(String value) {
        if (value == null) {
            return null;
        }
        // split drops trailing empty parts, so "42.88," has one part and gives null. "1,2,3" has
        // three parts and also gives null.
        String[] parts = value.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            // NumberFormatException is an IllegalArgumentException, so a bad number such as
            // "a,74.6" returns null.
            return new LatLong(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** metres under 1 km, else km with one decimal */
    public static String getFormattedDistance(double metres) {
        if (metres < 1000) {
            // Locale.US keeps "." as the decimal separator. For example, 850.4 gives "850 м" and
            // 1940 gives "1.9 км".
            return String.format(Locale.US, "%d м", Math.round(metres));
        }
        return String.format(Locale.US, "%.1f км", metres / 1000);
    }

    /** metres between two points */
    public static double distanceTo(LatLong from, LatLong to) {
        float[] result = new float[1];
        // Android fills result[0] with the distance in metres as a float.
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, result);
        return result[0];
    }

    public static User getUser() {
        return GlobalSingleton.getInstance().getCurrentUser();
    }

    public static boolean isSosActive(Context context) {
        // false until something writes the flag to the "sos" preferences.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(KEY_SOS_ACTIVE, false);
    }
}
