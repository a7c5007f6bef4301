/*
 * A callback with one entry point for each outcome of a yes-or-no choice.
 */
package taxi.city.citytaxidriver.interfaces;

public interface ConfirmCallback {
    void confirm();

    void cancel();
}
