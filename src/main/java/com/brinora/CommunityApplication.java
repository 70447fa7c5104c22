package com.brinora;

import android.app.Application;
import android.content.Context;

/**
 * The application object. Its instance is kept so that classes without a Context of their own
 * (Constants' static set-up, the chat screen) can reach resources and the application context.
 */
public class CommunityApplication extends Application {

    private static CommunityApplication instance;

    @Override
    public void onCreate() {
        // Set before anything reads Constants, whose static block reads resources through it.
        instance = this;
        super.onCreate();
    }

    public static CommunityApplication getInstance() {
        return instance;
    }

    public Context getContext() {
        return getApplicationContext();
    }
}
