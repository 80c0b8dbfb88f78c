package com.solroro.wego.onboarding;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solroro.uaserver.UaServer;
import com.ua.zenvenix.internal.net.v7.UrlBuilderImpl;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertTrue;

/**
 * Runs the web-service stand-in on a free loopback port for a test class and points the app's
 * client at it. The tests also talk to it over HTTP as a second client: to make the accounts a
 * user signs in to, and to read back what the app sent.
 */
final class TestServer {

    /** The profile of every account made by {@link #createUser}. */
    static final String PROFILE = "\"first_name\":\"Grace\",\"last_name\":\"Hopper\",\"height\":1.65,"
            + "\"weight\":60.0,\"gender\":\"F\",\"birthdate\":\"1980-03-09\"";

    private static UaServer sServer;

    static void start() throws IOException {
        sServer = new UaServer(0, new File(UaServer.DEFAULT_TOS_FILE));
        sServer.start();
        System.setProperty(UrlBuilderImpl.BASE_URL_PROPERTY, sServer.getBaseUrl());
    }

    static void stop() {
        sServer.stop();
        System.clearProperty(UrlBuilderImpl.BASE_URL_PROPERTY);
    }

    static JsonObject createUser(String email, String password) throws IOException {
        return call("POST", "/v7.0/user/", null, "application/json",
                "{\"email\":\"" + email + "\",\"password\":\"" + password + "\"," + PROFILE + "}");
    }

    /** Signs in as the given account and returns its access token. */
    static String signIn(String email, String password) throws IOException {
        String form = "grant_type=password&username=" + URLEncoder.encode(email, "UTF-8")
                + "&password=" + URLEncoder.encode(password, "UTF-8");
        return call("POST", "/v7.0/oauth2/access_token/", null, "application/x-www-form-urlencoded", form)
                .get("access_token").getAsString();
    }

    static JsonObject call(String method, String path, String token, String contentType, String body)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(sServer.getBaseUrl() + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) connection.setRequestProperty("Authorization", "Bearer " + token);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        assertTrue(method + " " + path + " answered " + status, status < 300);
        try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
