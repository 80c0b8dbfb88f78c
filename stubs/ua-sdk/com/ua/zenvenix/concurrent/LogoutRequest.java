/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.concurrent;

import com.ua.zenvenix.Ua;
import com.ua.zenvenix.UaException;

public class LogoutRequest extends BaseRequest<Void> {

    private final Ua.LogoutCallback mCallback;

    public LogoutRequest(Ua.LogoutCallback callback) {
        mCallback = callback;
    }

    @Override
    protected void deliver(Void result, UaException e) {
        if (mCallback != null) mCallback.onLogout(e);
    }
}
