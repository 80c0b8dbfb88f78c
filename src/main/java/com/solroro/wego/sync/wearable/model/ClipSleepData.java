package com.solroro.wego.sync.wearable.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * data class for CLIP sleep data
 *
 */
public class ClipSleepData extends SleepData implements Parcelable {


    public int timesAwakened;

    public ClipSleepData(Date startTime, Date endTime, int timesAwakened) {
        super(startTime, endTime);
        this.timesAwakened = timesAwakened;
    }

    //this constructor will be called by the createFromParcel() function of the
    //CREATOR.
    public ClipSleepData(Parcel in) {
        // The parent's two timestamps are read first, so this read must follow super(in) to match
        // the order writeToParcel uses.
        super(in);
        timesAwakened = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the parent's fields; keep this in step with the read order in the Parcel
        // constructor.
        dest.writeInt(timesAwakened);
    }

    // this is used to regenerate your object. All Parcelable
    // objects must have a CREATOR that implements these
    // two methods.
    public static final Parcelable.Creator<ClipSleepData> CREATOR = new Parcelable.Creator<ClipSleepData>() {
        // Shadows SleepData.CREATOR so that unparcelling builds this class and also reads
        // timesAwakened.
        public ClipSleepData createFromParcel(Parcel in) {
            return new ClipSleepData(in);
        }

        public ClipSleepData[] newArray(int size) {
            return new ClipSleepData[size];
        }
    };

    @Override
    public String toString() {
        return String.format("%s Times Awakened: %d", super.toString(), timesAwakened);
    }
}
