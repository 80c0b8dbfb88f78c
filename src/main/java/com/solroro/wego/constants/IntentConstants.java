/*
 * Shared keys and request codes for Intents. The two int constants identify startActivityForResult
 * requests, and the strings name extras, so the sender and the receiver must use the same constant
 * for a value to be found. Types that implement the interface, such as CreateProfileFragment, use
 * the names unqualified.
 */
package com.solroro.wego.constants;

public interface IntentConstants {

    /**
     * Request codes are compared against the requestCode handed back to onActivityResult;
     * CreateProfileFragment acts on REQUEST_IMAGE only after RESULT_OK.
     */
    public static final int REQUEST_ENABLE_BT = 0;
    public static final int REQUEST_IMAGE = 1;

    public static final String EXTRA_BLUETOOTH_DEVICE = "EXTRA_BLUETOOTH_DEVICE";
    public static final String EXTRA_SYNC_NEW_DATA = "EXTRA_SYNC_NEW_DATA";
    public static final String EXTRA_STEP_DATA = "EXTRA_STEP_DATA";
    public static final String EXTRA_HEART_RATE_DATA = "EXTRA_HEART_RATE_DATA";
    public static final String EXTRA_SLEEP_DATA = "EXTRA_SLEEP_DATA";
    public static final String EXTRA_SYNC_PROGRESS = "EXTRA_SYNC_PROGRESS";
    public static final String EXTRA_SYNC_STATUS = "EXTRA_SYNC_STATUS";
    public static final String EXTRA_UA_SYNC_TYPE = "EXTRA_UA_SYNC_TYPE";
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_URL = "EXTRA_URL";
    public static final String EXTRA_DETAIL_TYPE = "EXTRA_DETAIL_TYPE";
    public static final String EXTRA_DEVICE_ADDRESS = "EXTRA_DEVICE_ADDRESS";
    public static final String EXTRA_WEARABLE_DEVICE_INT = "EXTRA_WEARABLE_DEVICE_INT";

    /**
     * The key text differs from the constant name, and only the key string is matched when the
     * extra is read.
     */
    public static final String EXTRA_CALL_NOTIFICATION_NAME = "EXTRA_PHONE_NOTIFICATION_NAME";
    public static final String EXTRA_CALL_NOTIFICATION_NUMBER = "EXTRA_PHONE_NOTIFICATION_NUMBER";

    public static final String EXTRA_MESSAGE_NOTIFICATION_NAME = "EXTRA_MESSAGE_NOTIFICATION_NAME";
    public static final String EXTRA_MESSAGE_NOTIFICATION_MESSAGE = "EXTRA_MESSAGE_NOTIFICATION_MESSAGE";

    public static final String EXTRA_TIME_MS = "EXTRA_TIME_MS";
}
