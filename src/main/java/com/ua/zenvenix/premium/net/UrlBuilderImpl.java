package com.ua.zenvenix.premium.net;

import com.ua.zenvenix.EntityListRef;
import com.ua.zenvenix.Reference;

import java.net.URL;

public class UrlBuilderImpl extends com.ua.zenvenix.internal.net.v7.UrlBuilderImpl implements UrlBuilder {
	
	public final static String TOS = "/api/0.1/tos/";
	public static final String USER_TOS_ACCEPTANCE = "/api/0.1/user_tos_acceptance/";
	/**
	 * The %s receives the acceptance id, and the trailing slash after it is kept.
	 */
	public final static String USER_TOS_ACCEPTANCE_SAVE =             "/api/0.1/user_tos_acceptance/%s/";	
	
	/**
	 * Creates a new UrlBuilderImpl with default base Urls
	 */
	public UrlBuilderImpl() {
		super();
	}
	
	/**
	 * Create a new UrlBuilderImpl with the given base urls
	 * 
	 * @param baseApiUrl Base Url for the api endpoint 
	 * @param baseWebUrl Base Url for the web endpoint
	 */
	public UrlBuilderImpl(String baseApiUrl, String baseWebUrl) {
		super(baseApiUrl,baseWebUrl);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public URL buildGetTosUrl(Reference ref) {
		// Fetch URLs are taken from the reference's href on the base URL, so the path constants
		// above are not applied here.
		return getUrl(null, getBaseUrl(), ref.getHref());
	}
	
	/**
     * {@inheritDoc}
     */
	@Override
	public URL buildGetTosPagedCollectionUrl(EntityListRef ref) {
		return getUrl(null, getBaseUrl(), ref.getHref());
	}
	
	/**
     * {@inheritDoc}
     */
	@Override
	public URL buildGetUserTosAcceptanceUrl(Reference ref) {
		return getUrl(null,getBaseUrl(),ref.getHref());
	}
	
	/**
     * {@inheritDoc}
     */
	@Override
	public URL buildSaveUserTosAcceptanceUrl(Reference ref) {
		// Unlike the fetch builders, this ignores the href and builds the path from the ref's id.
		return getUrl(null,getBaseUrl(),USER_TOS_ACCEPTANCE_SAVE,ref.getId());
	}
	
}
