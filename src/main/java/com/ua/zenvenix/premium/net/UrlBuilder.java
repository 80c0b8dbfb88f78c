package com.ua.zenvenix.premium.net;

import com.ua.zenvenix.EntityListRef;
import com.ua.zenvenix.Reference;

import java.net.URL;

/**
 * URLs of the terms of service and of the users' acceptances of them.
 */
public interface UrlBuilder extends com.ua.zenvenix.internal.net.UrlBuilder {

    URL buildGetTosUrl(Reference ref);

    URL buildGetTosPagedCollectionUrl(EntityListRef ref);

    URL buildGetUserTosAcceptanceUrl(Reference ref);

    URL buildSaveUserTosAcceptanceUrl(Reference ref);
}
