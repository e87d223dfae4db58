package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play Services' result callback (see GoogleApiClient).
 */
public interface ResultCallback<R> {
    void onResult(R result);
}
