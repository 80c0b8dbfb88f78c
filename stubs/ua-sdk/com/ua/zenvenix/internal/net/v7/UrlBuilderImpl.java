/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.internal.net.v7;

import com.ua.zenvenix.EntityListRef;
import com.ua.zenvenix.Reference;
import com.ua.zenvenix.internal.net.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * URLs of version 7 of the web service. Hrefs sent by the service are paths on the base URL.
 */
public class UrlBuilderImpl implements UrlBuilder {

    /**
     * The system property that sets the base URL of the web service when none is given.
     */
    public static final String BASE_URL_PROPERTY = "ua.api.url";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8765";

    public static final String OAUTH2_TOKEN = "/v7.0/oauth2/access_token/";
    public static final String INTERNAL_TOKEN_CREDENTIAL = "/v7.0/internal_token_credential/";
    public static final String USER = "/v7.0/user/";
    public static final String USER_SAVE = "/v7.0/user/%s/";
    public static final String PASSWORD_RESET = "/v7.0/user/password_reset/";
    public static final String ACTIVITY_TIMESERIES = "/v7.0/activity_timeseries/";
    public static final String SLEEP = "/v7.0/sleep/";
    public static final String WORKOUT = "/v7.0/workout/";

    private final String mBaseApiUrl;

    /**
     * Uses the base URL of the system property {@link #BASE_URL_PROPERTY} (loopback by default),
     * read at each call, so that it can be set after the client is built.
     */
    public UrlBuilderImpl() {
        mBaseApiUrl = null;
    }

    /**
     * This stand-in builds no web-page URLs, so baseWebUrl is not kept.
     */
    public UrlBuilderImpl(String baseApiUrl, String baseWebUrl) {
        mBaseApiUrl = baseApiUrl;
    }

    public String getBaseUrl() {
        return mBaseApiUrl != null ? mBaseApiUrl : System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
    }

    /**
     * baseUrl + path, the path formatted with args when there are any, and the query params added.
     */
    protected URL getUrl(Map<String, String> query, String baseUrl, String path, Object... args) {
        StringBuilder url = new StringBuilder(baseUrl).append(args.length == 0 ? path : String.format(path, args));
        if (query != null) {
            for (Map.Entry<String, String> param : query.entrySet()) {
                url.append(url.indexOf("?") < 0 ? '?' : '&').append(param.getKey()).append('=').append(encode(param.getValue()));
            }
        }
        try {
            return new URL(url.toString());
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public URL buildOAuth2TokenUrl() {
        return getUrl(null, getBaseUrl(), OAUTH2_TOKEN);
    }

    @Override
    public URL buildInternalTokenCredentialUrl() {
        return getUrl(null, getBaseUrl(), INTERNAL_TOKEN_CREDENTIAL);
    }

    @Override
    public URL buildCreateUserUrl() {
        return getUrl(null, getBaseUrl(), USER);
    }

    @Override
    public URL buildGetUserUrl(Reference ref) {
        return getUrl(null, getBaseUrl(), ref.getHref());
    }

    @Override
    public URL buildSaveUserUrl(Reference ref) {
        return getUrl(null, getBaseUrl(), USER_SAVE, ref.getId());
    }

    @Override
    public URL buildResetPasswordUrl() {
        return getUrl(null, getBaseUrl(), PASSWORD_RESET);
    }

    @Override
    public URL buildUserProfilePhotoUrl(Reference ref) {
        return getUrl(null, getBaseUrl(), ref.getHref());
    }

    @Override
    public URL buildGetActigraphyUrl(EntityListRef ref) {
        return getUrl(null, getBaseUrl(), ref.getHref());
    }

    @Override
    public URL buildCreateActivityTimeSeriesUrl() {
        return getUrl(null, getBaseUrl(), ACTIVITY_TIMESERIES);
    }

    @Override
    public URL buildCreateSleepUrl() {
        return getUrl(null, getBaseUrl(), SLEEP);
    }

    @Override
    public URL buildCreateWorkoutUrl() {
        return getUrl(null, getBaseUrl(), WORKOUT);
    }

    @Override
    public URL buildGetWorkoutUrl(Reference ref, boolean withTimeSeries) {
        return getUrl(withTimeSeries ? Collections.singletonMap("field_set", "time_series") : null,
                getBaseUrl(), ref.getHref());
    }

    @Override
    public URL buildGetWorkoutListUrl(EntityListRef ref) {
        return getUrl(null, getBaseUrl(), ref.getHref());
    }
}
