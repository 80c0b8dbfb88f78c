package com.ua.zenvenix.premium.usertosacceptance;

import com.ua.zenvenix.Entity;
import com.ua.zenvenix.premium.tos.TosRef;

import java.util.Date;

/**
 * A user's acceptance of a version of the Terms of Service. There is one per user: its id is the
 * user's id.
 */
public interface UserTosAcceptance extends Entity<UserTosAcceptanceRef> {

    /**
     * The accepted version.
     */
    TosRef getTosRef();

    /**
     * When the user accepted it.
     */
    Date getAcceptedDate();
}
