/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix;

import android.util.Log;

public final class UaLog {

    private static final String TAG = "Ua";
    private static volatile boolean sDebug;

    private UaLog() {
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    /**
     * Logged only when the client was built with debug set.
     */
    public static void debug(String message) {
        if (sDebug) Log.d(TAG, message);
    }

    public static void error(String message, Throwable t) {
        Log.e(TAG, message, t);
    }
}
