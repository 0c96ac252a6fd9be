/*
 * Writes error and verbose messages to the Android log under one shared tag.
 */
package com.renridex.helpers;

import android.util.Log;

public class AppLog {
    private static final String TAG = "Driver";

    public static void LOGE(String message) {
        Log.e(TAG, message);
    }

    public static void LOGV(String message) {
        Log.v(TAG, message);
    }
}
