package io.socket;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Stand-in for the chat socket client library, which is not served. It keeps the calls the app
 * makes (connect with a callback, emit, isConnected, disconnect) and carries them over a
 * WebSocket to the chat server at the given http(s) URL: each frame is a JSON object
 * {"event": name, "args": [...]} in both directions. Callbacks arrive on the socket's own thread.
 */
public class SocketIO {

    private final URI uri;
    private WebSocketClient client;

    public SocketIO(String url) throws MalformedURLException {
        URL parsed = new URL(url);
        try {
            uri = new URI(parsed.getProtocol().equals("https") ? "wss" : "ws", null, parsed.getHost(),
                    parsed.getPort(), parsed.getPath().isEmpty() ? "/" : parsed.getPath(), null, null);
        } catch (URISyntaxException e) {
            throw new MalformedURLException(e.getMessage());
        }
    }

    public void connect(final SocketIOCallback callback) {
        final Acknowledge ack = args -> { };
        client = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                callback.onConnect();
            }

            @Override
            public void onMessage(String frame) {
                try {
                    JSONObject packet = new JSONObject(frame);
                    JSONArray array = packet.optJSONArray("args");
                    Object[] args = new Object[array == null ? 0 : array.length()];
                    for (int i = 0; i < args.length; i++) {
                        args[i] = array.get(i);
                    }
                    callback.on(packet.getString("event"), ack, args);
                } catch (JSONException e) {
                    callback.onMessage(frame, ack);
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                callback.onDisconnect();
            }

            @Override
            public void onError(Exception e) {
                callback.onError(new SocketIOException(String.valueOf(e.getMessage()), e));
            }
        };
        client.connect();
    }

    public boolean isConnected() {
        return client != null && client.isOpen();
    }

    public void disconnect() {
        if (client != null) {
            client.close();
        }
    }

    /** Sends an event with its arguments; nothing is sent while not connected. */
    public void emit(String event, Object... args) {
        if (!isConnected()) {
            return;
        }
        JSONArray array = new JSONArray();
        for (Object arg : args) {
            array.put(arg);
        }
        try {
            client.send(new JSONObject().put("event", event).put("args", array).toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
