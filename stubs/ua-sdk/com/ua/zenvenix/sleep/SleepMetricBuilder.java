/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.sleep;

import java.util.Date;
import java.util.TimeZone;

/**
 * Fills a sleep metric; event times are epoch seconds.
 */
public class SleepMetricBuilder {

    private final SleepMetric mMetric = new SleepMetric();

    public SleepMetricBuilder setReferenceKey(String referenceKey) {
        mMetric.referenceKey = referenceKey;
        return this;
    }

    public SleepMetricBuilder setRecorderTypeKey(String recorderTypeKey) {
        mMetric.recorderTypeKey = recorderTypeKey;
        return this;
    }

    public SleepMetricBuilder setStartTimeZone(TimeZone timeZone) {
        mMetric.startTimeZone = timeZone.getID();
        return this;
    }

    public SleepMetricBuilder setStartDateTime(Date start) {
        mMetric.startDateTime = start;
        return this;
    }

    public SleepMetricBuilder setEndDateTime(Date end) {
        mMetric.endDateTime = end;
        return this;
    }

    public SleepMetricBuilder addEvent(long epochSeconds, SleepMetric.State state) {
        mMetric.events.add(new Number[]{epochSeconds, state.value});
        return this;
    }

    public SleepMetric build() {
        return mMetric;
    }
}
