/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.internal;

import com.ua.zenvenix.Request;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.cache.CacheSettings;
import com.ua.zenvenix.cache.DiskCache;
import com.ua.zenvenix.cache.MemCache;
import com.ua.zenvenix.concurrent.BaseRequest;

import java.util.concurrent.ExecutorService;

/**
 * Base of the managers: holds the service and caches, and runs calls on the executor, handing the
 * outcome to a request that tells its callback on the main thread.
 */
public abstract class AbstractManager<T> {

    protected final CacheSettings cacheSettings;
    protected final MemCache memCache;
    protected final DiskCache<T> diskCache;
    protected final AbstractResourceService<T> service;
    protected final ExecutorService executorService;

    protected AbstractManager(CacheSettings cacheSettings, MemCache memCache, DiskCache<T> diskCache,
                              AbstractResourceService<T> service, ExecutorService executorService) {
        this.cacheSettings = cacheSettings;
        this.memCache = memCache;
        this.diskCache = diskCache;
        this.service = service;
        this.executorService = executorService;
    }

    protected interface Task<R> {
        R run() throws UaException;
    }

    protected <R> Request submit(final Task<R> task, final BaseRequest<R> request) {
        request.setFuture(executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    request.done(task.run(), null);
                } catch (UaException e) {
                    request.done(null, e);
                }
            }
        }));
        return request;
    }
}
