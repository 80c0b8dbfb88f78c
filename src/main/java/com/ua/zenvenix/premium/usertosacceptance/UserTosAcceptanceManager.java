package com.ua.zenvenix.premium.usertosacceptance;

import com.ua.zenvenix.FetchCallback;
import com.ua.zenvenix.Request;
import com.ua.zenvenix.SaveCallback;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.premium.tos.Tos;
import com.ua.zenvenix.user.User;

/**
 * Records which version of the Terms of Service a user accepted, and reads it back. The callback
 * forms run on a worker thread and answer on the main thread.
 */
public interface UserTosAcceptanceManager {

    /**
     * A new, unsaved acceptance of the version by the user, dated now.
     */
    UserTosAcceptance newUserTosAcceptance(User user, Tos tos);

    UserTosAcceptance saveUserTosAcceptance(UserTosAcceptance acceptance) throws UaException;

    Request saveUserTosAcceptance(UserTosAcceptance acceptance, SaveCallback<UserTosAcceptance> callback);

    UserTosAcceptance fetchUserTosAcceptance(UserTosAcceptanceRef ref) throws UaException;

    Request fetchUserTosAcceptance(UserTosAcceptanceRef ref, FetchCallback<UserTosAcceptance> callback);
}
