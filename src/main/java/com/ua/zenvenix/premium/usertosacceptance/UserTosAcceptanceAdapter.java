/*
 * Bridges Gson from the UserTosAcceptance interface, which Gson can't instantiate, to the concrete
 * UserTosAcceptanceImpl.
 */
package com.ua.zenvenix.premium.usertosacceptance;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Lets Gson read the {@link UserTosAcceptance} interface as {@link UserTosAcceptanceImpl}.
 */
public class UserTosAcceptanceAdapter implements JsonDeserializer<UserTosAcceptance> {

    @Override
    public UserTosAcceptance deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Asking for typeOfT, the interface, could route back to this adapter; naming the concrete
        // class makes Gson fill the fields of UserTosAcceptanceImpl instead.
        return context.deserialize(json, UserTosAcceptanceImpl.class);
    }
}
