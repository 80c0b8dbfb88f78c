/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.actigraphy;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A series of values with their times. The web service sends epoch seconds; getEpochTimes gives
 * milliseconds.
 */
public class Metric {

    @SerializedName("start_datetime")
    Date startDateTime;

    @SerializedName("end_datetime")
    Date endDateTime;

    /** Pairs of [epoch seconds, value]. */
    @SerializedName("epoch_values")
    double[][] epochValues;

    public Date getStartDateTime() {
        return startDateTime;
    }

    public Date getEndDateTime() {
        return endDateTime;
    }

    public long[] getEpochTimes() {
        long[] times = new long[epochValues == null ? 0 : epochValues.length];
        for (int i = 0; i < times.length; i++) {
            times[i] = (long) epochValues[i][0] * 1000L;
        }
        return times;
    }

    public double[] getValues() {
        double[] values = new double[epochValues == null ? 0 : epochValues.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = epochValues[i][1];
        }
        return values;
    }
}
