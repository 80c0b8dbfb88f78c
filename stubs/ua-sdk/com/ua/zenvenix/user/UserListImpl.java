/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.user;

import com.ua.zenvenix.internal.AbstractEntityList;

public class UserListImpl extends AbstractEntityList<User> {

    @Override
    protected String getListKey() {
        return "user";
    }
}
