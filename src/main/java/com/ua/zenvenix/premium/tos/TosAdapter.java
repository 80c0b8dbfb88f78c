package com.ua.zenvenix.premium.tos;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Lets Gson read the {@link Tos} interface (e.g. the entries of a Tos list) as {@link TosImpl}.
 */
public class TosAdapter implements JsonDeserializer<Tos> {

    @Override
    public Tos deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return context.deserialize(json, TosImpl.class);
    }
}
