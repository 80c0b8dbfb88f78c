/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.internal;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;
import com.ua.zenvenix.UaException;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads one JSON document with the Gson it was made with; subclasses say what it becomes.
 */
public abstract class AbstractGsonParser<T> implements JsonParser<T> {

    private final Gson mGson;

    public AbstractGsonParser(Gson gson) {
        mGson = gson;
    }

    @Override
    public T parse(InputStream in) throws UaException {
        try {
            return read(mGson, new JsonReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
        } catch (JsonParseException e) {
            throw new UaException("Unreadable answer from the web service", e);
        }
    }

    protected abstract T read(Gson gson, JsonReader reader) throws UaException;
}
