/*
 * Realm-persisted record pairing a date with a whole number of kilocalories, read and written only
 * through plain accessors; TSDeviceCalories copies both fields out.
 */
package com.solroro.wego.model;

import io.realm.RealmObject;

import java.util.Date;

public class DeviceCalories extends RealmObject {

    private Date date;

    private int kCalories;

    public DeviceCalories() {}

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getkCalories() {
        return kCalories;
    }

    public void setkCalories(int kCalories) {
        this.kCalories = kCalories;
    }
}
