package com.google.android.gms.common.api;

import android.content.Context;

/**
 * Stand-in for Google Play Services' client, which can't be had here. Its link to the watches
 * (see Wearable) is always up, so connect and disconnect only mark the client as held or released.
 */
public class GoogleApiClient {
    private boolean connected;

    /**
     * Sets connected at once, unlike Play Services, where connecting is asynchronous.
     */
    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
