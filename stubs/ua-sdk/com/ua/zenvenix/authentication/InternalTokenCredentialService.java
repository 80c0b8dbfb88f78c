/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.authentication;

import com.ua.zenvenix.UaException;
import com.ua.zenvenix.internal.ConnectionFactory;
import com.ua.zenvenix.internal.JsonParser;
import com.ua.zenvenix.internal.JsonWriter;
import com.ua.zenvenix.internal.net.UrlBuilder;

import java.io.ByteArrayOutputStream;

/**
 * Sends tokens of other networks to the web service. POST signs in (no bearer token); PUT connects
 * the token to the signed-in account (with the bearer token).
 */
public class InternalTokenCredentialService {

    private ConnectionFactory mConnectionFactory;
    private UrlBuilder mUrlBuilder;
    private AuthenticationManager mAuthenticationManager;
    private JsonParser<OAuth2Credentials> mParser;
    private JsonWriter<InternalTokenCredential> mWriter;

    /**
     * Only stores its arguments: the authentication manager may not be initialised yet.
     */
    public void init(ConnectionFactory connectionFactory, UrlBuilder urlBuilder,
                     AuthenticationManager authenticationManager,
                     JsonParser<OAuth2Credentials> parser, JsonWriter<InternalTokenCredential> writer) {
        mConnectionFactory = connectionFactory;
        mUrlBuilder = urlBuilder;
        mAuthenticationManager = authenticationManager;
        mParser = parser;
        mWriter = writer;
    }

    OAuth2Credentials send(String method, InternalTokenCredential credential) throws UaException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        mWriter.write(credential, body);
        return mParser.parse(mConnectionFactory.send(method, mUrlBuilder.buildInternalTokenCredentialUrl(),
                "PUT".equals(method) ? mAuthenticationManager : null, "application/json", body.toByteArray()));
    }
}
