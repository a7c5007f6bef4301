/*
 * Part of the app's socket.io client, replaced here by one that hands on to the served
 * io.socket:socket.io-client: an event's acknowledgement.
 */
package taxi.city.citytaxidriver.io.socket;

public interface IOAcknowledge {
    void ack(Object... args);
}
