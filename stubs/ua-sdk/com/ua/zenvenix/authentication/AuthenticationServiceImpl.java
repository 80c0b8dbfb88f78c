/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.authentication;

import com.ua.zenvenix.UaException;
import com.ua.zenvenix.internal.ConnectionFactory;
import com.ua.zenvenix.internal.JsonParser;
import com.ua.zenvenix.internal.net.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class AuthenticationServiceImpl implements AuthenticationService {

    private final ConnectionFactory mConnectionFactory;
    private final UrlBuilder mUrlBuilder;
    private final JsonParser<OAuth2Credentials> mParser;
    private final String mClientId;
    private final String mClientSecret;

    public AuthenticationServiceImpl(ConnectionFactory connectionFactory, UrlBuilder urlBuilder,
                                     JsonParser<OAuth2Credentials> parser, String clientId, String clientSecret) {
        mConnectionFactory = connectionFactory;
        mUrlBuilder = urlBuilder;
        mParser = parser;
        mClientId = clientId;
        mClientSecret = clientSecret;
    }

    @Override
    public OAuth2Credentials authenticateUser(CharSequence username, CharSequence password) throws UaException {
        String form = "grant_type=password"
                + "&username=" + encode(username)
                + "&password=" + encode(password)
                + "&client_id=" + encode(mClientId)
                + "&client_secret=" + encode(mClientSecret);
        return mParser.parse(mConnectionFactory.send("POST", mUrlBuilder.buildOAuth2TokenUrl(), null,
                "application/x-www-form-urlencoded", form.getBytes(StandardCharsets.UTF_8)));
    }

    private static String encode(CharSequence value) {
        try {
            return URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
