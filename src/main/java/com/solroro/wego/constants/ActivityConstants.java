/*
 * Holds the shared key names and values for activity records: field keys, activity names, sleep
 * levels, metabolic equivalents and recorder source types. Because it is an interface, any class
 * that implements it can use these names unqualified.
 */
package com.solroro.wego.constants;

/**
 * Constants regarding activity data.
 */
public interface ActivityConstants {

    // Object keys
    public static final String ACTIVITY_NAME =          "name";
    public static final String ACTIVITY_TYPE =          "activityType";
    public static final String ACTIVITY_METABOLIC_EQUIVALENT =
            "metabolicequivalent";

    /*
        Recorder
     */
    public static final String RECORDER_TYPE =          "recorderType";
    public static final String RECORDER_ID =            "recorderId";
    public static final String START_DATE =             "startDate";

    /*
        Activity constants
     */
    public static final String ACTIVITY_NAME_HEART_RATE =   "HEARTRATE";
    public static final String ACTIVITY_NAME_SLEEP =        "SLEEP";
    public static final String ACTIVITY_NAME_STEP =         "STEP";

    // Sleep types
    public static final int SLEEP_NONE =    0;  // No sleep
    /**
     * Sleep levels rise with depth, from 0 for none to 3 for deep.
     */
    public static final int SLEEP_AWAKE =   1;  // Awake
    public static final int SLEEP_LIGHT =   2;  // Light sleep
    public static final int SLEEP_DEEP =    3;  // Deep sleep


    // Metabolic equivalents
    public static final float METABOLIC_EQ_STEP =       3.5f;
    /**
     * Sleep's value sits below the 1.0 default, and step's value of 3.5 sits above it.
     */
    public static final float METABOLIC_EQ_SLEEP =      0.9f;
    public static final float METABOLIC_EQ_DEFAULT =    1.0f;

    /*
        Recorder types
     */
    public static final String ACTIVITY_SOURCE_LOCAL =  "ACTIVITY_SOURCE_LOCAL";
    /**
     * Each source value is the same text as its constant's own name.
     */
    public static final String ACTIVITY_SOURCE_REMOTE = "ACTIVITY_SOURCE_REMOTE";

}
