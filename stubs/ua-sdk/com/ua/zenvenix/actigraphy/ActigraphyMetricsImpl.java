/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.actigraphy;

import com.google.gson.annotations.SerializedName;

public class ActigraphyMetricsImpl {

    @SerializedName("steps")
    Metric[] steps;

    @SerializedName("sleep")
    Metric[] sleep;

    public Metric[] getSteps() {
        return steps;
    }

    public Metric[] getSleep() {
        return sleep;
    }
}
