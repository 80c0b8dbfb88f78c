/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.authentication;

import com.google.gson.annotations.SerializedName;

/**
 * A token of another network (and its secret, for Twitter) handed to the web service.
 */
public class InternalTokenCredential {

    @SerializedName("token_type")
    private final InternalTokenCredentialManager.TokenType tokenType;

    @SerializedName("token")
    private final String token;

    @SerializedName("secret")
    private final String secret;

    public InternalTokenCredential(InternalTokenCredentialManager.TokenType tokenType, String token, String secret) {
        this.tokenType = tokenType;
        this.token = token;
        this.secret = secret;
    }
}
