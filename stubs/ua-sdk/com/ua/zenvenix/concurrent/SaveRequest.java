/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.concurrent;

import com.ua.zenvenix.SaveCallback;
import com.ua.zenvenix.UaException;

public class SaveRequest<T> extends BaseRequest<T> {

    private final SaveCallback<T> mCallback;

    public SaveRequest(SaveCallback<T> callback) {
        mCallback = callback;
    }

    @Override
    protected void deliver(T entity, UaException e) {
        if (mCallback != null) mCallback.onSaved(entity, e);
    }
}
