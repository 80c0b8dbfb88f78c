/*
 * Premium client entry point that plugs a UaProviderPremium into the base Ua and exposes that
 * provider's terms-of-service, user-TOS-acceptance, user and authentication managers. It also
 * offers asynchronous login that loads the current user. The nested Builder gathers settings
 * through the base builder and then either takes an explicit premium provider or creates a
 * UaProviderPremiumImpl in build(). The constructor then reads that provider back from the
 * builder. Both login methods run on the provider's execution service and report through a
 * LoginRequest whose future is attached before the request is returned.
 */
package com.ua.zenvenix.premium;

import android.content.Context;

import com.ua.zenvenix.Request;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.UaLog;
import com.ua.zenvenix.concurrent.LoginRequest;
import com.ua.zenvenix.internal.UaProvider;
import com.ua.zenvenix.premium.authentication.AuthenticationManager;
import com.ua.zenvenix.premium.tos.TosManager;
import com.ua.zenvenix.premium.user.UserManager;
import com.ua.zenvenix.premium.usertosacceptance.UserTosAcceptanceManager;
import com.ua.zenvenix.user.CurrentUserRef;
import com.ua.zenvenix.user.User;

import java.util.concurrent.Future;

public class Ua extends com.ua.zenvenix.Ua {

    /**
     * The same provider object the builder registered with the base class, kept under its premium
     * type so the premium accessors need no cast.
     */
    protected final UaProviderPremium provider;

    protected Ua(Builder init) {
        super(init);
        // Set on the builder either by setProvider or by build() before construction.
        this.provider = init.uaProviderPremium;
    }

    @Override
    public AuthenticationManager getAuthenticationManager() {
        // Narrows the base return type to the premium authentication manager held by the provider.
        return provider.getAuthenticationManager();
    }

    /**
     * Returns at once; on a worker thread it authenticates, then fetches the current user, so on
     * success the callback receives a User rather than null. A UaException from either step calls
     * onLogout, is logged, and is passed to the callback with a null user.
     */
    public Request login(final CharSequence username,
                         final CharSequence password,
                         final LoginCallback callback) {

        final LoginRequest request = new LoginRequest(callback);
        Future<?> future = provider.getExecutionService().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    provider.getAuthenticationManager().login(username, password);
                    User user = provider.getUserManager().fetchUser(new CurrentUserRef());
                    request.done(user, null);
                } catch (UaException e) {
                    onLogout();
                    UaLog.error("Failed to login.", e);
                    request.done(null, e);
                }
            }
        });
        request.setFuture(future);
        return request;
    }

    /**
     * Same flow as login, but authentication goes through the authentication manager's Facebook
     * token path before the current user is fetched.
     */
    public Request loginWithFacebook(final String token, final LoginCallback callback) {

        final LoginRequest request = new LoginRequest(callback);
        Future<?> future = provider.getExecutionService().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    provider.getAuthenticationManager().loginWithFacebook(token);
                    User user = provider.getUserManager().fetchUser(new CurrentUserRef());
                    request.done(user, null);
                } catch (UaException e) {
                    onLogout();
                    UaLog.error("Failed to login.", e);
                    request.done(null, e);
                }
            }
        });
        request.setFuture(future);
        return request;

    }

    /**
     * Each call returns a new builder, so no settings carry over between builds.
     */
    public static Builder getBuilder() {
        return new Builder();
    }

    /**
     * Gets the {@link com.ua.zenvenix.premium.tos.TosManager}.
     *
     * @return the TosManager
     */
    public TosManager getTosManager() {
        return provider.getTosManager();

    }

    /**
     * Gets the UserTosAcceptanceManager
     *
     * @return UserTosAcceptanceManager
     */
    public UserTosAcceptanceManager getUserTosAcceptanceManager() {
        return provider.getUserTosAcceptanceManager();
    }

    /**
     * Get the {@link com.ua.zenvenix.premium.user.UserManager} which has methods
     * for fetching, saving.
     *
     * @return The UserManager
     */
    @Override
    public UserManager getUserManager() {
        return provider.getUserManager();
    }

    public static class Builder extends com.ua.zenvenix.Ua.Builder {

        UaProviderPremium uaProviderPremium;

        /**
         * These overrides only narrow the return type to this Builder, so chained calls keep
         * access to the premium setProvider and build.
         */
        @Override
        public Builder setContext(Context context) {
            super.setContext(context);
            UaLog.debug("Received context in builder: " + context);
            return this;
        }

        @Override
        public Builder setClientId(String clientId) {
            super.setClientId(clientId);
            return this;
        }

        @Override
        public Builder setClientSecret(String clientSecret) {
            super.setClientSecret(clientSecret);
            return this;
        }

        /**
         * Registers the provider with the base builder and keeps it under its premium type, so the
         * base Ua and this subclass read the same object.
         */
        public Builder setProvider(UaProviderPremium provider) {
            super.setProvider(provider);
            this.uaProviderPremium = provider;
            return this;
        }

        /**
         * Accepts the base provider type only if it is premium and otherwise throws
         * IllegalArgumentException. The cast in the call below selects the premium overload, so
         * this does not recurse.
         */
        @Override
        public Builder setProvider(UaProvider provider) {
            if (!(provider instanceof UaProviderPremium)) {
                throw new IllegalArgumentException("Premium Ua must be built with a UaProviderPremium");
            }

            this.setProvider((UaProviderPremium) provider);

            return this;
        }

        @Override
        public Builder setDebug(boolean debug) {
            super.setDebug(debug);
            return this;
        }

        /**
         * Runs under a lock on the Ua class. A provider created here is built from the clientId,
         * clientSecret, context and debug values the setters stored. It must reach both builders
         * before new Ua(this), because the base and premium constructors each read it from the
         * builder.
         */
        @Override
        public Ua build() {
            synchronized (Ua.class) {

                //if a provider wasn't set explicitly, we'll construct one
                if (uaProviderPremium == null) {
                    uaProviderPremium = new UaProviderPremiumImpl(clientId,
                            clientSecret,
                            context,
                            debug);
                    //also register it as the provider of the base builder
                    super.setProvider(uaProviderPremium);
                }

                return new Ua(this);
            }
        }
    }
}
