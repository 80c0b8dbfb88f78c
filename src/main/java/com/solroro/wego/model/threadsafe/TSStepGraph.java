/*
 * Plain holder pairing a list of step activities with one calorie record.
 */
package com.solroro.wego.model.threadsafe;

import java.util.List;

public class TSStepGraph {

    public List<TSActivity> stepActivities;
    public TSDeviceCalories deviceCalories;
}
