package com.solroro.wego.model;

import io.realm.RealmObject;

import java.util.Date;

/**
 * Realm-stored reading of an activity at one time: steps in a slot, a sleep stage (0 to 3) or a
 * heart rate in bpm.
 */
public class DataPoint extends RealmObject {

    private Date date;
    private int value;

    /**
     * Realm requires a public no-argument constructor.
     */
    public DataPoint() {
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
