package com.ua.zenvenix.premium.user;

import com.ua.zenvenix.CreateCallback;
import com.ua.zenvenix.Reference;
import com.ua.zenvenix.Request;
import com.ua.zenvenix.ResetPasswordCallback;
import com.ua.zenvenix.SaveCallback;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.user.User;

/**
 * Premium user manager: account creation with a password, password reset, and the signed-in user
 * kept at hand, so that it can be read on the main thread without a network call.
 */
public interface UserManager extends com.ua.zenvenix.user.UserManager {

    /**
     * Fetches a user; fetching the {@link com.ua.zenvenix.user.CurrentUserRef} also makes it the
     * current user.
     */
    User fetchUser(Reference ref) throws UaException;

    /**
     * The user last fetched or created as the signed-in one; no network call.
     *
     * @throws UaException when no one is signed in or the user was never fetched
     */
    User getCurrentUser() throws UaException;

    /**
     * Creates the account and signs it in; the callback gets the created user.
     */
    Request createUser(String email, String password, User user, CreateCallback<User> callback);

    Request updateUser(User user, SaveCallback<User> callback);

    Request resetPassword(String email, ResetPasswordCallback callback);
}
