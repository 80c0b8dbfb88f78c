/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.actigraphy;

import com.google.gson.Gson;
import com.ua.zenvenix.EntityList;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.authentication.AuthenticationManager;
import com.ua.zenvenix.internal.ConnectionFactory;
import com.ua.zenvenix.internal.JsonService;
import com.ua.zenvenix.internal.net.UrlBuilder;

public class ActigraphyManager extends JsonService {

    public ActigraphyManager(ConnectionFactory connectionFactory, AuthenticationManager authenticationManager,
                             UrlBuilder urlBuilder, Gson gson) {
        super(connectionFactory, authenticationManager, urlBuilder, gson);
    }

    /**
     * The days of the range, each with its step and sleep metrics. Runs on the caller's thread.
     */
    public EntityList<Actigraphy> fetchActigraphy(ActigraphyListRef ref) throws UaException {
        return request("GET", urlBuilder.buildGetActigraphyUrl(ref), null, ActigraphyListImpl.class);
    }
}
