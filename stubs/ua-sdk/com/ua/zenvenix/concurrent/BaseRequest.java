/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.concurrent;

import android.os.Handler;
import android.os.Looper;

import com.ua.zenvenix.Request;
import com.ua.zenvenix.UaException;

import java.util.concurrent.Future;

/**
 * A call running on a worker thread. Its outcome is handed to the callback on the main thread,
 * because callers touch their views there.
 */
public abstract class BaseRequest<T> implements Request {

    private volatile Future<?> mFuture;

    public void setFuture(Future<?> future) {
        mFuture = future;
    }

    public void done(final T result, final UaException e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(result, e);
            }
        });
    }

    @Override
    public boolean cancel() {
        Future<?> future = mFuture;
        return future != null && future.cancel(true);
    }

    protected abstract void deliver(T result, UaException e);
}
