/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.concurrent;

import com.ua.zenvenix.FetchCallback;
import com.ua.zenvenix.UaException;

public class FetchRequest<T> extends BaseRequest<T> {

    private final FetchCallback<T> mCallback;

    public FetchRequest(FetchCallback<T> callback) {
        mCallback = callback;
    }

    @Override
    protected void deliver(T entity, UaException e) {
        if (mCallback != null) mCallback.onFetched(entity, e);
    }
}
