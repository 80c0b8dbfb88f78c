/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.workout;

import com.google.gson.annotations.SerializedName;
import com.ua.zenvenix.internal.ApiTransferObject;
import com.ua.zenvenix.internal.Link;
import com.ua.zenvenix.privacy.Privacy;

import java.util.Date;

public class WorkoutImpl extends ApiTransferObject implements Workout {

    @SerializedName("name")
    String name;

    @SerializedName("activity_type")
    String activityType;

    @SerializedName("start_datetime")
    Date startTime;

    @SerializedName("created_datetime")
    Date createTime;

    @SerializedName("start_locale_timezone")
    String timeZone;

    @SerializedName("privacy")
    Privacy.Level privacy;

    @SerializedName("has_time_series")
    boolean hasTimeSeries;

    @SerializedName("time_series")
    TimeSeriesData timeSeriesData;

    @Override
    public WorkoutRef getRef() {
        Link link = getLink("self");
        return link == null ? null : new WorkoutRef(link.getId(), link.getHref());
    }

    @Override
    public Date getStartTime() {
        return startTime;
    }

    @Override
    public TimeSeriesData getTimeSeriesData() {
        return timeSeriesData;
    }
}
