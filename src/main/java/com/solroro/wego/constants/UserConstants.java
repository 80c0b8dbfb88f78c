/*
 * Default profile and goal values, plus whole-number weight and height bounds, with each unit
 * given by the suffix of the name.
 */
package com.solroro.wego.constants;

import java.util.Date;

public interface UserConstants {

    public static final float DEFAULT_WEIGHT_KG = 80.7f;
    public static final float DEFAULT_HEIGHT_M = 1.7018f;
    public static final float DEFAULT_DISTANCE_M = 3218.69f;
    public static final int DEFAULT_ENERGY_BURN_KCAL = 2000;
    public static final int DEFAULT_SLEEP_MIN = 480;
    public static final int DEFAULT_STEPS = 10000;
    public static final int DEFAULT_WATER_CONSUMPTION_OZ = 100;
    /**
     * The deprecated Date constructor counts the year from 1900 and the month from zero, and it
     * reads the fields in the device's default time zone.
     */
    public static final Date DEFAULT_BIRTHDATE = new Date(84, 0, 1);

    public static final int WEIGHT_MIN_KG = 30;
    public static final int WEIGHT_MAX_KG = 136;
    public static final int HEIGHT_MIN_M = 1;
    public static final int HEIGHT_MAX_M = 2;

    public static final int DEFAULT_DEVICE = -1;
}
