/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.authentication;

public interface OAuth2Credentials {

    String getAccessToken();

    void setAccessToken(String accessToken);

    String getRefreshToken();

    void setRefreshToken(String refreshToken);

    /**
     * When the access token runs out, in milliseconds since the epoch.
     */
    long getExpiresAt();

    void setExpiresAt(long expiresAt);
}
