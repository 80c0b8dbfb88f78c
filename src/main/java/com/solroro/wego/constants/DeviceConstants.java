/*
 * Holds shared constants for the supported devices. These are the seven numeric type ids and their
 * priority order, the command, header, acknowledgement and setting bytes for each device family,
 * and the Bluetooth GATT service and characteristic UUIDs. Classes implement the interface to use
 * the names unqualified, as SyncActivity does in its switch cases. Several families reuse the same
 * byte values and UUIDs, so a value only has meaning together with its device type.
 */
package com.solroro.wego.constants;

import java.util.UUID;

public interface DeviceConstants {
    /**
     * The type ids run from 0 to 6 and serve as switch case labels, so they must stay distinct
     * compile-time constants.
     */
    int DEVICE_RELAY = 0;
    int DEVICE_HYBRID_PLUS = 1;
    int DEVICE_HYBRID = 2;
    int DEVICE_ELITE_PLUS = 3;
    int DEVICE_CLIP = 4;
    int DEVICE_SPOT = 5;
    int DEVICE_RELAY_HR = 6;

    // Device priority order
    int DEVICE_ORDER[] = new int[]{
            DEVICE_RELAY_HR, DEVICE_RELAY, DEVICE_HYBRID_PLUS, DEVICE_ELITE_PLUS,
            DEVICE_HYBRID, DEVICE_CLIP, DEVICE_SPOT};

    /**
     * These sleep levels run 0 to 2, unlike the SLEEP_ values in ActivityConstants, which run 1 to
     * 3.
     */
    int REAC_AWAKE_SLEEP = 0;
    int REAC_LIGHT_SLEEP = 1;
    int REAC_DEEP_SLEEP = 2;

    // Relay and Hybrid
    byte HYBRID_STEP_DATA = 0;
    /**
     * 0x80 is 128, which is beyond the byte range, so the cast is needed and stores the value as
     * -128.
     */
    byte HYBRID_SLEEP_DATA = (byte) 0x80;
    byte HYBRID_CMD_SET_ALARM = 0;
    byte HYBRID_ALARM_SET_OFF = 0;
    byte HYBRID_ALARM_SET_ON = (byte) 0x80;
    byte HYBRID_GOAL_STEPS = 0;
    byte HYBRID_GOAL_DISPLAY_100 = 0;
    /**
     * 0x7f sets the low seven bits and 0x80 only the top bit, so these two kinds of value never
     * overlap.
     */
    byte HYBRID_HOUR_CONST = 0x7f;
    byte HYBRID_24HOUR_UNIT = (byte) 0x80;
    byte HYBRID_12HOUR_UNIT = 0x00;
    byte HYBRID_UNIT_KM = (byte) 0x80;
    byte HYBRID_UNIT_MI = 0x00;
    byte HYBRID_UNIT_CONST = 0x7f;
    /**
     * These are the type strings for the hybrid and relay family.
     */
    String HYBRID_DEVICE_TYPE = "SolroRoHybrid";
    String RELAY_DEVICE_TYPE = "SolroRoRelay";
    String RELAY_HR_DEVICE_TYPE = "SolroRoRelayHR";

    // Relay
    int RELAY_STEP_TIME_INCREMENT = 15;
    int RELAY_SLEEP_TIME_INCREMENT = 5;
    byte RELAY_MESSAGE_NOTIFICATION_ACK = (byte) 0x93;
    byte RELAY_CALL_NOTIFICATION_ACK = (byte) 0x92;
    
    // Hybrid
    int HYBRID_SLEEP_TIME_INCREMENT = 10;
    int HYBRID_MAX_SLEEP_RECORDS = 1008;
    /**
     * The thresholds fall in order: 255 for awake, 32 for light and 16 for deep.
     */
    int HYBRID_AWAKE_SLEEP_THRESHOLD = 0xFF;
    int HYBRID_LIGHT_SLEEP_THRESHOLD = 0x20;
    int HYBRID_DEEP_SLEEP_THRESHOLD = 0x10;

    // Clip/Spot/Elite Plus
    String CLIP_DEVICE_TYPE = "SolroRoClip";
    String SPOT_DEVICE_TYPE = "SolroRoSpot";
    String ELITE_PLUS_DEVICE_TYPE = "SolroRoElitePlus";
    int SPOT_SLEEP_TIME_INCREMENT = 5;
    int SPOT_STEP_TIME_INCREMENT = 60;
    int ELITE_PLUS_SLEEP_TIME_INCREMENT = 10;
    int RELAY_HR_HEART_RATE_TIME_INCREMENT = 5;

    int HYBRID_2_STEP_TIME_INCREMENT = 15;
    int HYBRID_2_SLEEP_TIME_INCREMENT = 5;


    byte SPOT_TIME_12HR = 0x00;
    byte SPOT_TIME_24HR = 0x01;
    byte SPOT_FEMALE = 0x00;
    byte SPOT_MALE = 0x01;
    byte SPOT_UNIT_MILE = 0x00;
    byte SPOT_UNIT_KM = 0x01;
    /**
     * Spot numbers its sleep levels in the reverse order of the REAC_ values, with deep as 0 and
     * wake as 2.
     */
    int SPOT_DEEP_SLEEP = 0;
    int SPOT_LIGHT_SLEEP = 1;
    int SPOT_WAKE_SLEEP = 2;

    byte CLIP_UNIT_IMPERIAL = 0x00;
    byte CLIP_UNIT_METRIC = 0x01;

    /**
     * These are the same values as ELITE_PLUS_ACK and ELITE_PLUS_ERR; hybrid 2 uses 0x91 and 0x90
     * instead.
     */
    byte CLIP_ACK = (byte) 0x85;
    byte CLIP_ERR = (byte) 0x84;

    byte CLIP_STEP_HEADER = (byte) 0x82;
    byte CLIP_SLEEP_HEADER = (byte) 0x83;
    /**
     * 0x86 is also HYBRID_2_DETAILED_STEP_COUNT_HEADER, so a header byte must be read in the
     * context of its device.
     */
    byte CLIP_SLEEP_FRAGMENT_HEADER = (byte) 0x86;
    byte CLIP_MEM_HEADER = (byte) 0x81;
    byte CLIP_REQUEST_HEADER = (byte) 0x34;
    byte CLIP_REQUEST_STEP_DATA = (byte) 0x01;
    byte CLIP_REQUEST_SLEEP_DATA = (byte) 0x02;
    /**
     * This equals CLIP_REQUEST_HEADER, both being 0x34.
     */
    byte CLIP_REQUEST_MEMORY_STATUS = (byte) 0x34;
    byte CLIP_TIME_HEADER = (byte) 0x31;
    byte CLIP_USER_INFO_HEADER = (byte) 0x32;
    byte CLIP_UNIT_TYPE_HEADER = (byte) 0x35;
    byte CLIP_DEFAULT_WAKE = 5;

    byte HYBRID_2_ERR = (byte) 0x90;
    byte HYBRID_2_ACK = (byte) 0x91;

    byte HYBRID_2_GENDER_MALE = (byte) 0x00;
    byte HYBRID_2_GENDER_FEMALE = (byte) 0x01;
    byte HYBRID_2_UNIT_METRIC = (byte) 0x00;
    byte HYBRID_2_UNIT_IMPERIAL = (byte) 0x01;
    byte HYBRID_2_TIME_12_HOUR = (byte) 0x00;
    byte HYBRID_2_TIME_24_HOUR = (byte) 0x01;

    byte HYBRID_2_ALARM_OFF = (byte) 0x00;
    byte HYBRID_2_ALARM_ON = (byte) 0x01;

    byte HYBRID_2_SLEEP_HEADER = (byte) 0x83;
    byte HYBRID_2_STEP_HEADER = (byte) 0x82;
    byte HYBRID_2_MEM_HEADER = (byte) 0x81;
    byte HYBRID_2_SLEEP_FRAGMENT_HEADER = (byte) 0x84;
    byte HYBRID_2_DETAILED_STEP_COUNT_HEADER = (byte) 0x86;
    byte HYBRID_2_DETAILED_STEP_INDEX_HEADER = (byte) 0x85;

    /**
     * These headers are written in decimal: 49 to 57 are 0x31 to 0x39, so 49 matches
     * CLIP_TIME_HEADER.
     */
    byte HYBRID_2_TIME_HEADER = 49;
    byte HYBRID_2_USER_INFO_HEADER = 51;
    byte HYBRID_2_UNIT_TYPE_HEADER = 54;
    byte HYBRID_2_ALARM_HEADER = 53;
    byte HYBRID_2_TIME_FORMAT_HEADER = 57;
    byte HYBRID_2_GOAL_HEADER = 52;
    byte HYBRID_2_CLEAR_MEM_HEADER = 50;

    /**
     * 65 is 0x41.
     */
    byte HYBRID_2_REQUEST_HEADER = 65;
    byte HYBRID_2_REQUEST_MEMORY_STATUS = 0;
    byte HYBRID_2_REQUEST_STEP_DATA = 1;
    byte HYBRID_2_REQUEST_SLEEP_DATA = 2;
    byte HYBRID_2_REQUEST_DETAILED_STEP_DATA = 3;

    /**
     * These goal codes differ from the GOAL_ ints below: steps is 1 here but 0 there.
     */
    byte HYBRID_2_GOAL_CALORIES = (byte) 0x02;
    byte HYBRID_2_GOAL_DISTANCE = (byte) 0x04;
    byte HYBRID_2_GOAL_STEPS = (byte) 0x01;
    byte HYBRID_2_GOAL_TIME = (byte) 0x03;
    byte HYBRID_2_GOAL_NONE = (byte) 0x00;


    /*
     *  Goal constants
     */
    int GOAL_STEPS_INT = 0;
    int GOAL_CALORIES_INT = 1;
    int GOAL_DISTANCE_INT = 2;

    /**
     * These names pair by position with the three GOAL_ int values above.
     */
    String GOAL_STEPS = "Steps";
    String GOAL_CALORIES = "Calories";
    String GOAL_DISTANCE = "Distance";

    /*
     *  Elite Plus Constants
     */
    byte ELITE_PLUS_ERR = (byte) 0x84;
    byte ELITE_PLUS_ACK = (byte) 0x85;

    byte ELITE_PLUS_TIME_HEADER = (byte) 0x31;
    byte ELITE_PLUS_USER_INFO_HEADER = (byte) 0x32;
    byte ELITE_PLUS_UNIT_TYPE_HEADER = (byte) 0x35;
    /**
     * 54 is 0x36, the only header in this group written in decimal.
     */
    byte ELITE_PLUS_TIME_FORMAT_HEADER = 54;

    byte ELITE_PLUS_STEP_HEADER = (byte) 0x82;
    byte ELITE_PLUS_SLEEP_HEADER = (byte) 0x83;
    byte ELITE_PLUS_SLEEP_FRAGMENT_HEADER = (byte) 0x86;
    byte ELITE_PLUS_MEM_HEADER = (byte) 0x81;

    byte ELITE_PLUS_REQUEST_HEADER = (byte) 0x34;
    byte ELITE_PLUS_REQUEST_STEP_DATA = (byte) 0x01;
    byte ELITE_PLUS_REQUEST_SLEEP_DATA = (byte) 0x02;
    byte ELITE_PLUS_REQUEST_MEMORY_STATUS = (byte) 0x34;
    byte ELITE_PLUS_CLEAR_MEMORY = (byte) 0x33;

    byte ELITE_PLUS_UNIT_IMPERIAL = 0;
    byte ELITE_PLUS_UNIT_METRIC = 1;

    byte ELITE_PLUS_12_HOUR_FORMAT = 0;
    byte ELITE_PLUS_24_HOUR_FORMAT = 1;

    /**
     * The call headers 0x70 to 0x72 and the message headers 0x73 to 0x76 form one continuous run.
     */
    byte RELAY_CALL_HEADER = (byte) 0x70;
    byte RELAY_CALL_NAME_HEADER = (byte) 0x71;
    byte RELAY_CALL_NUMBER_HEADER = (byte) 0x72;


    /**
     * Relay device request and header bytes
     */
    byte RELAY_MESSAGE_HEADER = (byte) 0x73;
    byte RELAY_MESSAGE_NAME_HEADER = (byte) 0x74;
    byte RELAY_MESSAGE_INDEX_HEADER = (byte) 0x75;
    byte RELAY_MESSAGE_CONTENT_HEADER = (byte) 0x76;


    /**
     * Relay HR device request and header bytes
     */

    byte RELAY_HR_ACK = (byte) 0xB1;

    byte RELAY_HR_HEART_RATE_HEADER = (byte) 0x87;
    byte RELAY_HR_DETAILED_HEART_RATE_HEADER = (byte) 0x89;

    /**
     * These continue the request numbering used for step (1) and sleep (2) data.
     */
    byte RELAY_HR_REQUEST_HR_DATA = (byte) 0x04;
    byte RELAY_HR_REQUEST_DETAILED_HR_DATA = (byte) 0x05;
    /*
        Bluetooth Constants
     */
    // Bluetooth GATT Client Notification Descriptor
    UUID CLIENT_CONFIG_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    // Spot Services
    UUID SPOT_PROFILE_SERVICE = UUID.fromString("00001500-0000-1000-8000-00805f9b34fb");
    /**
     * The Spot UUIDs follow the Bluetooth base UUID pattern, as the descriptor above does.
     */
    UUID SPOT_WRITE_CHARACTERISTIC = UUID.fromString("00001530-0000-1000-8000-00805f9b34fb");
    UUID SPOT_NOTIFY_CHARACTERISTIC = UUID.fromString("00001520-0000-1000-8000-00805f9b34fb");

    // Hybrid and Relay Services
    UUID HYBRID_PROFILE_SERVICE = UUID.fromString("0000FED0-494C-4F47-4943-544543480000");
    UUID HYBRID_WRITE_CHARACTERISTIC = UUID.fromString("0000FED2-494C-4F47-4943-544543480000");
    /**
     * The notify characteristic is FED1 and the write characteristic is FED2.
     */
    UUID HYBRID_NOTFIY_CHARACTERISTIC = UUID.fromString("0000FED1-494C-4F47-4943-544543480000");

    // Clip Services
    UUID CLIP_PROFILE_SERVICE = UUID.fromString("00005301-0000-0041-4C50-574953450000");
    UUID CLIP_WRITE_CHARACTERISTIC = UUID.fromString("00005302-0000-0041-4C50-574953450000");
    UUID CLIP_NOTIFY_CHARACTERISTIC = UUID.fromString("00005303-0000-0041-4C50-574953450000");

    /**
     * These equal the Clip UUIDs, so these UUIDs alone cannot tell a hybrid 2 from a Clip.
     */
    UUID HYBRID_2_PROFILE_SERVICE = UUID.fromString("00005301-0000-0041-4C50-574953450000");
    UUID HYBRID_2_WRITE_CHARACTERISTIC = UUID.fromString("00005302-0000-0041-4C50-574953450000");
    UUID HYBRID_2_NOTIFY_CHARACTERISTIC = UUID.fromString("00005303-0000-0041-4C50-574953450000");

    // Elite Plus Services
    UUID ELITE_PLUS_PROFILE_SERVICE = UUID.fromString("00005301-0000-0041-4C50-574953450000");
    /**
     * These also equal the Clip UUIDs, so Elite Plus, Clip and hybrid 2 share one service and one
     * pair of characteristics.
     */
    UUID ELITE_PLUS_WRITE_CHARACTERISTIC = UUID.fromString("00005302-0000-0041-4C50-574953450000");
    UUID ELITE_PLUS_NOTIFY_CHARACTERISTIC = UUID.fromString("00005303-0000-0041-4C50-574953450000");

}
