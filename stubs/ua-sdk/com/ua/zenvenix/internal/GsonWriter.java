/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.internal;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.ua.zenvenix.UaException;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Writes an entity as JSON, field by field of its own class.
 */
public class GsonWriter<T> implements JsonWriter<T> {

    private final Gson mGson;

    public GsonWriter(Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(T entity, OutputStream out) throws UaException {
        try {
            Writer writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
            mGson.toJson(entity, writer);
            writer.flush();
        } catch (IOException | JsonIOException e) {
            throw new UaException("Could not write the request", e);
        }
    }
}
