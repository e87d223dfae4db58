package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play Services' pending result (see GoogleApiClient): the stand-in's calls
 * finish at once, so the result is here when it is made.
 */
public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        // Calls inline; Play Services posts to the main thread.
        callback.onResult(result);
    }
}
