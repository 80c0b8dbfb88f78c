/*
 * Builds readable one-line descriptions of activities, activity types and data points for logging,
 * and formats floats for display. printEBActivity combines printActivityType and printDataPoint;
 * the dates come from DateUtil. Numbers go through String.format, so the default locale decides
 * the decimal separator.
 */
package com.solroro.wego.util;

import com.solroro.wego.model.ActivityType;
import com.solroro.wego.model.DataPoint;
import com.solroro.wego.model.EBActivity;

import io.realm.RealmList;

public class StringUtil {
    /**
     * The result starts with a newline, followed by the activity fields and then every data point
     * inside brackets.
     */
    public static String printEBActivity(EBActivity activity) {
        StringBuilder builder = new StringBuilder();
        String s = String.format("\nActivityType %s StartDate %s RecorderType %s RecorderId %s ReferenceId %s Duration %d",
                printActivityType(activity.getActivityType()),
                DateUtil.getDateHourMinuteString(activity.getStartDate()),
                activity.getRecorderType(),
                activity.getRecorderId(),
                activity.getReferenceId(),
                activity.getDuration());

        RealmList<DataPoint> dataPoints = activity.getDataPoints();
        builder.append(s).append(" DataPoints [ ");
        // Each point is followed by ", ", including the last one, so the list ends with ",  ]".
        for (DataPoint dataPoint : dataPoints) {
            builder.append(printDataPoint(dataPoint)).append(", ");
        }
        builder.append(" ]");

        return builder.toString();
    }


    public static String printActivityType(ActivityType activityType) {
        // The metabolic equivalent is shown with two decimals, so 3.5 prints as "3.50".
        return String.format("Name %s MET %.02f", activityType.getName(), activityType.getMetabolicEquivalent());
    }

    public static String printDataPoint(DataPoint dataPoint ) {
        return String.format("Date %s Value %d", DateUtil.getDateHourMinuteString(dataPoint.getDate()), dataPoint.getValue());
    }

    /**
     * Values below 0.1, negative ones included, get two decimals and the rest get one: 0.05 gives
     * "0.05", -3.456 gives "-3.46" and 2.34 gives "2.3". An exact zero gives "0".
     */
    public static String formatFloat(float f) {
        if (f == 0) return "0";
        else if (f< 0.1f) return String.format("%.2f", f);
        else return String.format("%.1f", f);
    }
}
