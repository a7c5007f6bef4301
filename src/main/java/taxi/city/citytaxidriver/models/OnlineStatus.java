/*
 * Driver presence states. There is no toString override, so each one is stored by its enum name.
 */
package taxi.city.citytaxidriver.models;

public enum OnlineStatus {
    ONLINE, OFFLINE, EXITED
}
