/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.user;

import com.ua.zenvenix.EntityRef;

public interface UserManager {

    /**
     * A new, unsaved user to fill in.
     */
    User newUser();

    /**
     * A reference to whoever is signed in.
     */
    EntityRef<User> getCurrentUserRef();
}
