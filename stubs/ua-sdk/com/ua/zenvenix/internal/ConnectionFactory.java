/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.internal;

import com.ua.zenvenix.NetworkError;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.authentication.AuthenticationManager;
import com.ua.zenvenix.authentication.OAuth2Credentials;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Opens the HTTP connections to the web service and runs one request on each.
 */
public class ConnectionFactory {

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    public HttpURLConnection getConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(READ_TIMEOUT_MS);
        return connection;
    }

    /**
     * Sends the request with the bearer token of the authentication manager, when it holds one,
     * and returns the body of the answer. An error status becomes a NetworkError carrying the body;
     * no connection becomes NOT_CONNECTED.
     */
    public InputStream send(String method, URL url, AuthenticationManager authenticationManager,
                            String contentType, byte[] body) throws UaException {
        if (url == null) {
            throw new UaException(method + " is not offered for this resource");
        }
        HttpURLConnection connection = null;
        try {
            connection = getConnection(url);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept", "application/json");
            OAuth2Credentials credentials = authenticationManager == null ? null
                    : authenticationManager.getOAuth2Credentials();
            if (credentials != null) {
                connection.setRequestProperty("Authorization", "Bearer " + credentials.getAccessToken());
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] answer = readAll(in);
            if (status >= 400) {
                throw new NetworkError(status, new String(answer, StandardCharsets.UTF_8));
            }
            return new ByteArrayInputStream(answer);
        } catch (IOException e) {
            throw new UaException(UaException.Code.NOT_CONNECTED, "No answer from " + url, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
        }
        return out.toByteArray();
    }
}
