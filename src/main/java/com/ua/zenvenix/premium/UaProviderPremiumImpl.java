/*
 * Premium provider that builds each manager lazily on its first request and caches it in a field.
 * It reuses the base provider's connection factory, execution service, parsers, memory cache and
 * shared preferences. The TOS, TOS-acceptance and user services all receive the same URL builder
 * and authentication manager. The authentication manager and the internal token credential manager
 * need each other, and getAuthenticationManager stores its new object before building the
 * credential manager, which keeps their mutual calls from looping.
 */
package com.ua.zenvenix.premium;

import android.content.Context;

import com.ua.zenvenix.authentication.InternalTokenCredential;
import com.ua.zenvenix.authentication.InternalTokenCredentialManager;
import com.ua.zenvenix.authentication.InternalTokenCredentialManagerImpl;
import com.ua.zenvenix.authentication.InternalTokenCredentialService;
import com.ua.zenvenix.authentication.InternalTokenCredentialWriter;
import com.ua.zenvenix.cache.CachePolicy;
import com.ua.zenvenix.cache.CacheSettings;
import com.ua.zenvenix.internal.JsonWriter;
import com.ua.zenvenix.internal.UaProviderImpl;
import com.ua.zenvenix.premium.authentication.AuthenticationManager;
import com.ua.zenvenix.premium.authentication.AuthenticationManagerImpl;
import com.ua.zenvenix.premium.net.UrlBuilderImpl;
import com.ua.zenvenix.premium.tos.TosEntityListJsonParser;
import com.ua.zenvenix.premium.tos.TosJsonParser;
import com.ua.zenvenix.premium.tos.TosManager;
import com.ua.zenvenix.premium.tos.TosManagerImpl;
import com.ua.zenvenix.premium.tos.TosService;
import com.ua.zenvenix.premium.user.UserManager;
import com.ua.zenvenix.premium.user.UserManagerImpl;
import com.ua.zenvenix.premium.usertosacceptance.UserTosAcceptanceJsonParser;
import com.ua.zenvenix.premium.usertosacceptance.UserTosAcceptanceJsonWriter;
import com.ua.zenvenix.premium.usertosacceptance.UserTosAcceptanceManager;
import com.ua.zenvenix.premium.usertosacceptance.UserTosAcceptanceManagerImpl;
import com.ua.zenvenix.premium.usertosacceptance.UserTosAcceptanceService;
import com.ua.zenvenix.user.UserService;

public class UaProviderPremiumImpl extends UaProviderImpl implements UaProviderPremium {

    /**
     * Created on the first getUrlBuilder call and then shared by every service built below.
     */
    private UrlBuilderImpl urlBuilder;
    private UserTosAcceptanceManager userTosAcceptanceManager;
    private TosManager tosManager;
    private UserManager userManager;

    //Internal token
    private InternalTokenCredentialManager internalTokenCredentialManager = null;
    /**
     * Built lazily by wrapping a Gson-based InternalTokenCredentialWriter with getWriter; in this
     * file it goes only to the internal token credential service.
     */
    private JsonWriter<InternalTokenCredential> internalTokenCredentialJsonWriter = null;

    //authentication
    private AuthenticationManager authManager = null;

    public UaProviderPremiumImpl(String clientId, String clientSecret, Context context, boolean debug) {
        super(clientId, clientSecret, context, debug);
    }

    /**
     * Covariant override, so callers receive the premium UrlBuilderImpl type.
     */
    @Override
    public UrlBuilderImpl getUrlBuilder() {
        if (urlBuilder == null) {
            this.urlBuilder = new UrlBuilderImpl();
        }
        return urlBuilder;
    }

    private JsonWriter<InternalTokenCredential> getInternalTokenCredentialJsonWriter() {

        if (this.internalTokenCredentialJsonWriter == null) {

            this.internalTokenCredentialJsonWriter = getWriter(new InternalTokenCredentialWriter(this.getGson()));

        }

        return this.internalTokenCredentialJsonWriter;
    }

    /**
     * Called here only from getAuthenticationManager, so the service receives the authentication
     * manager instance that is still being set up. The manager is handed the service before
     * service.init runs.
     */
    private InternalTokenCredentialManager getInternalTokenCredentialManager() {

        if (this.internalTokenCredentialManager == null) {

            final InternalTokenCredentialService service = new InternalTokenCredentialService();

            final InternalTokenCredentialManagerImpl internalTokenCredentialManagerImpl =
                    new InternalTokenCredentialManagerImpl(service, this.getExecutionService());

            this.internalTokenCredentialManager = internalTokenCredentialManagerImpl;

            service.init(this.getConnectionFactory(),
                    this.getUrlBuilder(),
                    this.getAuthenticationManager(),
                    this.getOAuth2Parser(),
                    this.getInternalTokenCredentialJsonWriter());

        }

        return this.internalTokenCredentialManager;
    }

    /**
     * Delegates the instantiation of  {@link AuthenticationManagerImpl}.
     * Sub-classes may override this method
     * and provide their own implementation of the {@link AuthenticationManagerImpl}.
     *
     * @return a new instance of AuthenticationManagerImpl
     */
    @Override
    protected AuthenticationManagerImpl createAuthenticationManagerImpl() {
        return new AuthenticationManagerImpl();
    }

    /**
     * Stores the new manager in authManager before calling init. On a first call, authManager is
     * set, then getInternalTokenCredentialManager builds the service, and service.init calls
     * getAuthenticationManager. That call sees the field is non-null and returns the same, not yet
     * initialised, instance. Finally authenticationManagerImpl.init runs with the finished
     * credential manager. Assigning the field after init would make these calls recurse.
     */
    @Override
    public AuthenticationManager getAuthenticationManager() {
        if (this.authManager == null) {
            final AuthenticationManagerImpl authenticationManagerImpl = createAuthenticationManagerImpl();

            this.authManager = authenticationManagerImpl;

            authenticationManagerImpl.init(this.getInternalTokenCredentialManager(),
                    this.getAuthenticationService(),
                    this.getExecutionService(),
                    this.getSharedPreferences());
        }

        return this.authManager;
    }

    @Override
    public TosManager getTosManager() {
        // Uses a NETWORK_ONLY cache policy, the shared memory cache and null as the third cache
        // argument. Its service gets two parsers, one built from TosJsonParser and one from
        // TosEntityListJsonParser.
        if (tosManager == null) {
            TosService service = new TosService(this.getConnectionFactory(),
                    this.getAuthenticationManager(),
                    this.getUrlBuilder(),
                    this.getParser(new TosJsonParser()),
                    this.getParser(new TosEntityListJsonParser()));

            tosManager = new TosManagerImpl(
                    new CacheSettings(CachePolicy.NETWORK_ONLY, 0L),
                    memCache,
                    null,
                    service,
                    getExecutionService());
        }
        return tosManager;
    }

    @Override
    public UserTosAcceptanceManager getUserTosAcceptanceManager() {
        // Built the same way as the TOS manager, except that its service gets a JSON writer as
        // well as a parser.
        if (userTosAcceptanceManager == null) {
            UserTosAcceptanceService service = new UserTosAcceptanceService(
                    this.getConnectionFactory(),
                    this.getAuthenticationManager(),
                    this.getUrlBuilder(),
                    this.getParser(new UserTosAcceptanceJsonParser()),
                    this.getWriter(new UserTosAcceptanceJsonWriter()));

            userTosAcceptanceManager = new UserTosAcceptanceManagerImpl(
                    new CacheSettings(CachePolicy.NETWORK_ONLY, 0L),
                    memCache,
                    null,
                    service,
                    getExecutionService());
        }
        return userTosAcceptanceManager;
    }

    @Override
    public UserManager getUserManager() {
        // Unlike the two managers above, this one uses the base provider's user cache settings and
        // disk cache. It also receives the authentication manager, the profile photo manager and
        // shared preferences. Its service gets the user parser, writer and page parser.
        if (userManager == null) {
            UserService userService = new UserService(
                    this.getConnectionFactory(),
                    this.getAuthenticationManager(),
                    this.getUrlBuilder(),
                    this.getUserParser(),
                    this.getUserWriter(),
                    this.getUserPageParser()
            );
            userManager = new UserManagerImpl(
                    this.getUserCacheSettings(),
                    this.memCache,
                    this.getUserDiskCache(),
                    userService,
                    this.getExecutionService(),
                    this.getAuthenticationManager(),
                    this.getUserProfilePhotoManager(),
                    this.getSharedPreferences()
            );
        }
        return userManager;
    }


}
