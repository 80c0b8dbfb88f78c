/*
 * Broadcast action names, each followed by the int codes it carries. The codes repeat across
 * actions (0 appears in both), so read a code only together with its action.
 */
package com.solroro.wego.constants;

public interface SyncBroadcastConstants {

    public static final String ACTION_SYNC_STATE = "ACTION_SYNC_STATE";
    public static final int SYNC_STATE_START = 0;
    public static final int SYNC_STATE_FAILED = 1;
    public static final int SYNC_STATE_COMPLETE = 2;
    public static final int SYNC_STATE_SYNCING = 3;

    public static final String ACTION_UA_SYNC = "ACTION_UA_SYNC";
    public static final int UA_SYNC_DATA_UPLOADED = 0;
    public static final int UA_SYNC_DATA_DOWNLOADED = 1;

}
