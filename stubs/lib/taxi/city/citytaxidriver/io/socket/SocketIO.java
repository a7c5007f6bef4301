/*
 * Part of the app's socket.io client, replaced here by one that hands on to the served
 * io.socket:socket.io-client 1.0.2. Extra headers go with every request of the connection, and
 * each named event reaches IOCallback.on with its JSON arguments.
 */
package taxi.city.citytaxidriver.io.socket;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.socket.client.IO;
import io.socket.client.Manager;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.Transport;
import io.socket.parser.Packet;
import io.socket.parser.Parser;

public class SocketIO {

    private final URI mUri;
    private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();
    private Socket mSocket;

    public SocketIO(String url) throws MalformedURLException {
        try {
            mUri = new URI(url);
        } catch (URISyntaxException e) {
            throw new MalformedURLException(e.getMessage());
        }
    }

    public void addHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    public void connect(final IOCallback callback) {
        IO.Options options = new IO.Options();
        options.forceNew = true;
        // Reconnection is off, so after a drop the callback gets onDisconnect and the link stays
        // down until connect() is called again.
        options.reconnection = false;
        mSocket = IO.socket(mUri, options);
        Manager manager = mSocket.io();
        // Each transport the manager opens copies the added headers into its request headers, for
        // polling requests and the websocket handshake alike, replacing any header of the same
        // name.
        manager.on(Manager.EVENT_TRANSPORT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                ((Transport) args[0]).on(Transport.EVENT_REQUEST_HEADERS, new Emitter.Listener() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void call(Object... args) {
                        Map<String, List<String>> headers = (Map<String, List<String>>) args[0];
                        for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                            List<String> values = new ArrayList<String>();
                            values.add(header.getValue());
                            headers.put(header.getKey(), values);
                        }
                    }
                });
            }
        });
        manager.on(Manager.EVENT_PACKET, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Packet<?> packet = (Packet<?>) args[0];
                if (packet.type != Parser.EVENT || !(packet.data instanceof JSONArray)) {
                    return;
                }
                JSONArray data = (JSONArray) packet.data;
                try {
                    Object[] eventArgs = new Object[data.length() - 1];
                    for (int i = 1; i < data.length(); i++) {
                        eventArgs[i - 1] = data.get(i);
                    }
                    // The ack passed on is always null here, so an event the server sends
                    // expecting an acknowledgement is never answered.
                    callback.on(data.getString(0), null, eventArgs);
                } catch (JSONException e) {
                    callback.onError(new SocketIOException("bad event", e));
                }
            }
        });
        mSocket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                callback.onConnect();
            }
        });
        mSocket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                callback.onDisconnect();
            }
        });
        mSocket.on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Object error = args.length > 0 ? args[0] : null;
                callback.onError(new SocketIOException(String.valueOf(error),
                        error instanceof Throwable ? (Throwable) error : null));
            }
        });
        mSocket.on(Socket.EVENT_MESSAGE, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (args.length > 0 && args[0] instanceof JSONObject) {
                    callback.onMessage((JSONObject) args[0], null);
                } else if (args.length > 0) {
                    callback.onMessage(String.valueOf(args[0]), null);
                }
            }
        });
        mSocket.connect();
    }

    public boolean isConnected() {
        return mSocket != null && mSocket.connected();
    }

    public void disconnect() {
        if (mSocket != null) {
            mSocket.disconnect();
        }
    }
}
