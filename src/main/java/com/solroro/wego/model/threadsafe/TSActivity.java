/*
 * Copies a Realm EBActivity into plain public fields. Each DataPoint becomes a TSDataPoint in a
 * new list, and the start date and duration are then read.
 */
package com.solroro.wego.model.threadsafe;

import com.solroro.wego.model.DataPoint;
import com.solroro.wego.model.EBActivity;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TSActivity {

    public Date startDate;
    public int duration;
    public List<TSDataPoint> dataPoints;

    public TSActivity(EBActivity activity) {
        RealmList<DataPoint> activityDataPoints = activity.getDataPoints();
        // The list is pre-sized to the Realm list's length; an empty activity gives an empty list,
        // never null.
        dataPoints = new ArrayList<TSDataPoint>(activityDataPoints.size());
        for(DataPoint dataPoint : activityDataPoints) {
            dataPoints.add(new TSDataPoint(dataPoint));
        }
        startDate = activity.getStartDate();
        duration = activity.getDuration();
    }
}
