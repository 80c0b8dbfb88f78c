package com.ua.zenvenix.premium.tos;

import com.ua.zenvenix.EntityList;
import com.ua.zenvenix.FetchCallback;
import com.ua.zenvenix.Request;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.cache.CacheSettings;
import com.ua.zenvenix.cache.DiskCache;
import com.ua.zenvenix.cache.MemCache;
import com.ua.zenvenix.concurrent.FetchRequest;
import com.ua.zenvenix.internal.AbstractManager;

import java.util.concurrent.ExecutorService;

/**
 * Fetches terms of service through the {@link TosService}, always from the network.
 */
public class TosManagerImpl extends AbstractManager<Tos> implements TosManager {

    public TosManagerImpl(CacheSettings cacheSettings, MemCache memCache, DiskCache<Tos> diskCache,
                          TosService service, ExecutorService executorService) {
        super(cacheSettings, memCache, diskCache, service, executorService);
    }

    @Override
    public Tos fetchTos(TosRef ref) throws UaException {
        return service.fetch(ref);
    }

    @Override
    public Request fetchTos(final TosRef ref, FetchCallback<Tos> callback) {
        return submit(new Task<Tos>() {
            @Override
            public Tos run() throws UaException {
                return fetchTos(ref);
            }
        }, new FetchRequest<Tos>(callback));
    }

    @Override
    public EntityList<Tos> fetchTosList(TosEntityListRef ref) throws UaException {
        return service.fetchPage(ref);
    }

    @Override
    public Request fetchTosList(final TosEntityListRef ref, FetchCallback<EntityList<Tos>> callback) {
        return submit(new Task<EntityList<Tos>>() {
            @Override
            public EntityList<Tos> run() throws UaException {
                return fetchTosList(ref);
            }
        }, new FetchRequest<EntityList<Tos>>(callback));
    }
}
