package io.socket;

import org.json.JSONObject;

/** Stand-in for the chat socket library's callback: what the chat connection reports. */
public interface SocketIOCallback {
    void onMessage(JSONObject json, Acknowledge ack);

    void onMessage(String data, Acknowledge ack);

    void onError(SocketIOException socketIOException);

    void onDisconnect();

    void onConnect();

    void on(String event, Acknowledge ack, Object... args);
}
