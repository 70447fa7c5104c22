package com.brinora.utils;

import android.util.Log;

import org.json.JSONObject;

/** Records failures of the chat module in the log, with the server event that caused them. */
public class ExceptionTrack {

    private static final String TAG = "ChatException";
    private static ExceptionTrack instance;

    public static synchronized ExceptionTrack getInstance() {
        if (instance == null) {
            instance = new ExceptionTrack();
        }
        return instance;
    }

    public void TrackChatCatch(Exception e) {
        Log.w(TAG, String.valueOf(e), e);
    }

    public void TrackChatResponseCatch(Exception e, JSONObject payload) {
        Log.w(TAG, e + " on " + payload, e);
    }
}
