package com.solroro.wego.sync.wearable.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

public class DetailedSleepData extends SleepData implements Parcelable {

    public ArrayList<Integer> sleepTypePerTime;

    public DetailedSleepData(ArrayList<Integer> sleepTypePerTime, Date startTime, Date endTime) {
        super(startTime, endTime);
        this.sleepTypePerTime = sleepTypePerTime;
    }

    //this constructor will be called by the createFromParcel() function of the
    //CREATOR.
    public DetailedSleepData(Parcel in) {
        super(in);
        // Must follow super(in), which consumes the two timestamps; a list written as null reads
        // back as null.
        sleepTypePerTime = in.readArrayList(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the parent's fields, matching the read order in the Parcel constructor.
        dest.writeList(sleepTypePerTime);
    }

    // this is used to regenerate your object. All Parcelable
    // objects must have a CREATOR that implements these
    // two methods.
    public static final Parcelable.Creator<DetailedSleepData> CREATOR = new Parcelable.Creator<DetailedSleepData>() {
        // Shadows the parent's CREATOR so the extra list is read too.
        public DetailedSleepData createFromParcel(Parcel in) {
            return new DetailedSleepData(in);
        }

        public DetailedSleepData[] newArray(int size) {
            return new DetailedSleepData[size];
        }
    };
}
