/*
 * Realm-persisted set of target values, each field's unit in its name: distance in meters and
 * weight in kilograms as floats; sleep minutes, kilocalories, steps and water ounces as ints. The
 * accessors only store and return values, with no range checks, so zero or negative targets are
 * kept as given.
 */
package com.solroro.wego.model;

import io.realm.RealmObject;

public class Goals extends RealmObject {

    private float distanceMeters;
    private float weightKg;
    private int sleepMinutes;
    private int energyBurnKCalories;
    private int steps;
    private int waterConsumptionOz;

    /**
     * Realm needs a no-argument constructor to build instances; every target starts at zero until
     * a setter runs.
     */
    public Goals() {
    }

    public float getDistanceMeters() {
        return distanceMeters;
    }

    public void setDistanceMeters(float distanceMeters) {
        this.distanceMeters = distanceMeters;
    }

    public float getWeightKg() {
        return weightKg;
    }

    public void setWeightKg(float weightKg) {
        this.weightKg = weightKg;
    }

    public int getSleepMinutes() {
        return sleepMinutes;
    }

    public void setSleepMinutes(int sleepMinutes) {
        this.sleepMinutes = sleepMinutes;
    }

    public int getEnergyBurnKCalories() {
        return energyBurnKCalories;
    }

    public void setEnergyBurnKCalories(int energyBurnKCalories) {
        this.energyBurnKCalories = energyBurnKCalories;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getWaterConsumptionOz() {
        return waterConsumptionOz;
    }

    public void setWaterConsumptionOz(int waterConsumptionOz) {
        this.waterConsumptionOz = waterConsumptionOz;
    }
}
