/*
 * Turns JSON into a UserTosAcceptanceImpl with the acceptance Gson from GsonFactory, which is
 * handed to the base class at construction.
 */
package com.ua.zenvenix.premium.usertosacceptance;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.internal.AbstractGsonParser;
import com.ua.zenvenix.premium.net.GsonFactory;

/**
 * Provides functions for parsing JSON data into {@link UserTosAcceptance} objects.
 */
public class UserTosAcceptanceJsonParser extends AbstractGsonParser<UserTosAcceptance> {

    public UserTosAcceptanceJsonParser() {
        super(GsonFactory.newUserTosAcceptanceInstance());
    }

    @Override
    protected UserTosAcceptance read(Gson gson, JsonReader reader) throws UaException {
        // Targets the concrete class directly, since Gson can't build the interface.
        return gson.fromJson(reader, UserTosAcceptanceImpl.class);
    }
}
