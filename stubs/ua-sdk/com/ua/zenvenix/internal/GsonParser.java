/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.internal;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

/**
 * Parses into the given implementation class.
 */
public class GsonParser<T> extends AbstractGsonParser<T> {

    private final Class<? extends T> mType;

    public GsonParser(Gson gson, Class<? extends T> type) {
        super(gson);
        mType = type;
    }

    @Override
    protected T read(Gson gson, JsonReader reader) {
        return gson.fromJson(reader, mType);
    }
}
