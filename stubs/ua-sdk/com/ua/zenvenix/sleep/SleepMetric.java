/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.sleep;

import com.google.gson.annotations.SerializedName;
import com.ua.zenvenix.Entity;
import com.ua.zenvenix.EntityRef;
import com.ua.zenvenix.internal.ApiTransferObject;
import com.ua.zenvenix.internal.Link;
import com.ua.zenvenix.internal.LinkEntityRef;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One night of sleep: its span and its state changes as [epoch seconds, state value].
 */
public class SleepMetric extends ApiTransferObject implements Entity<EntityRef<SleepMetric>> {

    public enum State {
        AWAKE(1),
        LIGHT_SLEEP(2),
        DEEP_SLEEP(3);

        final int value;

        State(int value) {
            this.value = value;
        }
    }

    @SerializedName("reference_key")
    String referenceKey;

    @SerializedName("recorder_type_key")
    String recorderTypeKey;

    @SerializedName("start_time_zone")
    String startTimeZone;

    @SerializedName("start_datetime")
    Date startDateTime;

    @SerializedName("end_datetime")
    Date endDateTime;

    @SerializedName("events")
    List<Number[]> events = new ArrayList<>();

    public String getReferenceKey() {
        return referenceKey;
    }

    @Override
    public EntityRef<SleepMetric> getRef() {
        Link link = getLink("self");
        return link == null ? null : new LinkEntityRef<SleepMetric>(link.getId(), link.getHref());
    }
}
