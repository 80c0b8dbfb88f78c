package com.ua.zenvenix.premium.usertosacceptance;

import com.ua.zenvenix.internal.GsonWriter;
import com.ua.zenvenix.premium.net.GsonFactory;

/**
 * Writes a {@link UserTosAcceptance} as JSON with the acceptance Gson.
 */
public class UserTosAcceptanceJsonWriter extends GsonWriter<UserTosAcceptance> {

    public UserTosAcceptanceJsonWriter() {
        super(GsonFactory.newUserTosAcceptanceInstance());
    }
}
