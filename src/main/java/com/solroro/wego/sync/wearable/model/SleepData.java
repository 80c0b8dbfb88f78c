/*
 * Carries a sleep interval as start and end Dates and flattens it into an Android Parcel as two
 * epoch-millisecond longs. Subclasses call super first and append their own fields after. toString
 * renders both ends and the whole-minute span through DateUtil.
 */
package com.solroro.wego.sync.wearable.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.solroro.wego.util.DateUtil;

import java.util.Date;

public class SleepData implements Parcelable {

    public Date startTime;
    public Date endTime;

    public SleepData(Date startTime, Date endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    //this constructor will be called by the createFromParcel() function of the
    //CREATOR.
    public SleepData(Parcel in) {
        // Start is read before end because writeToParcel writes them in that order; swapping
        // either side inverts the interval.
        long startMilliseconds = in.readLong();
        long endMilliseconds = in.readLong();
        startTime = new Date(startMilliseconds);
        endTime = new Date(endMilliseconds);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both Dates must be non-null, since getTime is called on each.
        dest.writeLong(startTime.getTime());
        dest.writeLong(endTime.getTime());
    }

    // this is used to regenerate your object. All Parcelable
    // objects must have a CREATOR that implements these
    // two methods.
    public static final Parcelable.Creator<SleepData> CREATOR = new Parcelable.Creator<SleepData>() {
        public SleepData createFromParcel(Parcel in) {
            return new SleepData(in);
        }

        public SleepData[] newArray(int size) {
            return new SleepData[size];
        }
    };

    @Override
    public String toString() {
        String startTimeString = DateUtil.getDateHourMinuteString(startTime);
        String endTimeString = DateUtil.getDateHourMinuteString(endTime);
        // The span truncates to whole minutes, e.g. 22:00 to 06:30 the next day gives 510.
        return String.format("%s - %s Minutes: %d", startTimeString, endTimeString, DateUtil.getMinutesBetween(startTime, endTime));
    }
}
