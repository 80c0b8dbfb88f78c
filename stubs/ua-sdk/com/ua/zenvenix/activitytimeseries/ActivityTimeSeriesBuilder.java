/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.activitytimeseries;

/**
 * Fills a time series; times are epoch seconds.
 */
public class ActivityTimeSeriesBuilder {

    private final ActivityTimeSeries mTimeSeries = new ActivityTimeSeries();

    public ActivityTimeSeriesBuilder setRecorderIdentifier(String recorderIdentifier) {
        mTimeSeries.recorderIdentifier = recorderIdentifier;
        return this;
    }

    public ActivityTimeSeriesBuilder setRecorderTypeKey(String recorderTypeKey) {
        mTimeSeries.recorderTypeKey = recorderTypeKey;
        return this;
    }

    public ActivityTimeSeriesBuilder addSteps(long epochSeconds, int steps) {
        mTimeSeries.add("steps", epochSeconds, steps);
        return this;
    }

    public ActivityTimeSeriesBuilder addDistance(long epochSeconds, double metres) {
        mTimeSeries.add("distance", epochSeconds, metres);
        return this;
    }

    public ActivityTimeSeriesBuilder addCalories(long epochSeconds, double joules) {
        mTimeSeries.add("energy_expended", epochSeconds, joules);
        return this;
    }

    public ActivityTimeSeries build() {
        return mTimeSeries;
    }
}
