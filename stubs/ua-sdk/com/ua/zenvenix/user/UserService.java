/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.user;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ua.zenvenix.EntityList;
import com.ua.zenvenix.EntityListRef;
import com.ua.zenvenix.Reference;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.authentication.AuthenticationManager;
import com.ua.zenvenix.internal.AbstractResourceService;
import com.ua.zenvenix.internal.ConnectionFactory;
import com.ua.zenvenix.internal.JsonWriter;
import com.ua.zenvenix.internal.net.UrlBuilder;

import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Users of the web service: fetch (also the signed-in one), create with a password, save, and
 * password reset.
 */
public class UserService extends AbstractResourceService<User> {

    public UserService(ConnectionFactory connectionFactory, AuthenticationManager authenticationManager,
                       UrlBuilder urlBuilder, com.ua.zenvenix.internal.JsonParser<User> entityParser,
                       JsonWriter<User> entityWriter,
                       com.ua.zenvenix.internal.JsonParser<EntityList<User>> entityListParser) {
        super(connectionFactory, authenticationManager, urlBuilder, entityParser, entityWriter, entityListParser);
    }

    /**
     * Creates the account; the password goes in the same body. No one is signed in by this.
     */
    public User createUser(User user, String password) throws UaException {
        JsonObject body = JsonParser.parseString(new String(write(user), StandardCharsets.UTF_8)).getAsJsonObject();
        body.addProperty("password", password);
        return entityParser.parse(connectionFactory.send("POST", getCreateUrl(), null, JSON,
                body.toString().getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Asks the web service to send the owner of the email a way to set a new password.
     */
    public void resetPassword(String email) throws UaException {
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        connectionFactory.send("POST", urlBuilder.buildResetPasswordUrl(), null, JSON,
                body.toString().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected URL getFetchUrl(Reference ref) {
        return urlBuilder.buildGetUserUrl(ref);
    }

    @Override
    protected URL getFetchPageUrl(EntityListRef<User> ref) {
        return null;
    }

    @Override
    protected URL getSaveUrl(User resource) {
        return urlBuilder.buildSaveUserUrl(resource.getRef());
    }

    @Override
    protected URL getCreateUrl() {
        return urlBuilder.buildCreateUserUrl();
    }

    @Override
    protected URL getPatchUrl(Reference ref) {
        return null;
    }

    @Override
    protected URL getDeleteUrl(Reference ref) {
        return null;
    }
}
