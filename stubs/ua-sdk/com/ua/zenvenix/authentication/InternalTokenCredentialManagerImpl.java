/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.authentication;

import com.ua.zenvenix.UaException;

import java.util.concurrent.ExecutorService;

public class InternalTokenCredentialManagerImpl implements InternalTokenCredentialManager {

    private final InternalTokenCredentialService mService;

    /**
     * The executor is for asynchronous forms, which this stand-in does not offer: callers run the
     * synchronous ones on their own threads.
     */
    public InternalTokenCredentialManagerImpl(InternalTokenCredentialService service, ExecutorService executorService) {
        mService = service;
    }

    @Override
    public OAuth2Credentials createForLogin(TokenType type, String token, String secret) throws UaException {
        return mService.send("POST", new InternalTokenCredential(type, token, secret));
    }

    @Override
    public OAuth2Credentials updateForSync(TokenType type, String token, String secret) throws UaException {
        return mService.send("PUT", new InternalTokenCredential(type, token, secret));
    }
}
