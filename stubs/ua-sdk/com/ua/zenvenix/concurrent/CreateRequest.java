/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.concurrent;

import com.ua.zenvenix.CreateCallback;
import com.ua.zenvenix.UaException;

public class CreateRequest<T> extends BaseRequest<T> {

    private final CreateCallback<T> mCallback;

    public CreateRequest(CreateCallback<T> callback) {
        mCallback = callback;
    }

    @Override
    protected void deliver(T entity, UaException e) {
        if (mCallback != null) mCallback.onCreated(entity, e);
    }
}
