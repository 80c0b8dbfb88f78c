/*
 * Keeps two sync values in a private SharedPreferences file: the time of the last sync in epoch
 * milliseconds, and a flag saying whether memory should be cleared. Writes use apply, so they are
 * saved in the background.
 */
package com.solroro.wego.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class SyncUntil {

    /**
     * Name of the preferences file and its two keys; renaming them loses values already saved.
     */
    private static final String SYNC_PREFERENCES = "SYNC_PREFERENCES";
    private static final String SYNC_TIME = "SYNC_TIME";
    private static final String SYNC_CLEAR_MEMORY = "SYNC_CLEAR_MEMORY";

    public static void saveLastSyncTime(Context context) {
        getSyncPreferences(context).edit().putLong(SYNC_TIME, new Date().getTime()).apply();
    }

    /**
     * Before the first save this returns the current time, so the elapsed time then comes out as
     * 0.
     */
    public static long getLastSyncTime(Context context) {
        long nowTimestamp = new Date().getTime();
        return getSyncPreferences(context).getLong(SYNC_TIME, nowTimestamp);
    }

    /**
     * For example, a sync saved 90,000 ms ago gives 90000. The value goes negative if the clock
     * was set back after saving.
     */
    public static long getTimeElapsedSinceLastSyncTime(Context context) {
        long nowTimestamp = new Date().getTime();
        long lastTimestamp = getLastSyncTime(context);
        return (nowTimestamp - lastTimestamp);
    }

    public static void setShouldClearMemory(Context context, boolean state) {
        getSyncPreferences(context).edit().putBoolean(SYNC_CLEAR_MEMORY, state).apply();
    }

    /**
     * False when the flag has not been stored yet.
     */
    public static boolean getShouldClearMemory(Context context) {
        return getSyncPreferences(context).getBoolean(SYNC_CLEAR_MEMORY, false);
    }

    private static SharedPreferences getSyncPreferences(Context context) {
        return context.getSharedPreferences(SYNC_PREFERENCES, Context.MODE_PRIVATE);
    }
}
