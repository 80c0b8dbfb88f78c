/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.authentication;

import com.ua.zenvenix.UaException;

public interface InternalTokenCredentialManager {

    enum TokenType {
        FACEBOOK,
        TWITTER
    }

    /**
     * Signs in with a token that was connected to an account before.
     */
    OAuth2Credentials createForLogin(TokenType type, String token, String secret) throws UaException;

    /**
     * Connects the token to the signed-in account.
     */
    OAuth2Credentials updateForSync(TokenType type, String token, String secret) throws UaException;
}
