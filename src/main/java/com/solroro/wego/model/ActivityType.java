package com.solroro.wego.model;

import io.realm.RealmObject;

/**
 * Realm-stored kind of activity, found by name ("STEP", "SLEEP", "HEARTRATE"), with its metabolic
 * equivalent (MET).
 */
public class ActivityType extends RealmObject {

    private String name;
    private float metabolicEquivalent;

    /**
     * Realm requires a public no-argument constructor.
     */
    public ActivityType() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getMetabolicEquivalent() {
        return metabolicEquivalent;
    }

    public void setMetabolicEquivalent(float metabolicEquivalent) {
        this.metabolicEquivalent = metabolicEquivalent;
    }
}
