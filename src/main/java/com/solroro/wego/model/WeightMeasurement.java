package com.solroro.wego.model;

import io.realm.RealmObject;

/**
 * Realm-stored body weight in kilograms, kept by old versions; read once by the migration.
 */
public class WeightMeasurement extends RealmObject {

    private float weightKg;

    /**
     * Realm requires a public no-argument constructor.
     */
    public WeightMeasurement() {
    }

    public float getWeightKg() {
        return weightKg;
    }

    public void setWeightKg(float weightKg) {
        this.weightKg = weightKg;
    }
}
