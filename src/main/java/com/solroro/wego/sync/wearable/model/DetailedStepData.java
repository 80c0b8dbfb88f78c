package com.solroro.wego.sync.wearable.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

public class DetailedStepData extends StepData implements Parcelable {

    public ArrayList<Integer> stepsPerTime;

    public DetailedStepData(ArrayList<Integer> stepsPerTime, Date date, int steps, int minutes, int kCalories) {
        super(date, steps, minutes, kCalories);
        this.stepsPerTime = stepsPerTime;
    }

    //this constructor will be called by the createFromParcel() function of the
    //CREATOR.
    public DetailedStepData(Parcel in) {
        super(in);
        // Must follow super(in), which consumes date, steps, minutes and kCalories; a null list
        // reads back as null.
        stepsPerTime = in.readArrayList(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written last, after the parent's four fields, to match the read order in the
        // constructor.
        dest.writeList(stepsPerTime);
    }

    // this is used to regenerate your object. All Parcelable
    // objects must have a CREATOR that implements these
    // two methods.
    public static final Parcelable.Creator<DetailedStepData> CREATOR = new Parcelable.Creator<DetailedStepData>() {
        // Shadows StepData.CREATOR so the per-time list is read too.
        public DetailedStepData createFromParcel(Parcel in) {
            return new DetailedStepData(in);
        }

        public DetailedStepData[] newArray(int size) {
            return new DetailedStepData[size];
        }
    };
}
