package com.brinora;

import com.brinora.config.Constants;
import com.brinora.stubs.ApiStubServer;
import com.brinora.stubs.ChatRelayServer;
import com.brinora.ui.activities.ChatScreen;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/** Starts the stand-in servers on this machine and points the app's URL settings at them. */
public final class StubServers {

    private static ChatRelayServer chat;

    private StubServers() {
    }

    /** Starts the API stand-in and, since the home screen goes online on the chat server, the chat relay. */
    public static ApiStubServer startApi() throws Exception {
        ApiStubServer api = new ApiStubServer();
        api.start();
        Constants.SERVER_URL = api.url() + "api/";
        Constants.SERVER_URL_SSL = api.url() + "ssl/api/";
        Constants.SERVER_URL_IMG = api.url() + "img/api/";
        Constants.WEB_URL = api.url() + "m/";
        Constants.WEB_URL_SSL = api.url() + "m/";
        Constants.PAYMENT_WEB_URL = api.url();
        Constants.CONTACT_US_URL = api.url() + "app_contact.html";
        startChat();
        return api;
    }

    /** The page a stand-in serves at the URL. */
    public static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The chat relay that startApi started. */
    public static ChatRelayServer chat() {
        return chat;
    }

    /**
     * Ends what an earlier run left in this JVM as a fresh app start would (the presence loop and
     * the chat singleton that runs it, bound to that run's server, its socket and relay, the
     * new-chat senders), then starts a relay.
     */
    private static void startChat() throws Exception {
        ChatScreen.getInstance().closeChat();
        Field single = ChatScreen.class.getDeclaredField("chatScreen");
        single.setAccessible(true);
        single.set(null, null);
        if (Constants.mSocket != null) Constants.mSocket.disconnect();
        Constants.mSocket = null;
        Constants.msgCountArray.clear();
        if (chat != null) chat.stop();
        chat = new ChatRelayServer();
        chat.start();
        Constants.CHAT_SERVER_URL = chat.url();
    }
}
