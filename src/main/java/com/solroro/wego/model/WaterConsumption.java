/*
 * Realm-persisted record of water drunk, pairing a date with a whole number of ounces, read and
 * written only through plain accessors.
 */
package com.solroro.wego.model;

import io.realm.RealmObject;

import java.util.Date;

public class WaterConsumption extends RealmObject {

    private Date date;

    private int ounces;

    public WaterConsumption() {}

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getOunces() {
        return ounces;
    }

    public void setOunces(int ounces) {
        this.ounces = ounces;
    }
}
