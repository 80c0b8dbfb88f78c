/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.user.profilephoto;

import com.ua.zenvenix.internal.ApiTransferObject;
import com.ua.zenvenix.internal.Link;

public class UserProfilePhotoImpl extends ApiTransferObject implements UserProfilePhoto {

    @Override
    public UserProfilePhotoRef getRef() {
        Link link = getLink("self");
        return link == null ? null : new UserProfilePhotoRef(link.getId(), link.getHref());
    }
}
