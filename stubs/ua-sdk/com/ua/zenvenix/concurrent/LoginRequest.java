/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.concurrent;

import com.ua.zenvenix.Ua;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.user.User;

public class LoginRequest extends BaseRequest<User> {

    private final Ua.LoginCallback mCallback;

    public LoginRequest(Ua.LoginCallback callback) {
        mCallback = callback;
    }

    @Override
    protected void deliver(User user, UaException e) {
        if (mCallback != null) mCallback.onLogin(user, e);
    }
}
