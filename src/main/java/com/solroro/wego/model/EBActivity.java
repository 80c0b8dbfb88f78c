package com.solroro.wego.model;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.Date;

/**
 * Realm-stored activity of one type (a STEP, SLEEP or HEARTRATE ActivityType row) that starts at
 * startDate and lasts duration minutes, with its data points. recorderType and recorderId name the
 * device that recorded it; referenceId is the key of its uploaded copy, empty until uploaded.
 */
public class EBActivity extends RealmObject {

    private RealmList<DataPoint> dataPoints;
    private ActivityType activityType;
    private Date startDate;
    private String recorderType;
    private String recorderId;
    private String referenceId;
    private int duration;

    /**
     * Realm requires a public no-argument constructor.
     */
    public EBActivity() {
    }

    public RealmList<DataPoint> getDataPoints() {
        return dataPoints;
    }

    public void setDataPoints(RealmList<DataPoint> dataPoints) {
        this.dataPoints = dataPoints;
    }

    public ActivityType getActivityType() {
        return activityType;
    }

    public void setActivityType(ActivityType activityType) {
        this.activityType = activityType;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public String getRecorderType() {
        return recorderType;
    }

    public void setRecorderType(String recorderType) {
        this.recorderType = recorderType;
    }

    public String getRecorderId() {
        return recorderId;
    }

    public void setRecorderId(String recorderId) {
        this.recorderId = recorderId;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
