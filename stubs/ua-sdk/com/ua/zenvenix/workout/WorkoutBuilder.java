/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.workout;

import com.ua.zenvenix.activitytype.ActivityTypeRef;
import com.ua.zenvenix.privacy.Privacy;

import java.util.Date;
import java.util.TimeZone;

/**
 * Fills a new workout.
 */
public class WorkoutBuilder {

    private final WorkoutImpl mWorkout = new WorkoutImpl();

    public WorkoutBuilder setName(String name) {
        mWorkout.name = name;
        return this;
    }

    public WorkoutBuilder setActivityType(ActivityTypeRef activityType) {
        mWorkout.activityType = activityType.getId();
        return this;
    }

    public WorkoutBuilder setStartTime(Date startTime) {
        mWorkout.startTime = startTime;
        return this;
    }

    public WorkoutBuilder setCreateTime(Date createTime) {
        mWorkout.createTime = createTime;
        return this;
    }

    public WorkoutBuilder setTimeZone(TimeZone timeZone) {
        mWorkout.timeZone = timeZone.getID();
        return this;
    }

    public WorkoutBuilder setPrivacy(Privacy.Level privacy) {
        mWorkout.privacy = privacy;
        return this;
    }

    public WorkoutBuilder setHasTimeSeries(boolean hasTimeSeries) {
        mWorkout.hasTimeSeries = hasTimeSeries;
        return this;
    }

    public WorkoutBuilder addHeartRateEvent(double offset, int bpm) {
        if (mWorkout.timeSeriesData == null) {
            mWorkout.timeSeriesData = new TimeSeriesData();
        }
        if (mWorkout.timeSeriesData.heartRate == null) {
            mWorkout.timeSeriesData.heartRate = new TimeSeries<>();
        }
        mWorkout.timeSeriesData.heartRate.values.add(new WorkoutHeartRateEntry(offset, bpm));
        return this;
    }

    public Workout build() {
        return mWorkout;
    }
}
