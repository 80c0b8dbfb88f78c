package com.ua.zenvenix.premium.tos;

import com.ua.zenvenix.EntityList;
import com.ua.zenvenix.EntityListRef;
import com.ua.zenvenix.Reference;
import com.ua.zenvenix.authentication.AuthenticationManager;
import com.ua.zenvenix.internal.AbstractResourceService;
import com.ua.zenvenix.internal.ConnectionFactory;
import com.ua.zenvenix.internal.JsonParser;
import com.ua.zenvenix.premium.net.UrlBuilder;

import java.net.URL;

/**
 * Defines available operations that can be performed on Tos to and from persistent
 * storage.
 */
public class TosService extends AbstractResourceService<Tos> {

	/**
	 * Constructs a new ResourceService suitable for type of terms of service instances.
	 * Tos entities are read-only, so no entity writer is used.
	 * 
	 * @param connectionFactory null safe
	 * @param authenticationManager null safe
	 * @param urlBuilder null safe
	 */
	public TosService(ConnectionFactory connectionFactory, AuthenticationManager authenticationManager, UrlBuilder urlBuilder, JsonParser<Tos> entityJsonParser, JsonParser<EntityList<Tos>> entityListParser) {
		// Passing null in the writer's place makes this service read-only: it cannot create, save
		// or patch Tos.
		super(connectionFactory, authenticationManager, urlBuilder, entityJsonParser, null, entityListParser);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected URL getFetchUrl(Reference ref) {
		// The cast holds because the constructor only accepts the premium UrlBuilder.
		UrlBuilder ub = (UrlBuilder) urlBuilder;
		return ub.buildGetTosUrl(ref);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected URL getFetchPageUrl(EntityListRef<Tos> ref) {
		UrlBuilder ub = (UrlBuilder) urlBuilder;
		return ub.buildGetTosPagedCollectionUrl(ref);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected URL getSaveUrl(Tos resource) {
		// Every write URL is null, so Tos can only be fetched singly or in pages.
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected URL getCreateUrl() {
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected URL getPatchUrl(Reference ref) {
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected URL getDeleteUrl(Reference ref) {
		return null;
	}
	
}
