/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.workout;

import com.ua.zenvenix.Entity;

import java.util.Date;

public interface Workout extends Entity<WorkoutRef> {

    Date getStartTime();

    /**
     * The recorded series; null when the workout was fetched without them.
     */
    TimeSeriesData getTimeSeriesData();
}
