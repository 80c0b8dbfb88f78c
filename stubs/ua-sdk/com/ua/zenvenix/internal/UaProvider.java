/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.internal;

import com.ua.zenvenix.actigraphy.ActigraphyManager;
import com.ua.zenvenix.activitytimeseries.ActivityTimeSeriesManager;
import com.ua.zenvenix.authentication.AuthenticationManager;
import com.ua.zenvenix.sleep.SleepManager;
import com.ua.zenvenix.user.UserManager;
import com.ua.zenvenix.user.profilephoto.UserProfilePhotoManager;
import com.ua.zenvenix.workout.WorkoutManager;

import java.util.concurrent.ExecutorService;

/**
 * Makes and wires the managers of one client.
 */
public interface UaProvider {

    ExecutorService getExecutionService();

    AuthenticationManager getAuthenticationManager();

    UserManager getUserManager();

    UserProfilePhotoManager getUserProfilePhotoManager();

    ActigraphyManager getActigraphyManager();

    ActivityTimeSeriesManager getActivityTimeSeriesManager();

    SleepManager getSleepManager();

    WorkoutManager getWorkoutManager();
}
