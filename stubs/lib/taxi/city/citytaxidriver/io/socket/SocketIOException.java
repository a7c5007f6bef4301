/*
 * Part of the app's socket.io client, replaced here by one that hands on to the served
 * io.socket:socket.io-client: a connection error.
 */
package taxi.city.citytaxidriver.io.socket;

public class SocketIOException extends Exception {
    public SocketIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
