/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.actigraphy;

import com.google.gson.annotations.SerializedName;

/**
 * One day of a user's activity as the web service sums it up.
 */
public class Actigraphy {

    @SerializedName("metrics")
    ActigraphyMetricsImpl metrics;

    public ActigraphyMetricsImpl getMetrics() {
        return metrics;
    }
}
