/*
 * Plain copy of a DeviceCalories record's date and kilocalories, read once so that later readers
 * do not touch the Realm object.
 */
package com.solroro.wego.model.threadsafe;

import com.solroro.wego.model.DeviceCalories;

import java.util.Date;

public class TSDeviceCalories {

    public Date date;
    public int kCalories;

    public TSDeviceCalories(DeviceCalories deviceCalories) {
        date = deviceCalories.getDate();
        kCalories = deviceCalories.getkCalories();
    }
}
