/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.concurrent;

import com.ua.zenvenix.ResetPasswordCallback;
import com.ua.zenvenix.UaException;

public class ResetPasswordRequest extends BaseRequest<Void> {

    private final ResetPasswordCallback mCallback;

    public ResetPasswordRequest(ResetPasswordCallback callback) {
        mCallback = callback;
    }

    @Override
    protected void deliver(Void result, UaException e) {
        if (mCallback != null) mCallback.onFetched(e);
    }
}
