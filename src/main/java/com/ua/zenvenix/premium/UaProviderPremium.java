/*
 * Contract that the premium Ua and its Builder require of a provider: the base UaProvider plus
 * accessors for the terms-of-service, user-TOS-acceptance, authentication and user managers.
 */
package com.ua.zenvenix.premium;

import com.ua.zenvenix.internal.UaProvider;
import com.ua.zenvenix.premium.authentication.AuthenticationManager;
import com.ua.zenvenix.premium.tos.TosManager;
import com.ua.zenvenix.premium.user.UserManager;
import com.ua.zenvenix.premium.usertosacceptance.UserTosAcceptanceManager;

public interface UaProviderPremium extends UaProvider {

    TosManager getTosManager();

    AuthenticationManager getAuthenticationManager();

    UserTosAcceptanceManager getUserTosAcceptanceManager();

    UserManager getUserManager();

}
