/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.user.profilephoto;

import com.ua.zenvenix.internal.BaseReferenceBuilder;
import com.ua.zenvenix.internal.LinkEntityRef;

/**
 * The profile photo of one user, named by the user's id.
 */
public class UserProfilePhotoRef extends LinkEntityRef<UserProfilePhoto> {

    public UserProfilePhotoRef(String id, String href) {
        super(id, href);
    }

    public static Builder getBuilder() {
        return new Builder();
    }

    public static class Builder extends BaseReferenceBuilder {

        private String mId;

        private Builder() {
            super("/v7.0/user_profile_photo/{user_id}/");
        }

        public Builder setId(String userId) {
            mId = userId;
            setParam("user_id", userId);
            return this;
        }

        public UserProfilePhotoRef build() {
            if (mId == null) throw new IllegalArgumentException("A user id must be set");
            return new UserProfilePhotoRef(mId, getHref());
        }
    }
}
