/*
 * Premium authentication manager that adds username/password login, Facebook login, and Facebook
 * or Twitter account connection on top of the base manager. Each resulting OAuth2 credential set
 * is passed to setOAuth2Credentials. It must be set up with the four-argument init, which also
 * restores saved credentials from shared preferences, while the inherited three-argument init
 * throws. Each blocking method has an asynchronous twin that runs it on the executor given to init
 * and reports through a LoginRequest or SaveRequest whose future is attached before return. The
 * blocking login methods are synchronized on the instance; the connect methods are not.
 */
package com.ua.zenvenix.premium.authentication;

import android.content.SharedPreferences;

import com.ua.zenvenix.Request;
import com.ua.zenvenix.SaveCallback;
import com.ua.zenvenix.Ua;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.UaLog;
import com.ua.zenvenix.authentication.AuthenticationService;
import com.ua.zenvenix.authentication.InternalTokenCredentialManager;
import com.ua.zenvenix.authentication.OAuth2Credentials;
import com.ua.zenvenix.authentication.OAuth2CredentialsImpl;
import com.ua.zenvenix.concurrent.LoginRequest;
import com.ua.zenvenix.concurrent.SaveRequest;
import com.ua.zenvenix.internal.Precondition;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class AuthenticationManagerImpl extends com.ua.zenvenix.authentication.AuthenticationManagerImpl implements
        AuthenticationManager {

    /**
     * Issues credentials for Facebook login and for Facebook or Twitter connection; only the
     * four-argument init sets it.
     */
    private InternalTokenCredentialManager internalTokenCredentialManager;

    /**
     * Synchronized, so two logins on the same manager run one after another. A UaException from
     * authenticateUser propagates before setOAuth2Credentials, which leaves the current
     * credentials unchanged.
     */
    @Override
    public synchronized void login(final CharSequence username, final CharSequence password) throws UaException {
        UaLog.debug("attempting to login");

        OAuth2Credentials token = authService.authenticateUser(username, password);

        setOAuth2Credentials(token);

        UaLog.debug("Successfully logged in");
    }

    /**
     * Rejects the inherited setup, so callers must use the overload that also supplies the
     * credential manager.
     */
    @Override
    public void init(final AuthenticationService authService,
                     final ExecutorService executorService,
                     final SharedPreferences sharedPrefs) {
        throw new UnsupportedOperationException("com.ua.zenvenix.premium.authentication.AuthenticationManagerImpl must be init'ed with an instance of InternalTokenCredentialManager.");

    }

    /**
     * Each argument goes through Precondition.isNotNull, and its return value is what gets stored.
     * Saved credentials are restored only when an access token is stored; a missing refresh token
     * then becomes null and a missing refresh time becomes 0. For example, if only an access token
     * was saved, the credentials get that token, no refresh token and expiresAt 0. With no access
     * token, oAuth2Credentials is not assigned here.
     */
    public void init(final InternalTokenCredentialManager internalTokenCredentialManager,
                     final AuthenticationService authService,
                     final ExecutorService executorService,
                     final SharedPreferences sharedPrefs) {
        this.internalTokenCredentialManager = Precondition.isNotNull(internalTokenCredentialManager);
        this.authService = Precondition.isNotNull(authService);
        this.executorService = Precondition.isNotNull(executorService);
        this.sharedPrefs = Precondition.isNotNull(sharedPrefs);

        final String token = sharedPrefs.getString("mmdk_oauth2_access_token", null);

        if (token != null) {
            final String refreshToken = sharedPrefs.getString("mmdk_oauth2_refresh_token", null);
            final long refreshTime = sharedPrefs.getLong("mmdk_oauth2_refresh_time", 0L);

            this.oAuth2Credentials = new OAuth2CredentialsImpl();
            this.oAuth2Credentials.setAccessToken(token);
            this.oAuth2Credentials.setRefreshToken(refreshToken);
            this.oAuth2Credentials.setExpiresAt(refreshTime);

        }

    }

    /**
     * Uses the {@link java.util.concurrent.ExecutorService} to submit a task to run on a separate thread.
     *
     * @param username The username
     * @param password The password
     * @param callback The callback
     * @return a Request object
     */
    @Override
    public Request login(final CharSequence username, final CharSequence password,
            final Ua.LoginCallback callback) {
        // Unlike Ua.login, no user is fetched, so the callback receives null as the result on
        // success. A failed login calls onLogout before the error is logged and passed on.
        final LoginRequest request = new LoginRequest(callback);
        Future<?> future = executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    login(username, password);
                    request.done(null, null);
                } catch (UaException e) {
                    onLogout();
                    UaLog.error("Failed to login.", e);
                    request.done(null, e);
                }
            }
        });
        request.setFuture(future);
        return request;
    }

    /**
     * Exchanges the Facebook token through the credential manager's login path with a null secret
     * and stores the result; it is synchronized like login.
     */
    @Override
    public synchronized void loginWithFacebook(final String token) throws UaException {
        OAuth2Credentials oAuth2Credentials = this.internalTokenCredentialManager.createForLogin(InternalTokenCredentialManager.TokenType.FACEBOOK, token, null);
        setOAuth2Credentials(oAuth2Credentials);
    }

    /**
     * Asynchronous twin of the method above: success reports null, and failure calls onLogout and
     * then reports the UaException.
     */
    @Override
    public Request loginWithFacebook(final String token, final Ua.LoginCallback callback) {
        final LoginRequest request = new LoginRequest(callback);

        Future<?> future = executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    loginWithFacebook(token);
                    request.done(null, null);
                } catch (UaException e) {
                    onLogout();
                    UaLog.error("Failed to facebook login.", e);
                    request.done(null, e);
                }
            }
        });
        request.setFuture(future);
        return request;
    }

    /**
     * Uses the credential manager's sync-update path instead of the login path, then both stores
     * and returns the new credentials.
     */
    @Override
    public OAuth2Credentials connectWithFacebook(final String token) throws UaException {
        OAuth2Credentials oAuth2Credentials = this.internalTokenCredentialManager.updateForSync(InternalTokenCredentialManager.TokenType.FACEBOOK, token, null);
        setOAuth2Credentials(oAuth2Credentials);
        return oAuth2Credentials;
    }

    @Override
    public Request connectWithFacebook(final String token, final SaveCallback<OAuth2Credentials> callback) {
        // Success hands the new credentials to the callback. Failure is logged and reported, but
        // unlike the login paths it does not call onLogout.
        final SaveRequest<OAuth2Credentials> request = new SaveRequest<OAuth2Credentials>(callback);

        Future<?> future = executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {

                    OAuth2Credentials answer = connectWithFacebook(token);

                    request.done(answer, null);

                } catch (UaException e) {
                    UaLog.error("Failed to facebook connect.", e);
                    request.done(null, e);
                }
            }
        });
        request.setFuture(future);
        return request;
    }

    /**
     * Twitter counterpart of connectWithFacebook; it passes the token secret where the Facebook
     * calls pass null.
     */
    @Override
    public OAuth2Credentials connectWithTwitter(final String token, final String tokenSecret) throws UaException {
        OAuth2Credentials oAuth2Credentials = this.internalTokenCredentialManager.updateForSync(InternalTokenCredentialManager.TokenType.TWITTER, token, tokenSecret);
        setOAuth2Credentials(oAuth2Credentials);
        return oAuth2Credentials;
    }

    @Override
    public Request connectWithTwitter(final String token, final String tokenSecret, final SaveCallback<OAuth2Credentials> callback) {
        // Reports the same way as the Facebook connect: the credentials on success, or the
        // UaException without a call to onLogout on failure.
        final SaveRequest<OAuth2Credentials> request = new SaveRequest<OAuth2Credentials>(callback);

        Future<?> future = executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {

                    OAuth2Credentials answer = connectWithTwitter(token, tokenSecret);

                    request.done(answer, null);

                } catch (UaException e) {
                    UaLog.error("Failed to twitter connect.", e);
                    request.done(null, e);
                }
            }
        });
        request.setFuture(future);
        return request;
    }
}
