package com.ua.zenvenix.premium.authentication;

import com.ua.zenvenix.Request;
import com.ua.zenvenix.SaveCallback;
import com.ua.zenvenix.Ua;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.authentication.OAuth2Credentials;

/**
 * Premium authentication: besides the password sign-in of the base manager, sign-in with a
 * Facebook token, and connecting Facebook or Twitter to the signed-in account. Each connect
 * replaces the current credentials with those the service returns.
 */
public interface AuthenticationManager extends com.ua.zenvenix.authentication.AuthenticationManager {

    void loginWithFacebook(String token) throws UaException;

    Request loginWithFacebook(String token, Ua.LoginCallback callback);

    OAuth2Credentials connectWithFacebook(String token) throws UaException;

    Request connectWithFacebook(String token, SaveCallback<OAuth2Credentials> callback);

    OAuth2Credentials connectWithTwitter(String token, String tokenSecret) throws UaException;

    Request connectWithTwitter(String token, String tokenSecret, SaveCallback<OAuth2Credentials> callback);
}
