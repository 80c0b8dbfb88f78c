/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.authentication;

import com.ua.zenvenix.UaException;

public interface AuthenticationService {
    /**
     * Trades an email and password for credentials (OAuth2 password grant).
     */
    OAuth2Credentials authenticateUser(CharSequence username, CharSequence password) throws UaException;
}
