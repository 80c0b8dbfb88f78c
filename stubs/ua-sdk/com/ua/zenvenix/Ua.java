/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix;

import android.content.Context;

import com.ua.zenvenix.actigraphy.ActigraphyManager;
import com.ua.zenvenix.activitytimeseries.ActivityTimeSeriesManager;
import com.ua.zenvenix.authentication.AuthenticationManager;
import com.ua.zenvenix.concurrent.LogoutRequest;
import com.ua.zenvenix.internal.UaProvider;
import com.ua.zenvenix.sleep.SleepManager;
import com.ua.zenvenix.user.User;
import com.ua.zenvenix.user.UserManager;
import com.ua.zenvenix.user.profilephoto.UserProfilePhotoManager;
import com.ua.zenvenix.workout.WorkoutManager;

/**
 * Entry point of the client: hands out the managers of its provider.
 */
public class Ua {

    public interface LoginCallback {
        void onLogin(User user, UaException e);
    }

    public interface LogoutCallback {
        void onLogout(UaException e);
    }

    private final UaProvider mProvider;

    /**
     * Only keeps the provider: subclasses may override the getters with fields not yet set.
     */
    protected Ua(Builder init) {
        mProvider = init.provider;
    }

    public AuthenticationManager getAuthenticationManager() {
        return mProvider.getAuthenticationManager();
    }

    public UserManager getUserManager() {
        return mProvider.getUserManager();
    }

    public UserProfilePhotoManager getUserProfilePhotoManager() {
        return mProvider.getUserProfilePhotoManager();
    }

    public ActigraphyManager getActigraphyManager() {
        return mProvider.getActigraphyManager();
    }

    public ActivityTimeSeriesManager getActivityTimeSeriesManager() {
        return mProvider.getActivityTimeSeriesManager();
    }

    public SleepManager getSleepManager() {
        return mProvider.getSleepManager();
    }

    public WorkoutManager getWorkoutManager() {
        return mProvider.getWorkoutManager();
    }

    /**
     * Forgets the signed-in account, also its stored credentials.
     */
    protected void onLogout() {
        getAuthenticationManager().onLogout();
    }

    public Request logout(LogoutCallback callback) {
        final LogoutRequest request = new LogoutRequest(callback);
        request.setFuture(mProvider.getExecutionService().submit(new Runnable() {
            @Override
            public void run() {
                onLogout();
                request.done(null, null);
            }
        }));
        return request;
    }

    public static class Builder {

        protected String clientId;
        protected String clientSecret;
        protected Context context;
        protected boolean debug;
        private UaProvider provider;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder setClientSecret(String clientSecret) {
            this.clientSecret = clientSecret;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setProvider(UaProvider provider) {
            this.provider = provider;
            return this;
        }

        public Ua build() {
            if (provider == null) throw new IllegalStateException("A UaProvider must be set");
            return new Ua(this);
        }
    }
}
