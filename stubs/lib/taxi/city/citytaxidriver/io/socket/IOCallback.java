/*
 * Part of the app's socket.io client, replaced here by one that hands on to the served
 * io.socket:socket.io-client: what a connection reports.
 */
package taxi.city.citytaxidriver.io.socket;

import org.json.JSONObject;

public interface IOCallback {
    void onDisconnect();

    void onConnect();

    void onMessage(String data, IOAcknowledge ack);

    void onMessage(JSONObject json, IOAcknowledge ack);

    void on(String event, IOAcknowledge ack, Object... args);

    void onError(SocketIOException socketIOException);
}
