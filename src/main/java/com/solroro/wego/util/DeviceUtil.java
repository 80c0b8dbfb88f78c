/*
 * Maps an int device type to its display name, string and drawable resource ids, feature icons,
 * recorder type string, sync service class and goal options. Each per-type lookup switches over
 * the same seven constants. All of these lookups except isNewDevice throw RuntimeException for any
 * other value; isNewDevice returns false instead. getAvailableDeviceList builds the name list in a
 * fixed order, and the two position helpers translate between list positions and device ids
 * through DEVICE_ORDER.
 */
package com.solroro.wego.util;

import com.solroro.wego.R;
import com.solroro.wego.constants.DeviceConstants;
import com.solroro.wego.sync.wearable.ClipSyncService;
import com.solroro.wego.sync.wearable.ElitePlusSyncService;
import com.solroro.wego.sync.wearable.HybridSyncService;
import com.solroro.wego.sync.wearable.HybridTwoSyncService;
import com.solroro.wego.sync.wearable.RelayHrSyncService;
import com.solroro.wego.sync.wearable.RelaySyncService;
import com.solroro.wego.sync.wearable.SpotSyncService;

/**
 * Implementing DeviceConstants brings DEVICE_RELAY, DEVICE_ORDER and the other constants into
 * scope unqualified, which the case labels and position helpers rely on.
 */
public class DeviceUtil implements DeviceConstants {

    /**
     * Hard-coded to 7, the number of types each switch handles and the length of
     * getAvailableDeviceList; adding a type means changing this count, every switch and that list
     * together.
     */
    public static int getDeviceCount() {
        return 7;
    }

    /**
     * Returns the upper-case display name, e.g. HYBRID+ for DEVICE_HYBRID_PLUS; these same strings
     * fill getAvailableDeviceList.
     */
    public static String getDeviceName(int type) {
        String name;
        switch (type) {
            case DEVICE_RELAY:
                name = "RELAY";
                break;
            case DEVICE_HYBRID_PLUS:
                name = "HYBRID+";
                break;
            case DEVICE_HYBRID:
                name = "HYBRID";
                break;
            case DEVICE_ELITE_PLUS:
                name = "ELITE+";
                break;
            case DEVICE_CLIP:
                name = "CLIP";
                break;
            case DEVICE_SPOT:
                name = "SPOT";
                break;
            case DEVICE_RELAY_HR:
                name = "RELAY HR";
                break;
            default:
                // A type outside the seven cases throws rather than returning null, so an unknown
                // id fails at its first lookup instead of later, when the name is displayed.
                throw new RuntimeException("Unknown device!");
        }
        return name;
    }

    /**
     * Returns an R.string resource id, not text, so the caller must resolve it through Android
     * resources before showing it.
     */
    public static int getDeviceDescription(int type) {
        int descriptionRes;
        switch (type) {
            case DEVICE_RELAY:
                descriptionRes = R.string.relay_description;
                break;
            case DEVICE_HYBRID_PLUS:
                descriptionRes = R.string.hybrid_plus_description;
                break;
            case DEVICE_HYBRID:
                descriptionRes = R.string.hybrid_description;
                break;
            case DEVICE_ELITE_PLUS:
                descriptionRes = R.string.elite_plus_description;
                break;
            case DEVICE_CLIP:
                descriptionRes = R.string.clip_description;
                break;
            case DEVICE_SPOT:
                descriptionRes = R.string.spot_description;
                break;
            case DEVICE_RELAY_HR:
                descriptionRes = R.string.relay_hr_description;
                break;
            default:
                throw new RuntimeException("Unknown device!");
        }
        return descriptionRes;
    }

    /**
     * Both RELAY models share relay_start_tracking; the other five types all share
     * bluetooth_start_tracking.
     */
    public static int getStartTracking(int type) {
        int trackingRes;
        switch (type) {
            case DEVICE_RELAY:
                trackingRes = R.string.relay_start_tracking;
                break;
            case DEVICE_HYBRID_PLUS:
                trackingRes = R.string.bluetooth_start_tracking;
                break;
            case DEVICE_HYBRID:
                trackingRes = R.string.bluetooth_start_tracking;
                break;
            case DEVICE_ELITE_PLUS:
                trackingRes = R.string.bluetooth_start_tracking;
                break;
            case DEVICE_CLIP:
                trackingRes = R.string.bluetooth_start_tracking;
                break;
            case DEVICE_SPOT:
                trackingRes = R.string.bluetooth_start_tracking;
                break;
            case DEVICE_RELAY_HR:
                trackingRes = R.string.relay_start_tracking;
                break;
            default:
                throw new RuntimeException("Unknown device!");
        }
        return trackingRes;
    }

    /**
     * Returns an R.drawable id for the device picture, one distinct drawable per type.
     */
    public static int getDeviceImageResource(int type) {
        int imageRes;
        switch (type) {
            case DEVICE_RELAY:
                imageRes = R.drawable.eb_device_relay;
                break;
            case DEVICE_HYBRID_PLUS:
                imageRes = R.drawable.eb_device_hybrid_plus;
                break;
            case DEVICE_HYBRID:
                imageRes = R.drawable.eb_device_hybrid;
                break;
            case DEVICE_ELITE_PLUS:
                imageRes = R.drawable.eb_device_elite_plus;
                break;
            case DEVICE_CLIP:
                imageRes = R.drawable.eb_device_clip;
                break;
            case DEVICE_SPOT:
                imageRes = R.drawable.eb_device_spot;
                break;
            case DEVICE_RELAY_HR:
                imageRes = R.drawable.eb_device_relay_hr;
                break;
            default:
                throw new RuntimeException("Unknown device!");
        }
        return imageRes;
    }

    /**
     * Builds a new array on each call. Every type gets steps, sleep, calories and distance icons
     * in that order; RELAY appends the envelope icon, and RELAY HR appends envelope and then
     * heart, giving lengths of 4, 5 or 6.
     */
    public static int[] getDeviceFeatureIcons(int type) {
        int[] icons;
        switch (type) {
            case DEVICE_RELAY:
                icons = new int[]{
                        R.drawable.eb_ic_steps,
                        R.drawable.eb_ic_sleep,
                        R.drawable.eb_ic_calories,
                        R.drawable.eb_ic_distance,
                        R.drawable.eb_icon_envelope_white};
                break;
            case DEVICE_HYBRID_PLUS:
                icons = new int[]{
                        R.drawable.eb_ic_steps,
                        R.drawable.eb_ic_sleep,
                        R.drawable.eb_ic_calories,
                        R.drawable.eb_ic_distance};
                break;
            case DEVICE_HYBRID:
                icons = new int[]{
                        R.drawable.eb_ic_steps,
                        R.drawable.eb_ic_sleep,
                        R.drawable.eb_ic_calories,
                        R.drawable.eb_ic_distance};
                break;
            case DEVICE_ELITE_PLUS:
                icons = new int[]{
                        R.drawable.eb_ic_steps,
                        R.drawable.eb_ic_sleep,
                        R.drawable.eb_ic_calories,
                        R.drawable.eb_ic_distance};
                break;
            case DEVICE_CLIP:
                icons = new int[]{
                        R.drawable.eb_ic_steps,
                        R.drawable.eb_ic_sleep,
                        R.drawable.eb_ic_calories,
                        R.drawable.eb_ic_distance};
                break;
            case DEVICE_SPOT:
                icons = new int[]{
                        R.drawable.eb_ic_steps,
                        R.drawable.eb_ic_sleep,
                        R.drawable.eb_ic_calories,
                        R.drawable.eb_ic_distance};
                break;
            case DEVICE_RELAY_HR:
                icons = new int[]{
                        R.drawable.eb_ic_steps,
                        R.drawable.eb_ic_sleep,
                        R.drawable.eb_ic_calories,
                        R.drawable.eb_ic_distance,
                        R.drawable.eb_icon_envelope_white,
                        R.drawable.eb_icon_heart_white};
                break;
            default:
                throw new RuntimeException("Unknown device!");
        }

        return icons;
    }

    /**
     * Only RELAY HR is marked new. Unlike the other lookups, an unknown type falls to the default
     * and returns false instead of throwing.
     */
    public static boolean isNewDevice(int type) {
        boolean result;
        switch (type) {
            case DEVICE_RELAY:
                result = false;
                break;
            case DEVICE_HYBRID_PLUS:
                result = false;
                break;
            case DEVICE_HYBRID:
                result = false;
                break;
            case DEVICE_ELITE_PLUS:
                result = false;
                break;
            case DEVICE_CLIP:
                result = false;
                break;
            case DEVICE_SPOT:
                result = false;
                break;
            case DEVICE_RELAY_HR:
                result = true;
                break;
            default:
                result = false;
        }

        return result;
    }

    /**
     * Returns a fixed identifier per type. HYBRID_PLUS maps to the HybridTwo string, matching its
     * HybridTwoSyncService below.
     */
    public static String getRecorderTypeForDevice(int type) {
        String recorderType;
        switch (type) {
            case DEVICE_RELAY:
                recorderType = "SolroRoRelay";
                break;
            case DEVICE_HYBRID_PLUS:
                recorderType = "SolroRoHybridTwo";
                break;
            case DEVICE_HYBRID:
                recorderType = "SolroRoHybrid";
                break;
            case DEVICE_ELITE_PLUS:
                recorderType = "SolroRoElitePlus";
                break;
            case DEVICE_CLIP:
                recorderType = "SolroRoClip";
                break;
            case DEVICE_SPOT:
                recorderType = "SolroRoSpot";
                break;
            case DEVICE_RELAY_HR:
                recorderType = "SolroRoRelayHR";
                break;
            default:
                throw new RuntimeException("Unknown device type!");
        }
        return recorderType;
    }

    /**
     * Returns the raw Class object of the type's sync service rather than an instance, e.g. as the
     * class argument for an Android Intent that starts that service.
     */
    public static Class getSyncServiceClassForDevice(int type) {
        Class serviceClass;

        switch(type) {
            case DEVICE_RELAY:
                serviceClass = RelaySyncService.class;
                break;
            case DEVICE_HYBRID_PLUS:
                serviceClass = HybridTwoSyncService.class;
                break;
            case DEVICE_HYBRID:
                serviceClass = HybridSyncService.class;
                break;
            case DEVICE_ELITE_PLUS:
                serviceClass = ElitePlusSyncService.class;
                break;
            case DEVICE_CLIP:
                serviceClass = ClipSyncService.class;
                break;
            case DEVICE_SPOT:
                serviceClass = SpotSyncService.class;
                break;
            case DEVICE_RELAY_HR:
                serviceClass = RelayHrSyncService.class;
                break;
            default:
                throw new RuntimeException("Unknown device type!");
        }

        return serviceClass;
    }

    /**
     * Names are listed in display order starting with RELAY HR, which differs from the switch
     * order, so an index into this array is not itself a device type.
     */
    public static String[] getAvailableDeviceList() {
        return new String[] { getDeviceName(DEVICE_RELAY_HR), getDeviceName(DEVICE_RELAY), getDeviceName(DEVICE_HYBRID_PLUS),
                getDeviceName(DEVICE_ELITE_PLUS), getDeviceName(DEVICE_HYBRID), getDeviceName(DEVICE_CLIP),
                getDeviceName(DEVICE_SPOT) };
    }

    /**
     * True for RELAY, HYBRID+ and RELAY HR, the same three types for which
     * getAvailableGoalsForDevice returns a non-empty array.
     */
    public static boolean doesDeviceHaveGoalSettings(int type) {
        boolean result;
        switch (type) {
            case DEVICE_RELAY:
                result = true;
                break;
            case DEVICE_HYBRID_PLUS:
                result = true;
                break;
            case DEVICE_HYBRID:
                result = false;
                break;
            case DEVICE_ELITE_PLUS:
                result = false;
                break;
            case DEVICE_CLIP:
                result = false;
                break;
            case DEVICE_SPOT:
                result = false;
                break;
            case DEVICE_RELAY_HR:
                result = true;
                break;
            default:
                throw new RuntimeException("Unknown device type!");
        }

        return result;
    }

    /**
     * Goal-capable types get Steps, Calories and Distance. The other four supported types get an
     * empty array rather than null, so iteration needs no null check.
     */
    public static String[] getAvailableGoalsForDevice(int type) {
        String[] goals;
        switch (type) {
            case DEVICE_RELAY:
                goals = new String[] { "Steps", "Calories", "Distance" };
                break;
            case DEVICE_HYBRID_PLUS:
                goals = new String[] { "Steps", "Calories", "Distance" };
                break;
            case DEVICE_HYBRID:
                goals = new String[] { };
                break;
            case DEVICE_ELITE_PLUS:
                goals = new String[] { };
                break;
            case DEVICE_CLIP:
                goals = new String[] { };
                break;
            case DEVICE_SPOT:
                goals = new String[] { };
                break;
            case DEVICE_RELAY_HR:
                goals = new String[] { "Steps", "Calories", "Distance" };
                break;
            default:
                throw new RuntimeException("Unknown device type!");

        }
        return goals;
    }

    /**
     * No range check is done; a position outside DEVICE_ORDER throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int deviceIdForPosition(int position) {
        return DEVICE_ORDER[position];
    }

    /**
     * A linear scan that stops at the first match. If deviceId is absent, the loop runs to the end
     * and returns DEVICE_ORDER.length, one past the last valid position; with seven entries that
     * is 7, which deviceIdForPosition would reject.
     */
    public static int positionForDeviceId(int deviceId) {
        int position = 0;

        for (; position < DEVICE_ORDER.length; position++) {
            if (DEVICE_ORDER[position] == deviceId) {
                break;
            }
        }

        return position;
    }
}
