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
 * Device types are the ints 0 to 6, and every lookup below must cover the same set.
 */
public class DeviceUtil implements DeviceConstants {

    /**
     * Must equal the number of type cases handled in the switches below.
     */
    public static int getDeviceCount() {
        return 7;
    }

    /**
     * Unknown types throw RuntimeException, as do all the other lookups except isNewDevice.
     */
    public static String getDeviceName(int type) {
        String name;
        switch (type) {
            case 0:
                name = "RELAY";
                break;
            case 1:
                name = "HYBRID+";
                break;
            case 2:
                name = "HYBRID";
                break;
            case 3:
                name = "ELITE+";
                break;
            case 4:
                name = "CLIP";
                break;
            case 5:
                name = "SPOT";
                break;
            case 6:
                name = "RELAY HR";
                break;
            default:
                throw new RuntimeException("Unknown device!");
        }
        return name;
    }

    /**
     * Returns a string resource id, not text.
     */
    public static int getDeviceDescription(int type) {
        int descriptionRes;
        switch (type) {
            case 0:
                descriptionRes = R.string.relay_description;
                break;
            case 1:
                descriptionRes = R.string.hybrid_plus_description;
                break;
            case 2:
                descriptionRes = R.string.hybrid_description;
                break;
            case 3:
                descriptionRes = R.string.elite_plus_description;
                break;
            case 4:
                descriptionRes = R.string.clip_description;
                break;
            case 5:
                descriptionRes = R.string.spot_description;
                break;
            case 6:
                descriptionRes = R.string.relay_hr_description;
                break;
            default:
                throw new RuntimeException("Unknown device!");
        }
        return descriptionRes;
    }

    /**
     * Types 0 and 6 share the relay text; all the others share the Bluetooth one.
     */
    public static int getStartTracking(int type) {
        int trackingRes;
        switch (type) {
            case 0:
                trackingRes = R.string.relay_start_tracking;
                break;
            case 1:
                trackingRes = R.string.bluetooth_start_tracking;
                break;
            case 2:
                trackingRes = R.string.bluetooth_start_tracking;
                break;
            case 3:
                trackingRes = R.string.bluetooth_start_tracking;
                break;
            case 4:
                trackingRes = R.string.bluetooth_start_tracking;
                break;
            case 5:
                trackingRes = R.string.bluetooth_start_tracking;
                break;
            case 6:
                trackingRes = R.string.relay_start_tracking;
                break;
            default:
                throw new RuntimeException("Unknown device!");
        }
        return trackingRes;
    }

    /**
     * Returns a drawable resource id; unknown types throw.
     */
    public static int getDeviceImageResource(int type) {
        int imageRes;
        switch (type) {
            case 0:
                imageRes = R.drawable.eb_device_relay;
                break;
            case 1:
                imageRes = R.drawable.eb_device_hybrid_plus;
                break;
            case 2:
                imageRes = R.drawable.eb_device_hybrid;
                break;
            case 3:
                imageRes = R.drawable.eb_device_elite_plus;
                break;
            case 4:
                imageRes = R.drawable.eb_device_clip;
                break;
            case 5:
                imageRes = R.drawable.eb_device_spot;
                break;
            case 6:
                imageRes = R.drawable.eb_device_relay_hr;
                break;
            default:
                throw new RuntimeException("Unknown device!");
        }
        return imageRes;
    }

    /**
     * Types 0 and 6 add the envelope icon, and 6 also adds the heart; each call returns a new
     * array.
     */
    public static int[] getDeviceFeatureIcons(int type) {
        int[] icons;
        switch (type) {
            case 0:
                icons = new int[]{
                        R.drawable.eb_ic_steps,
                        R.drawable.eb_ic_sleep,
                        R.drawable.eb_ic_calories,
                        R.drawable.eb_ic_distance,
                        R.drawable.eb_icon_envelope_white};
                break;
            case 1:
                icons = new int[]{
                        R.drawable.eb_ic_steps,
                        R.drawable.eb_ic_sleep,
                        R.drawable.eb_ic_calories,
                        R.drawable.eb_ic_distance};
                break;
            case 2:
                icons = new int[]{
                        R.drawable.eb_ic_steps,
                        R.drawable.eb_ic_sleep,
                        R.drawable.eb_ic_calories,
                        R.drawable.eb_ic_distance};
                break;
            case 3:
                icons = new int[]{
                        R.drawable.eb_ic_steps,
                        R.drawable.eb_ic_sleep,
                        R.drawable.eb_ic_calories,
                        R.drawable.eb_ic_distance};
                break;
            case 4:
                icons = new int[]{
                        R.drawable.eb_ic_steps,
                        R.drawable.eb_ic_sleep,
                        R.drawable.eb_ic_calories,
                        R.drawable.eb_ic_distance};
                break;
            case 5:
                icons = new int[]{
                        R.drawable.eb_ic_steps,
                        R.drawable.eb_ic_sleep,
                        R.drawable.eb_ic_calories,
                        R.drawable.eb_ic_distance};
                break;
            case 6:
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
     * Unlike the other lookups, an unknown type returns false rather than throwing; only type 6 is
     * true.
     */
    public static boolean isNewDevice(int type) {
        boolean result;
        switch (type) {
            case 0:
                result = false;
                break;
            case 1:
                result = false;
                break;
            case 2:
                result = false;
                break;
            case 3:
                result = false;
                break;
            case 4:
                result = false;
                break;
            case 5:
                result = false;
                break;
            case 6:
                result = true;
                break;
            default:
                result = false;
        }

        return result;
    }

    /**
     * Each type maps to a distinct string; type 1 gives the HybridTwo name while its display name
     * is "HYBRID+".
     */
    public static String getRecorderTypeForDevice(int type) {
        String recorderType;
        switch (type) {
            case 0:
                recorderType = "SolroRoRelay";
                break;
            case 1:
                recorderType = "SolroRoHybridTwo";
                break;
            case 2:
                recorderType = "SolroRoHybrid";
                break;
            case 3:
                recorderType = "SolroRoElitePlus";
                break;
            case 4:
                recorderType = "SolroRoClip";
                break;
            case 5:
                recorderType = "SolroRoSpot";
                break;
            case 6:
                recorderType = "SolroRoRelayHR";
                break;
            default:
                throw new RuntimeException("Unknown device type!");
        }
        return recorderType;
    }

    /**
     * Type 1 uses HybridTwoSyncService, matching its recorder string.
     */
    public static Class getSyncServiceClassForDevice(int type) {
        Class serviceClass;

        switch(type) {
            case 0:
                serviceClass = RelaySyncService.class;
                break;
            case 1:
                serviceClass = HybridTwoSyncService.class;
                break;
            case 2:
                serviceClass = HybridSyncService.class;
                break;
            case 3:
                serviceClass = ElitePlusSyncService.class;
                break;
            case 4:
                serviceClass = ClipSyncService.class;
                break;
            case 5:
                serviceClass = SpotSyncService.class;
                break;
            case 6:
                serviceClass = RelayHrSyncService.class;
                break;
            default:
                throw new RuntimeException("Unknown device type!");
        }

        return serviceClass;
    }

    /**
     * The display order differs from the type numbers (6, 0, 1, 3, 2, 4, 5), so an index into this
     * array is not a type.
     */
    public static String[] getAvailableDeviceList() {
        return new String[] { getDeviceName(6), getDeviceName(0), getDeviceName(1),
                getDeviceName(3), getDeviceName(2), getDeviceName(4),
                getDeviceName(5) };
    }

    /**
     * Must agree with getAvailableGoalsForDevice: true exactly where that list is non-empty.
     */
    public static boolean doesDeviceHaveGoalSettings(int type) {
        boolean result;
        switch (type) {
            case 0:
                result = true;
                break;
            case 1:
                result = true;
                break;
            case 2:
                result = false;
                break;
            case 3:
                result = false;
                break;
            case 4:
                result = false;
                break;
            case 5:
                result = false;
                break;
            case 6:
                result = true;
                break;
            default:
                throw new RuntimeException("Unknown device type!");
        }

        return result;
    }

    /**
     * Goal names are fixed English strings; types without goal settings get an empty array, not
     * null.
     */
    public static String[] getAvailableGoalsForDevice(int type) {
        String[] goals;
        switch (type) {
            case 0:
                goals = new String[] { "Steps", "Calories", "Distance" };
                break;
            case 1:
                goals = new String[] { "Steps", "Calories", "Distance" };
                break;
            case 2:
                goals = new String[] { };
                break;
            case 3:
                goals = new String[] { };
                break;
            case 4:
                goals = new String[] { };
                break;
            case 5:
                goals = new String[] { };
                break;
            case 6:
                goals = new String[] { "Steps", "Calories", "Distance" };
                break;
            default:
                throw new RuntimeException("Unknown device type!");

        }
        return goals;
    }

    /**
     * A position outside DEVICE_ORDER throws ArrayIndexOutOfBoundsException.
     */
    public static int deviceIdForPosition(int position) {
        return DEVICE_ORDER[position];
    }

    /**
     * Returns the first matching index, or DEVICE_ORDER.length when deviceId is absent, which is
     * not a valid position.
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
