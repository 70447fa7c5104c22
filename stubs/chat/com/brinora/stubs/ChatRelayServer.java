/*
 * Runs a WebSocket server on the loopback address at a port the system picks, reading and writing
 * event frames. start() blocks until onStart or onError counts the latch down, so url() gives a
 * real port only after it. Every incoming event is handled inside the synchronized handle, and the
 * close callback goes through the synchronized left, so the shared maps and message list are
 * changed under one lock.
 */
package com.brinora.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for the app's chat server (Constants.CHAT_SERVER_URL), which can't be had. A WebSocket
 * relay on 127.0.0.1 at a free port that speaks the frames of the io.socket.SocketIO stand-in
 * ({"event": name, "args": [payload as JSON text]}). It keeps who is online, every message sent,
 * and who blocked whom, and routes the chat events between members: a message reaches its
 * receiver at once or when the receiver next asks for its messages, the sender gets the delivered
 * and read marks, and a blocked member's messages are refused.
 */
public class ChatRelayServer {

    /** Told to a member whose messages the receiver has blocked. */
    public static final String BLOCKED = "Member has blocked you. You cannot chat with the member!";

    /** A message one member sent another. */
    private static class Stored {
        String from, to, message, senttime, msgtime, idat, ridat, sessionname;
        long sent, delivered, read;
        /** The receiver's connection it was pushed to, null while not yet pushed. */
        WebSocket pushedTo;
    }

    private final Map<String, WebSocket> online = new HashMap<>();
    /** Member to the member whose conversation it has open. */
    private final Map<String, String> watching = new HashMap<>();
    private final List<Stored> messages = new ArrayList<>();
    /** Blocker to the members it blocked. */
    private final Map<String, Set<String>> blocks = new HashMap<>();
    private long lastMsgTime;
    private WebSocketServer server;

    public void start() throws InterruptedException {
        CountDownLatch started = new CountDownLatch(1);
        server = new WebSocketServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                left(conn);
            }

            @Override
            public void onMessage(WebSocket conn, String frame) {
                JsonObject packet = JsonParser.parseString(frame).getAsJsonObject();
                JsonArray args = packet.getAsJsonArray("args");
                if (args != null && args.size() > 0) {
                    handle(conn, packet.get("event").getAsString(), JsonParser.parseString(args.get(0).getAsString()).getAsJsonObject());
                }
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
                started.countDown();
            }

            @Override
            public void onStart() {
                started.countDown();
            }
        };
        server.setReuseAddr(true);
        server.start();
        started.await();
    }

    public void stop() throws InterruptedException {
        server.stop(1000);
    }

    /** The relay's address as the app's chat URL setting takes it, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    public synchronized boolean isOnline(String id) {
        return online.containsKey(id);
    }

    public synchronized List<String> blocked(String id) {
        return new ArrayList<>(blocks.getOrDefault(id, Set.of()));
    }

    private synchronized void handle(WebSocket conn, String event, JsonObject p) {
        switch (event) {
            case "login":
                conn.setAttachment(text(p, "id"));
                online.put(text(p, "id"), conn);
                for (Map.Entry<String, String> w : watching.entrySet()) {
                    if (w.getValue().equals(text(p, "id"))) send(w.getKey(), "status", onlineStatus(text(p, "id")));
                }
                break;
            case "receivemsg":
                for (Stored m : messages) {
                    if (m.to.equals(text(p, "id")) && m.pushedTo == null) push(m, conn);
                }
                break;
            case "sendmsg":
                sendMessage(conn, p);
                break;
            case "delivered":
            case "readMsg":
                mark(event, text(p, "id"), text(p, "rid"), text(p, "msgtime"));
                break;
            case "typing":
                JsonObject typing = new JsonObject();
                typing.addProperty("header", "typing");
                typing.addProperty("id", text(p, "id"));
                typing.addProperty("rid", text(p, "rid"));
                typing.addProperty("typing", "1".equals(text(p, "hideshow")) ? "1" : "0");
                send(text(p, "rid"), "typing", typing);
                break;
            case "showmsg":
                showMessages(conn, p);
                break;
            case "banneduser":
                Set<String> blocked = blocks.computeIfAbsent(text(p, "getloginId"), k -> new HashSet<>());
                if ("block".equals(text(p, "bantype"))) {
                    blocked.add(text(p, "matriid"));
                } else {
                    blocked.remove(text(p, "matriid"));
                }
                break;
            default:
                break;
        }
    }

    private void sendMessage(WebSocket conn, JsonObject p) {
        String from = text(p, "id"), to = text(p, "rid");
        if (blocks.getOrDefault(to, Set.of()).contains(from)) {
            JsonObject refused = new JsonObject();
            refused.addProperty("errormsg", BLOCKED);
            refused.addProperty("id", from);
            refused.addProperty("receiverId", to);
            conn.send(frame("error", refused));
            return;
        }
        Stored m = new Stored();
        m.from = from;
        m.to = to;
        m.message = text(p, "message");
        m.senttime = text(p, "senttime");
        m.idat = text(p, "idat");
        m.ridat = text(p, "ridat");
        m.sessionname = text(p, "sessionname");
        lastMsgTime = Math.max(lastMsgTime + 1, System.currentTimeMillis());
        m.msgtime = String.valueOf(lastMsgTime);
        m.sent = lastMsgTime / 1000;
        messages.add(m);
        if (online.containsKey(to)) push(m, online.get(to));
        // only what the member typed (clientEmit) comes back to the sender's screen
        if ("1".equals(text(p, "clientEmit"))) conn.send(frame("message", payload(m)));
    }

    private void push(Stored m, WebSocket conn) {
        m.pushedTo = conn;
        conn.send(frame("message", payload(m)));
    }

    private static JsonObject payload(Stored m) {
        JsonObject o = new JsonObject();
        o.addProperty("header", "send");
        o.addProperty("id", m.from);
        o.addProperty("rid", m.to);
        o.addProperty("message", m.message);
        o.addProperty("senttime", m.senttime);
        o.addProperty("msgtime", m.msgtime);
        o.addProperty("idat", m.idat);
        o.addProperty("ridat", m.ridat);
        o.addProperty("sessionname", m.sessionname);
        return o;
    }

    /** The receiver (id) marks the sender's (rid) message delivered or read, and the sender is told. */
    private void mark(String event, String id, String rid, String msgtime) {
        long now = System.currentTimeMillis() / 1000;
        for (Stored m : messages) {
            if (m.from.equals(rid) && m.to.equals(id) && m.msgtime.compareTo(msgtime) <= 0) {
                if (m.delivered == 0) m.delivered = now;
                if (event.equals("readMsg") && m.read == 0) m.read = now;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("header", event);
        o.addProperty("id", id);
        o.addProperty("rid", rid);
        o.addProperty("msgtime", msgtime);
        send(rid, event, o);
    }

    /** The conversation of id with rid, oldest first, less what this connection was pushed and read on its screen. */
    private void showMessages(WebSocket conn, JsonObject p) {
        String id = text(p, "id"), rid = text(p, "rid");
        watching.put(id, rid);
        JsonArray list = new JsonArray();
        for (Stored m : messages) {
            boolean mine = m.from.equals(id) && m.to.equals(rid);
            if (mine || (m.from.equals(rid) && m.to.equals(id) && (m.pushedTo != conn || m.read == 0))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", m.from + "_" + m.msgtime);
                o.addProperty("self", mine ? "1" : "0");
                o.addProperty("message", m.message);
                o.addProperty("sent", String.valueOf(m.sent));
                o.addProperty("DateDelivered", m.delivered == 0 ? "" : String.valueOf(m.delivered));
                o.addProperty("DateRead", m.read == 0 ? "" : String.valueOf(m.read));
                list.add(o);
            }
        }
        JsonObject history = new JsonObject();
        history.add("messages", list);
        JsonObject o = "1".equals(text(p, "GetOnlineStatus")) ? onlineStatus(rid) : new JsonObject();
        o.add("receivemsg", history);
        o.addProperty("id", id);
        o.addProperty("chatboxid", rid);
        conn.send(frame("history", o));
    }

    private JsonObject onlineStatus(String id) {
        JsonObject o = new JsonObject();
        o.addProperty("OnlineStatus", online.containsKey(id) ? "1" : "0");
        return o;
    }

    private synchronized void left(WebSocket conn) {
        String id = conn.getAttachment();
        if (id != null && online.get(id) == conn) {
            online.remove(id);
            watching.remove(id);
            for (Map.Entry<String, String> w : watching.entrySet()) {
                if (w.getValue().equals(id)) send(w.getKey(), "status", onlineStatus(id));
            }
        }
    }

    private void send(String to, String event, JsonObject payload) {
        WebSocket conn = online.get(to);
        if (conn != null && conn.isOpen()) conn.send(frame(event, payload));
    }

    private static String frame(String event, JsonObject payload) {
        JsonObject packet = new JsonObject();
        packet.addProperty("event", event);
        JsonArray args = new JsonArray();
        args.add(payload.toString());
        packet.add("args", args);
        return packet.toString();
    }

    private static String text(JsonObject p, String key) {
        return p.has(key) && !p.get(key).isJsonNull() ? p.get(key).getAsString() : "";
    }

    public static void main(String[] args) throws Exception {
        ChatRelayServer s = new ChatRelayServer();
        s.start();
        System.out.println("Chat relay stand-in at " + s.url());
    }
}
