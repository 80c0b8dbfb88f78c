/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.authentication;

import android.content.SharedPreferences;

import com.ua.zenvenix.Request;
import com.ua.zenvenix.Ua;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.concurrent.LoginRequest;

import java.util.concurrent.ExecutorService;

/**
 * Keeps the credentials in memory and in the shared preferences, so that a sign-in outlives the
 * process.
 */
public class AuthenticationManagerImpl implements AuthenticationManager {

    protected static final String KEY_ACCESS_TOKEN = "mmdk_oauth2_access_token";
    protected static final String KEY_REFRESH_TOKEN = "mmdk_oauth2_refresh_token";
    protected static final String KEY_REFRESH_TIME = "mmdk_oauth2_refresh_time";

    protected AuthenticationService authService;
    protected ExecutorService executorService;
    protected SharedPreferences sharedPrefs;
    protected volatile OAuth2Credentials oAuth2Credentials;

    public void init(AuthenticationService authService, ExecutorService executorService,
                     SharedPreferences sharedPrefs) {
        this.authService = authService;
        this.executorService = executorService;
        this.sharedPrefs = sharedPrefs;
        String token = sharedPrefs.getString(KEY_ACCESS_TOKEN, null);
        if (token != null) {
            oAuth2Credentials = new OAuth2CredentialsImpl();
            oAuth2Credentials.setAccessToken(token);
            oAuth2Credentials.setRefreshToken(sharedPrefs.getString(KEY_REFRESH_TOKEN, null));
            oAuth2Credentials.setExpiresAt(sharedPrefs.getLong(KEY_REFRESH_TIME, 0L));
        }
    }

    @Override
    public synchronized void login(CharSequence username, CharSequence password) throws UaException {
        setOAuth2Credentials(authService.authenticateUser(username, password));
    }

    @Override
    public Request login(final CharSequence username, final CharSequence password,
                         Ua.LoginCallback callback) {
        final LoginRequest request = new LoginRequest(callback);
        request.setFuture(executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    login(username, password);
                    request.done(null, null);
                } catch (UaException e) {
                    onLogout();
                    request.done(null, e);
                }
            }
        }));
        return request;
    }

    @Override
    public OAuth2Credentials getOAuth2Credentials() {
        return oAuth2Credentials;
    }

    public synchronized void setOAuth2Credentials(OAuth2Credentials credentials) {
        oAuth2Credentials = credentials;
        sharedPrefs.edit()
                .putString(KEY_ACCESS_TOKEN, credentials.getAccessToken())
                .putString(KEY_REFRESH_TOKEN, credentials.getRefreshToken())
                .putLong(KEY_REFRESH_TIME, credentials.getExpiresAt())
                .commit();
    }

    @Override
    public synchronized void onLogout() {
        oAuth2Credentials = null;
        if (sharedPrefs != null) {
            sharedPrefs.edit()
                    .remove(KEY_ACCESS_TOKEN)
                    .remove(KEY_REFRESH_TOKEN)
                    .remove(KEY_REFRESH_TIME)
                    .commit();
        }
    }
}
