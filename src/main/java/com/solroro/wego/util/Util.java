/*
 * Small helpers: an SDK level check, a label for sleep-state constants, and unsigned byte
 * decoding. Sleep constants come through the implemented constant interfaces.
 */
package com.solroro.wego.util;

import android.os.Build;

import com.solroro.wego.constants.ActivityConstants;
import com.solroro.wego.constants.DeviceConstants;
import com.solroro.wego.constants.IntentConstants;

public class Util implements IntentConstants, ActivityConstants, DeviceConstants {
    public static boolean supportsVersion(int version) {
        // True when the running device's API level is at least the given version.
        return version <= Build.VERSION.SDK_INT;
    }

    public static String sleepStringFromType(int type) {
        switch (type) {
            case SLEEP_AWAKE: return "Awake";
            case SLEEP_LIGHT: return "Light";
            case SLEEP_DEEP: return "Deep";
            // Any value other than the three sleep states is shown as "None".
            default: return "None";
        }
    }

    /**
     * Masking drops sign extension, so byte -1 gives 255 and not -1.
     */
    public static int fromByte(byte b) {
        return b & 0xFF;
    }
    // Combines the bytes as an unsigned little-endian value
    public static int sumFromBytes(byte ... bytes) {
        int val = 0;
        int index = 0;

        for (byte b : bytes) {
            int current = b&0xFF;
            // Byte i is shifted by 8*i bits; {0x34, 0x12} gives 0x1234 = 4660.
            current <<= (8*index);
            val += current;
            index++;
        }

        return val;
    }
}
