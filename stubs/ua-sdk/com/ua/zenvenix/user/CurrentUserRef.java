/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.user;

import com.ua.zenvenix.EntityRef;

/**
 * Whoever is signed in; the web service answers "self" with that account.
 */
public class CurrentUserRef implements EntityRef<User> {

    public static final String ID = "self";

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public String getHref() {
        return "/v7.0/user/self/";
    }
}
