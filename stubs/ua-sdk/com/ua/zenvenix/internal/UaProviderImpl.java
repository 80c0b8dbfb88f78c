/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ua.zenvenix.EntityList;
import com.ua.zenvenix.UaLog;
import com.ua.zenvenix.actigraphy.ActigraphyManager;
import com.ua.zenvenix.activitytimeseries.ActivityTimeSeriesManager;
import com.ua.zenvenix.authentication.AuthenticationManager;
import com.ua.zenvenix.authentication.AuthenticationManagerImpl;
import com.ua.zenvenix.authentication.AuthenticationService;
import com.ua.zenvenix.authentication.AuthenticationServiceImpl;
import com.ua.zenvenix.authentication.OAuth2Credentials;
import com.ua.zenvenix.authentication.OAuth2CredentialsParser;
import com.ua.zenvenix.cache.CachePolicy;
import com.ua.zenvenix.cache.CacheSettings;
import com.ua.zenvenix.cache.DiskCache;
import com.ua.zenvenix.cache.MemCache;
import com.ua.zenvenix.internal.net.UrlBuilder;
import com.ua.zenvenix.internal.net.v7.UrlBuilderImpl;
import com.ua.zenvenix.net.json.GsonFactory;
import com.ua.zenvenix.sleep.SleepManager;
import com.ua.zenvenix.user.User;
import com.ua.zenvenix.user.UserImpl;
import com.ua.zenvenix.user.UserListImpl;
import com.ua.zenvenix.user.profilephoto.UserProfilePhotoManager;
import com.ua.zenvenix.workout.WorkoutManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Builds each part on first use. The user manager is left to the extension that subclasses this.
 * Every part gets the URL builder and authentication manager through the getters, so that
 * overrides apply; the constructor calls none of them.
 */
public abstract class UaProviderImpl implements UaProvider {

    private static final String PREFERENCES_NAME = "ua_client";

    protected final String clientId;
    protected final String clientSecret;
    protected final Context context;
    protected MemCache memCache = new MemCache();

    private UrlBuilder mUrlBuilder;
    private ExecutorService mExecutorService;
    private ConnectionFactory mConnectionFactory;
    private Gson mGson;
    private AuthenticationService mAuthenticationService;
    private AuthenticationManager mAuthenticationManager;
    private UserProfilePhotoManager mUserProfilePhotoManager;
    private ActigraphyManager mActigraphyManager;
    private ActivityTimeSeriesManager mActivityTimeSeriesManager;
    private SleepManager mSleepManager;
    private WorkoutManager mWorkoutManager;

    public UaProviderImpl(String clientId, String clientSecret, Context context, boolean debug) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.context = context;
        UaLog.setDebug(debug);
    }

    public UrlBuilder getUrlBuilder() {
        if (mUrlBuilder == null) {
            mUrlBuilder = new UrlBuilderImpl();
        }
        return mUrlBuilder;
    }

    @Override
    public synchronized ExecutorService getExecutionService() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "ua-client");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        return mExecutorService;
    }

    public ConnectionFactory getConnectionFactory() {
        if (mConnectionFactory == null) {
            mConnectionFactory = new ConnectionFactory();
        }
        return mConnectionFactory;
    }

    public Gson getGson() {
        if (mGson == null) {
            mGson = GsonFactory.newInstance();
        }
        return mGson;
    }

    public SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Hook for subclasses to wrap the parsers they are given; this one uses them as they are.
     */
    public <T> JsonParser<T> getParser(JsonParser<T> parser) {
        return parser;
    }

    /**
     * Hook for subclasses to wrap the writers they are given; this one uses them as they are.
     */
    public <T> JsonWriter<T> getWriter(JsonWriter<T> writer) {
        return writer;
    }

    public JsonParser<OAuth2Credentials> getOAuth2Parser() {
        return getParser(new OAuth2CredentialsParser(getGson()));
    }

    public AuthenticationService getAuthenticationService() {
        if (mAuthenticationService == null) {
            mAuthenticationService = new AuthenticationServiceImpl(getConnectionFactory(), getUrlBuilder(),
                    getOAuth2Parser(), clientId, clientSecret);
        }
        return mAuthenticationService;
    }

    protected AuthenticationManagerImpl createAuthenticationManagerImpl() {
        return new AuthenticationManagerImpl();
    }

    @Override
    public AuthenticationManager getAuthenticationManager() {
        if (mAuthenticationManager == null) {
            AuthenticationManagerImpl authenticationManager = createAuthenticationManagerImpl();
            mAuthenticationManager = authenticationManager;
            authenticationManager.init(getAuthenticationService(), getExecutionService(), getSharedPreferences());
        }
        return mAuthenticationManager;
    }

    public JsonParser<User> getUserParser() {
        return getParser(new GsonParser<User>(getGson(), UserImpl.class));
    }

    public JsonWriter<User> getUserWriter() {
        return getWriter(new GsonWriter<User>(getGson()));
    }

    public JsonParser<EntityList<User>> getUserPageParser() {
        return getParser(new GsonParser<EntityList<User>>(getGson(), UserListImpl.class));
    }

    public CacheSettings getUserCacheSettings() {
        return new CacheSettings(CachePolicy.NETWORK_ONLY, 0L);
    }

    /**
     * This stand-in keeps no users on disk.
     */
    public DiskCache<User> getUserDiskCache() {
        return null;
    }

    @Override
    public UserProfilePhotoManager getUserProfilePhotoManager() {
        if (mUserProfilePhotoManager == null) {
            mUserProfilePhotoManager = new UserProfilePhotoManager(getConnectionFactory(),
                    getAuthenticationManager(), getUrlBuilder(), getGson(), getExecutionService());
        }
        return mUserProfilePhotoManager;
    }

    @Override
    public ActigraphyManager getActigraphyManager() {
        if (mActigraphyManager == null) {
            mActigraphyManager = new ActigraphyManager(getConnectionFactory(), getAuthenticationManager(),
                    getUrlBuilder(), getGson());
        }
        return mActigraphyManager;
    }

    @Override
    public ActivityTimeSeriesManager getActivityTimeSeriesManager() {
        if (mActivityTimeSeriesManager == null) {
            mActivityTimeSeriesManager = new ActivityTimeSeriesManager(getConnectionFactory(),
                    getAuthenticationManager(), getUrlBuilder(), getGson());
        }
        return mActivityTimeSeriesManager;
    }

    @Override
    public SleepManager getSleepManager() {
        if (mSleepManager == null) {
            mSleepManager = new SleepManager(getConnectionFactory(), getAuthenticationManager(),
                    getUrlBuilder(), getGson());
        }
        return mSleepManager;
    }

    @Override
    public WorkoutManager getWorkoutManager() {
        if (mWorkoutManager == null) {
            mWorkoutManager = new WorkoutManager(getConnectionFactory(), getAuthenticationManager(),
                    getUrlBuilder(), getGson());
        }
        return mWorkoutManager;
    }
}
