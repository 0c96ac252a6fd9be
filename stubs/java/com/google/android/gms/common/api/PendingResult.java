/* Stand-in for Google Play services' location settings check (it needs the Play services app): it answers from
 * the device's own GPS provider state, and its resolution opens the system's location settings screen. */
package com.google.android.gms.common.api;

/** The stand-in's result is known when it is made, so the callback runs at once. */
public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
