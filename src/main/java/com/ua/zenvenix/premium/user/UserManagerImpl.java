package com.ua.zenvenix.premium.user;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ua.zenvenix.CreateCallback;
import com.ua.zenvenix.EntityRef;
import com.ua.zenvenix.Reference;
import com.ua.zenvenix.Request;
import com.ua.zenvenix.ResetPasswordCallback;
import com.ua.zenvenix.SaveCallback;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.cache.CacheSettings;
import com.ua.zenvenix.cache.DiskCache;
import com.ua.zenvenix.cache.MemCache;
import com.ua.zenvenix.concurrent.CreateRequest;
import com.ua.zenvenix.concurrent.ResetPasswordRequest;
import com.ua.zenvenix.concurrent.SaveRequest;
import com.ua.zenvenix.internal.AbstractManager;
import com.ua.zenvenix.net.json.GsonFactory;
import com.ua.zenvenix.premium.authentication.AuthenticationManager;
import com.ua.zenvenix.user.CurrentUserRef;
import com.ua.zenvenix.user.User;
import com.ua.zenvenix.user.UserImpl;
import com.ua.zenvenix.user.UserService;
import com.ua.zenvenix.user.profilephoto.UserProfilePhotoManager;

import java.util.concurrent.ExecutorService;

/**
 * Keeps the current user as JSON in the memory cache and in the shared preferences, so that it
 * outlives the process; each read returns a fresh copy, so that edits of a failed update do not
 * stick. It counts only while the authentication manager holds credentials.
 */
public class UserManagerImpl extends AbstractManager<User> implements UserManager {

    private static final String CURRENT_USER_KEY = "mmdk_current_user";

    private final UserService userService;
    private final AuthenticationManager authenticationManager;
    private final SharedPreferences sharedPreferences;
    private final Gson gson = GsonFactory.newInstance();

    /**
     * Profile photos are served by the UserProfilePhotoManager that the Ua hands out, so this
     * manager does not keep it.
     */
    public UserManagerImpl(CacheSettings cacheSettings, MemCache memCache, DiskCache<User> diskCache,
                           UserService userService, ExecutorService executorService,
                           AuthenticationManager authenticationManager,
                           UserProfilePhotoManager userProfilePhotoManager,
                           SharedPreferences sharedPreferences) {
        super(cacheSettings, memCache, diskCache, userService, executorService);
        this.userService = userService;
        this.authenticationManager = authenticationManager;
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public User newUser() {
        return new UserImpl();
    }

    @Override
    public EntityRef<User> getCurrentUserRef() {
        User user = readCurrentUser();
        return user != null && user.getRef() != null ? user.getRef() : new CurrentUserRef();
    }

    @Override
    public User fetchUser(Reference ref) throws UaException {
        User user = userService.fetch(ref);
        if (ref instanceof CurrentUserRef) {
            storeCurrentUser(user);
        }
        return user;
    }

    @Override
    public User getCurrentUser() throws UaException {
        if (authenticationManager.getOAuth2Credentials() == null) {
            throw new UaException(UaException.Code.NOT_AUTHENTICATED, "No one is signed in", null);
        }
        User user = readCurrentUser();
        if (user == null) {
            throw new UaException("The current user has not been fetched");
        }
        return user;
    }

    @Override
    public Request createUser(final String email, final String password, final User user,
                              CreateCallback<User> callback) {
        return submit(new Task<User>() {
            @Override
            public User run() throws UaException {
                user.setEmail(email);
                User created = userService.createUser(user, password);
                authenticationManager.login(email, password);
                storeCurrentUser(created);
                return created;
            }
        }, new CreateRequest<User>(callback));
    }

    @Override
    public Request updateUser(final User user, SaveCallback<User> callback) {
        return submit(new Task<User>() {
            @Override
            public User run() throws UaException {
                User saved = userService.save(user);
                User current = readCurrentUser();
                if (current != null && current.getId() != null && current.getId().equals(saved.getId())) {
                    storeCurrentUser(saved);
                }
                return saved;
            }
        }, new SaveRequest<User>(callback));
    }

    @Override
    public Request resetPassword(final String email, ResetPasswordCallback callback) {
        return submit(new Task<Void>() {
            @Override
            public Void run() throws UaException {
                userService.resetPassword(email);
                return null;
            }
        }, new ResetPasswordRequest(callback));
    }

    private void storeCurrentUser(User user) {
        String json = gson.toJson(user);
        memCache.put(CURRENT_USER_KEY, json);
        sharedPreferences.edit().putString(CURRENT_USER_KEY, json).commit();
    }

    private User readCurrentUser() {
        String json = (String) memCache.get(CURRENT_USER_KEY);
        if (json == null) {
            json = sharedPreferences.getString(CURRENT_USER_KEY, null);
        }
        return json == null ? null : gson.fromJson(json, UserImpl.class);
    }
}
