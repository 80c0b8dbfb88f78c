package com.solroro.wego.sync.wearable.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

/**
 * One heart-rate record of the Relay HR: the start of the record and one bpm value per slot.
 */
public class HeartRateData implements Parcelable {

    public Date date;
    public ArrayList<Integer> heartRatePerTime;

    public HeartRateData(Date date, ArrayList<Integer> heartRatePerTime) {
        this.date = date;
        this.heartRatePerTime = heartRatePerTime;
    }

    public HeartRateData(Parcel in) {
        date = new Date(in.readLong());
        heartRatePerTime = in.readArrayList(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(date.getTime());
        dest.writeList(heartRatePerTime);
    }

    public static final Parcelable.Creator<HeartRateData> CREATOR = new Parcelable.Creator<HeartRateData>() {
        public HeartRateData createFromParcel(Parcel in) {
            return new HeartRateData(in);
        }

        public HeartRateData[] newArray(int size) {
            return new HeartRateData[size];
        }
    };
}
