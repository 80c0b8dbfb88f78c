/*
 * Builds the URLs that the base class uses for the two operations an acceptance supports, fetch
 * and save; both come from the UrlBuilder given to the constructor. Every other operation answers
 * with a null URL.
 */
package com.ua.zenvenix.premium.usertosacceptance;

import com.ua.zenvenix.EntityListRef;
import com.ua.zenvenix.Reference;
import com.ua.zenvenix.authentication.AuthenticationManager;
import com.ua.zenvenix.internal.AbstractResourceService;
import com.ua.zenvenix.internal.ConnectionFactory;
import com.ua.zenvenix.internal.JsonParser;
import com.ua.zenvenix.internal.JsonWriter;
import com.ua.zenvenix.premium.net.UrlBuilder;

import java.net.URL;

/**
 * Fetches and saves a user's acceptance of the Terms of Service. An acceptance is saved (PUT)
 * under the user's id, which also creates it, so there is no list, create, patch or delete.
 */
public class UserTosAcceptanceService extends AbstractResourceService<UserTosAcceptance> {

    public UserTosAcceptanceService(ConnectionFactory connectionFactory, AuthenticationManager authenticationManager,
                                    UrlBuilder urlBuilder, JsonParser<UserTosAcceptance> entityJsonParser,
                                    JsonWriter<UserTosAcceptance> entityJsonWriter) {
        super(connectionFactory, authenticationManager, urlBuilder, entityJsonParser, entityJsonWriter, null);
    }

    @Override
    protected URL getFetchUrl(Reference ref) {
        // The base holds the builder under a wider type; the cast reaches the acceptance methods
        // of the builder passed in.
        return ((UrlBuilder) urlBuilder).buildGetUserTosAcceptanceUrl(ref);
    }

    @Override
    protected URL getSaveUrl(UserTosAcceptance resource) {
        // The save URL comes from the resource's ref, which is its user id, so the user id decides
        // where the acceptance is saved.
        return ((UrlBuilder) urlBuilder).buildSaveUserTosAcceptanceUrl(resource.getRef());
    }

    @Override
    protected URL getFetchPageUrl(EntityListRef<UserTosAcceptance> ref) {
        // Null here and in the three methods below marks operations that this resource has no
        // endpoint for.
        return null;
    }

    @Override
    protected URL getCreateUrl() {
        return null;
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
