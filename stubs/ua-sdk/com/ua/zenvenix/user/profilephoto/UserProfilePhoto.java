/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.user.profilephoto;

import com.ua.zenvenix.Entity;

/**
 * The picture of a user; its ref is where a new picture is sent.
 */
public interface UserProfilePhoto extends Entity<UserProfilePhotoRef> {
}
