/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.internal;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.authentication.AuthenticationManager;
import com.ua.zenvenix.internal.net.UrlBuilder;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Base of the managers that talk to the web service on the caller's thread, with Gson for both
 * ways and the bearer token of the authentication manager.
 */
public abstract class JsonService {

    protected final ConnectionFactory connectionFactory;
    protected final AuthenticationManager authenticationManager;
    protected final UrlBuilder urlBuilder;
    protected final Gson gson;

    protected JsonService(ConnectionFactory connectionFactory, AuthenticationManager authenticationManager,
                          UrlBuilder urlBuilder, Gson gson) {
        this.connectionFactory = connectionFactory;
        this.authenticationManager = authenticationManager;
        this.urlBuilder = urlBuilder;
        this.gson = gson;
    }

    /**
     * Sends body (if any) as JSON and reads the answer as the given type.
     */
    protected <T> T request(String method, URL url, Object body, Type answerType) throws UaException {
        byte[] bytes = body == null ? null : gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        return read(connectionFactory.send(method, url, authenticationManager, "application/json", bytes), answerType);
    }

    protected <T> T read(InputStream in, Type answerType) throws UaException {
        try {
            return gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), answerType);
        } catch (JsonParseException e) {
            throw new UaException("Unreadable answer from the web service", e);
        }
    }
}
