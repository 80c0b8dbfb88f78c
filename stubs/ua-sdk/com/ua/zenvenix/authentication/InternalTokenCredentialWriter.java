/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.authentication;

import com.google.gson.Gson;
import com.ua.zenvenix.internal.GsonWriter;

public class InternalTokenCredentialWriter extends GsonWriter<InternalTokenCredential> {

    public InternalTokenCredentialWriter(Gson gson) {
        super(gson);
    }
}
