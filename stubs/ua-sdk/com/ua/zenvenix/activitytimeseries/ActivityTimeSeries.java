/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.activitytimeseries;

import com.google.gson.annotations.SerializedName;
import com.ua.zenvenix.Entity;
import com.ua.zenvenix.EntityRef;
import com.ua.zenvenix.internal.ApiTransferObject;
import com.ua.zenvenix.internal.Link;
import com.ua.zenvenix.internal.LinkEntityRef;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Values a recorder counted, by metric ("steps", "distance" in metres, "energy_expended" in
 * joules), each a list of [epoch seconds, value].
 */
public class ActivityTimeSeries extends ApiTransferObject implements Entity<EntityRef<ActivityTimeSeries>> {

    @SerializedName("recorder_identifier")
    String recorderIdentifier;

    @SerializedName("recorder_type_key")
    String recorderTypeKey;

    @SerializedName("time_series")
    Map<String, List<Number[]>> timeSeries = new LinkedHashMap<>();

    void add(String metric, long epochSeconds, Number value) {
        List<Number[]> values = timeSeries.get(metric);
        if (values == null) {
            values = new ArrayList<>();
            timeSeries.put(metric, values);
        }
        values.add(new Number[]{epochSeconds, value});
    }

    @Override
    public EntityRef<ActivityTimeSeries> getRef() {
        Link link = getLink("self");
        return link == null ? null : new LinkEntityRef<ActivityTimeSeries>(link.getId(), link.getHref());
    }
}
