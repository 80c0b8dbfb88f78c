/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.internal.net;

import com.ua.zenvenix.EntityListRef;
import com.ua.zenvenix.Reference;

import java.net.URL;

/**
 * The URLs of the web service that the client calls.
 */
public interface UrlBuilder {

    URL buildOAuth2TokenUrl();

    URL buildInternalTokenCredentialUrl();

    URL buildCreateUserUrl();

    URL buildGetUserUrl(Reference ref);

    URL buildSaveUserUrl(Reference ref);

    URL buildResetPasswordUrl();

    URL buildUserProfilePhotoUrl(Reference ref);

    URL buildGetActigraphyUrl(EntityListRef ref);

    URL buildCreateActivityTimeSeriesUrl();

    URL buildCreateSleepUrl();

    URL buildCreateWorkoutUrl();

    URL buildGetWorkoutUrl(Reference ref, boolean withTimeSeries);

    URL buildGetWorkoutListUrl(EntityListRef ref);
}
