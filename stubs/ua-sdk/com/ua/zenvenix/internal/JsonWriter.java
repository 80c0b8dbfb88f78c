/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.internal;

import com.ua.zenvenix.UaException;

import java.io.OutputStream;

public interface JsonWriter<T> {
    void write(T entity, OutputStream out) throws UaException;
}
