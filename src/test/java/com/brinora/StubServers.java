package com.brinora;

import com.brinora.config.Constants;
import com.brinora.stubs.ApiStubServer;
import com.brinora.stubs.ChatRelayServer;

import java.io.IOException;

/** Starts the stand-in servers on this machine and points the app's URL settings at them. */
public final class StubServers {

    private StubServers() {
    }

    public static ApiStubServer startApi() throws IOException {
        ApiStubServer api = new ApiStubServer();
        api.start();
        Constants.SERVER_URL = api.url() + "api/";
        Constants.SERVER_URL_SSL = api.url() + "ssl/api/";
        Constants.SERVER_URL_IMG = api.url() + "img/api/";
        Constants.WEB_URL = api.url() + "m/";
        Constants.WEB_URL_SSL = api.url() + "m/";
        Constants.PAYMENT_WEB_URL = api.url();
        return api;
    }

    public static ChatRelayServer startChat() throws InterruptedException {
        ChatRelayServer chat = new ChatRelayServer();
        chat.start();
        Constants.CHAT_SERVER_URL = chat.url();
        return chat;
    }
}
