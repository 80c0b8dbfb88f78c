/*
 * Carries a step summary for one date, with step count, active minutes and kilocalories, and
 * flattens it into an Android Parcel. writeToParcel writes the Date as epoch milliseconds followed
 * by three ints. The Parcel constructor reads them back in exactly that order, which subclasses
 * rely on when they append fields after calling super.
 */
package com.solroro.wego.sync.wearable.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.solroro.wego.util.DateUtil;

import java.util.Date;

public class StepData implements Parcelable {

    public Date date;
    public int steps;
    public int minutes;
    public int kCalories;

    public StepData(Date date, int steps, int minutes, int kCalories) {
        this.date = date;
        this.steps = steps;
        this.minutes = minutes;
        this.kCalories = kCalories;
    }

    //this constructor will be called by the createFromParcel() function of the
    //CREATOR.
    public StepData(Parcel in) {
        // Reads mirror writeToParcel: the long first, then steps, minutes, kCalories; reordering
        // only one side silently swaps values, because all three are plain ints.
        long dateMs = in.readLong();
        date = new Date(dateMs);
        steps = in.readInt();
        minutes = in.readInt();
        kCalories = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // date must be non-null; only its millisecond value crosses the Parcel.
        dest.writeLong(date.getTime());
        dest.writeInt(steps);
        dest.writeInt(minutes);
        dest.writeInt(kCalories);
    }

    // this is used to regenerate your object. All Parcelable
    // objects must have a CREATOR that implements these
    // two methods.
    public static final Parcelable.Creator<StepData> CREATOR = new Parcelable.Creator<StepData>() {
        public StepData createFromParcel(Parcel in) {
            return new StepData(in);
        }

        public StepData[] newArray(int size) {
            return new StepData[size];
        }
    };

    @Override
    public String toString() {
        // The MM/dd/yy pattern drops the time of day held in date.
        String dateString = DateUtil.getDateString(date);
        return String.format("%s Steps: %d Minutes: %d kCalories %d", dateString, steps, minutes, kCalories);
    }
}
