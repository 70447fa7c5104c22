package com.google.android.gms.common.api;

import android.content.Context;

/**
 * Stand-in for Play services' API client. The stand-in location clients need no connection, so
 * connect has nothing to do.
 */
public class GoogleApiClient {

    public void connect() {
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
