/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.authentication;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.internal.AbstractGsonParser;

/**
 * Reads a token answer: access_token, refresh_token and expires_in (seconds from now).
 */
public class OAuth2CredentialsParser extends AbstractGsonParser<OAuth2Credentials> {

    public OAuth2CredentialsParser(Gson gson) {
        super(gson);
    }

    @Override
    protected OAuth2Credentials read(Gson gson, JsonReader reader) throws UaException {
        JsonObject answer = gson.fromJson(reader, JsonObject.class);
        JsonElement accessToken = answer == null ? null : answer.get("access_token");
        if (accessToken == null || accessToken.isJsonNull()) {
            throw new UaException("The answer holds no access token");
        }
        OAuth2Credentials credentials = new OAuth2CredentialsImpl();
        credentials.setAccessToken(accessToken.getAsString());
        JsonElement refreshToken = answer.get("refresh_token");
        credentials.setRefreshToken(refreshToken == null || refreshToken.isJsonNull() ? null : refreshToken.getAsString());
        JsonElement expiresIn = answer.get("expires_in");
        if (expiresIn != null && !expiresIn.isJsonNull()) {
            credentials.setExpiresAt(System.currentTimeMillis() + expiresIn.getAsLong() * 1000L);
        }
        return credentials;
    }
}
