/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.workout;

import com.google.gson.Gson;
import com.ua.zenvenix.EntityList;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.authentication.AuthenticationManager;
import com.ua.zenvenix.internal.ConnectionFactory;
import com.ua.zenvenix.internal.JsonService;
import com.ua.zenvenix.internal.net.UrlBuilder;

/**
 * Workouts of the web service; every call runs on the caller's thread.
 */
public class WorkoutManager extends JsonService {

    public WorkoutManager(ConnectionFactory connectionFactory, AuthenticationManager authenticationManager,
                          UrlBuilder urlBuilder, Gson gson) {
        super(connectionFactory, authenticationManager, urlBuilder, gson);
    }

    public WorkoutBuilder getWorkoutBuilderCreate() {
        return new WorkoutBuilder();
    }

    public Workout createWorkout(Workout workout) throws UaException {
        return request("POST", urlBuilder.buildCreateWorkoutUrl(), workout, WorkoutImpl.class);
    }

    public EntityList<Workout> fetchWorkoutList(WorkoutListRef ref) throws UaException {
        return request("GET", urlBuilder.buildGetWorkoutListUrl(ref), null, WorkoutListImpl.class);
    }

    public Workout fetchWorkout(WorkoutRef ref, boolean withTimeSeries) throws UaException {
        return request("GET", urlBuilder.buildGetWorkoutUrl(ref, withTimeSeries), null, WorkoutImpl.class);
    }
}
