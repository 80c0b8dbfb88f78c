/*
 * Plain holder grouping dashboard figures: step sum, longest sleep, calories and average heart
 * rate.
 */
package com.solroro.wego.model.threadsafe;

public class TSDashboard {

    public int stepSum;
    public int longestSleep;
    public TSDeviceCalories deviceCalories;
    public int averageHeartRate;
}
