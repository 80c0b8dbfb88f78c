/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.activitytimeseries;

import com.google.gson.Gson;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.authentication.AuthenticationManager;
import com.ua.zenvenix.internal.ConnectionFactory;
import com.ua.zenvenix.internal.JsonService;
import com.ua.zenvenix.internal.net.UrlBuilder;

public class ActivityTimeSeriesManager extends JsonService {

    public ActivityTimeSeriesManager(ConnectionFactory connectionFactory, AuthenticationManager authenticationManager,
                                     UrlBuilder urlBuilder, Gson gson) {
        super(connectionFactory, authenticationManager, urlBuilder, gson);
    }

    public ActivityTimeSeriesBuilder getActivityTimeSeriesBuilder() {
        return new ActivityTimeSeriesBuilder();
    }

    /**
     * Sends the series for the signed-in user; the answer carries its id. Runs on the caller's
     * thread.
     */
    public ActivityTimeSeries createTimeSeries(ActivityTimeSeries timeSeries) throws UaException {
        return request("POST", urlBuilder.buildCreateActivityTimeSeriesUrl(), timeSeries, ActivityTimeSeries.class);
    }
}
