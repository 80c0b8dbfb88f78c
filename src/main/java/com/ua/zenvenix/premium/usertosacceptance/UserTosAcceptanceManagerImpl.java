/*
 * Creates acceptances locally and moves them to and from the server through the service. Each
 * blocking method is a single service call that throws UaException on failure. Each callback
 * overload wraps its blocking twin in a Task and submits it with a SaveRequest or FetchRequest
 * that carries the callback, then returns the resulting Request.
 */
package com.ua.zenvenix.premium.usertosacceptance;

import com.ua.zenvenix.FetchCallback;
import com.ua.zenvenix.Request;
import com.ua.zenvenix.SaveCallback;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.cache.CacheSettings;
import com.ua.zenvenix.cache.DiskCache;
import com.ua.zenvenix.cache.MemCache;
import com.ua.zenvenix.concurrent.FetchRequest;
import com.ua.zenvenix.concurrent.SaveRequest;
import com.ua.zenvenix.internal.AbstractManager;
import com.ua.zenvenix.premium.tos.Tos;
import com.ua.zenvenix.user.User;

import java.util.Date;
import java.util.concurrent.ExecutorService;

/**
 * Saves and fetches acceptances through the {@link UserTosAcceptanceService}, always from the
 * network.
 */
public class UserTosAcceptanceManagerImpl extends AbstractManager<UserTosAcceptance> implements UserTosAcceptanceManager {

    /**
     * The caches go to the base class; none of this class's methods read or write them.
     */
    public UserTosAcceptanceManagerImpl(CacheSettings cacheSettings, MemCache memCache,
                                        DiskCache<UserTosAcceptance> diskCache,
                                        UserTosAcceptanceService service, ExecutorService executorService) {
        super(cacheSettings, memCache, diskCache, service, executorService);
    }

    @Override
    public UserTosAcceptance newUserTosAcceptance(User user, Tos tos) {
        // The user's id becomes the acceptance id, and the date is taken when this method is
        // called, not when the acceptance is saved. A null user or tos throws
        // NullPointerException.
        return new UserTosAcceptanceImpl(user.getId(), tos.getRef().getId(), new Date());
    }

    @Override
    public UserTosAcceptance saveUserTosAcceptance(UserTosAcceptance acceptance) throws UaException {
        return service.save(acceptance);
    }

    @Override
    public Request saveUserTosAcceptance(final UserTosAcceptance acceptance, SaveCallback<UserTosAcceptance> callback) {
        return submit(new Task<UserTosAcceptance>() {
            @Override
            public UserTosAcceptance run() throws UaException {
                // Runs the blocking overload inside the task, so both forms share one code path.
                return saveUserTosAcceptance(acceptance);
            }
        }, new SaveRequest<UserTosAcceptance>(callback));
    }

    @Override
    public UserTosAcceptance fetchUserTosAcceptance(UserTosAcceptanceRef ref) throws UaException {
        return service.fetch(ref);
    }

    @Override
    public Request fetchUserTosAcceptance(final UserTosAcceptanceRef ref, FetchCallback<UserTosAcceptance> callback) {
        return submit(new Task<UserTosAcceptance>() {
            @Override
            public UserTosAcceptance run() throws UaException {
                return fetchUserTosAcceptance(ref);
            }
        }, new FetchRequest<UserTosAcceptance>(callback));
    }
}
