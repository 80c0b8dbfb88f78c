/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.sleep;

import com.google.gson.Gson;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.authentication.AuthenticationManager;
import com.ua.zenvenix.internal.ConnectionFactory;
import com.ua.zenvenix.internal.JsonService;
import com.ua.zenvenix.internal.net.UrlBuilder;

public class SleepManager extends JsonService {

    public SleepManager(ConnectionFactory connectionFactory, AuthenticationManager authenticationManager,
                        UrlBuilder urlBuilder, Gson gson) {
        super(connectionFactory, authenticationManager, urlBuilder, gson);
    }

    public SleepMetricBuilder getSleepMetricBuilder() {
        return new SleepMetricBuilder();
    }

    /**
     * Stores the night for the signed-in user; the web service replaces the one it holds under the
     * same reference key. Runs on the caller's thread.
     */
    public SleepMetric updateSleep(SleepMetric metric) throws UaException {
        return request("POST", urlBuilder.buildCreateSleepUrl(), metric, SleepMetric.class);
    }
}
