/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.workout;

import com.ua.zenvenix.EntityRef;
import com.ua.zenvenix.activitytype.ActivityTypeRef;
import com.ua.zenvenix.internal.BaseReferenceBuilder;
import com.ua.zenvenix.internal.HrefEntityListRef;
import com.ua.zenvenix.net.json.DateAdapter;
import com.ua.zenvenix.user.User;

import java.util.Date;

/**
 * A user's workouts, filtered by activity type and start; listed without their time series.
 */
public class WorkoutListRef extends HrefEntityListRef<Workout> {

    private WorkoutListRef(String href) {
        super(href);
    }

    public static Builder getBuilder() {
        return new Builder();
    }

    public static class Builder extends BaseReferenceBuilder {

        private Builder() {
            super("/v7.0/workout/");
        }

        public Builder setUser(EntityRef<User> user) {
            setParam("user", user.getId());
            return this;
        }

        public Builder setActivityTypes(ActivityTypeRef... activityTypes) {
            StringBuilder ids = new StringBuilder();
            for (ActivityTypeRef activityType : activityTypes) {
                ids.append(ids.length() == 0 ? "" : ",").append(activityType.getId());
            }
            setParam("activity_type", ids.toString());
            return this;
        }

        public Builder setStartedAfter(Date date) {
            setParam("started_after", DateAdapter.newFormat().format(date));
            return this;
        }

        public Builder setStartedBefore(Date date) {
            setParam("started_before", DateAdapter.newFormat().format(date));
            return this;
        }

        public WorkoutListRef build() {
            return new WorkoutListRef(getHref());
        }
    }
}
