/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.workout;

import com.ua.zenvenix.internal.AbstractEntityList;

public class WorkoutListImpl extends AbstractEntityList<Workout> {

    @Override
    protected String getListKey() {
        return "workouts";
    }
}
