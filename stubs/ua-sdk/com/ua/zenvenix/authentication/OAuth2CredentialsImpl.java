/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.authentication;

public class OAuth2CredentialsImpl implements OAuth2Credentials {

    private String mAccessToken;
    private String mRefreshToken;
    private long mExpiresAt;

    @Override
    public String getAccessToken() {
        return mAccessToken;
    }

    @Override
    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    @Override
    public String getRefreshToken() {
        return mRefreshToken;
    }

    @Override
    public void setRefreshToken(String refreshToken) {
        mRefreshToken = refreshToken;
    }

    @Override
    public long getExpiresAt() {
        return mExpiresAt;
    }

    @Override
    public void setExpiresAt(long expiresAt) {
        mExpiresAt = expiresAt;
    }
}
