package com.ua.zenvenix.premium.usertosacceptance;

import com.ua.zenvenix.internal.LinkEntityRef;
import com.ua.zenvenix.premium.net.UrlBuilderImpl;

/**
 * The acceptance of one user, by the user's id. Unlike TosRef, the id is kept, because the save
 * URL is built from it.
 */
public class UserTosAcceptanceRef extends LinkEntityRef<UserTosAcceptance> {

    public UserTosAcceptanceRef(String userId) {
        super(userId, String.format(UrlBuilderImpl.USER_TOS_ACCEPTANCE_SAVE, userId));
    }
}
