/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.workout;

import com.google.gson.annotations.SerializedName;

public class TimeSeriesData {

    @SerializedName("heartrate")
    TimeSeries<WorkoutHeartRateEntry> heartRate;

    public TimeSeries<WorkoutHeartRateEntry> getHeartRateTimeSeries() {
        return heartRate;
    }
}
