/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.activitytype;

import com.ua.zenvenix.Reference;
import com.ua.zenvenix.internal.BaseReferenceBuilder;

/**
 * A kind of workout, by its id.
 */
public class ActivityTypeRef implements Reference {

    private final String mId;
    private final String mHref;

    private ActivityTypeRef(String id, String href) {
        mId = id;
        mHref = href;
    }

    public static Builder getBuilder() {
        return new Builder();
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public String getHref() {
        return mHref;
    }

    public static class Builder extends BaseReferenceBuilder {

        private String mId;

        private Builder() {
            super("/v7.0/activity_type/{activity_type_id}/");
        }

        public Builder setActivityTypeId(String id) {
            mId = id;
            setParam("activity_type_id", id);
            return this;
        }

        public ActivityTypeRef build() {
            if (mId == null) throw new IllegalArgumentException("An activity type id must be set");
            return new ActivityTypeRef(mId, getHref());
        }
    }
}
