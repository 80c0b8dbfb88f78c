/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.authentication;

import com.ua.zenvenix.Request;
import com.ua.zenvenix.Ua;
import com.ua.zenvenix.UaException;

/**
 * Signs in and holds the OAuth2 credentials that every request to the web service carries.
 */
public interface AuthenticationManager {

    void login(CharSequence username, CharSequence password) throws UaException;

    Request login(CharSequence username, CharSequence password, Ua.LoginCallback callback);

    /**
     * The credentials of whoever is signed in, or null.
     */
    OAuth2Credentials getOAuth2Credentials();

    /**
     * Forgets the credentials, also the stored ones.
     */
    void onLogout();
}
