package com.google.android.gms.common.api;

import android.content.Context;

/**
 * Stand-in for Google Play Services' client, which can't be had here. Its link to the watches
 * (see Wearable) is always up, so connect has nothing to do.
 */
public class GoogleApiClient {

    public void connect() {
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
