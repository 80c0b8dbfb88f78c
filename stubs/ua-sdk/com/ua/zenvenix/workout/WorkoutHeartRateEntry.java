/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.workout;

import com.google.gson.annotations.SerializedName;

/**
 * A heart rate, at an offset from the start of the workout in the unit it was given (the app
 * uses milliseconds).
 */
public class WorkoutHeartRateEntry {

    @SerializedName("offset")
    double offset;

    @SerializedName("bpm")
    int bpm;

    WorkoutHeartRateEntry(double offset, int bpm) {
        this.offset = offset;
        this.bpm = bpm;
    }

    public double getOffset() {
        return offset;
    }

    public int getBpm() {
        return bpm;
    }
}
