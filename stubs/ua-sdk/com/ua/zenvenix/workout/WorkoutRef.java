/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.workout;

import com.ua.zenvenix.internal.BaseReferenceBuilder;
import com.ua.zenvenix.internal.LinkEntityRef;

public class WorkoutRef extends LinkEntityRef<Workout> {

    public WorkoutRef(String id, String href) {
        super(id, href);
    }

    public static Builder getBuilder() {
        return new Builder();
    }

    public static class Builder extends BaseReferenceBuilder {

        private String mId;

        private Builder() {
            super("/v7.0/workout/{workout_id}/");
        }

        public Builder setId(String id) {
            mId = id;
            setParam("workout_id", id);
            return this;
        }

        public WorkoutRef build() {
            if (mId == null) throw new IllegalArgumentException("A workout id must be set");
            return new WorkoutRef(mId, getHref());
        }
    }
}
