/*
 * Treats an activity as a simple step entry when it starts at exactly 12:00 in the default time
 * zone and holds one data point.
 */
package com.solroro.wego.util;

import com.solroro.wego.model.EBActivity;

import java.util.Calendar;

public class ActivityUtil {

    public static boolean isSimpleStepActivity(EBActivity activity) {
        Calendar startTime = Calendar.getInstance();
        startTime.setTime(activity.getStartDate());

        return startTime.get(Calendar.HOUR_OF_DAY) == 12 && startTime.get(Calendar.MINUTE) == 0 &&
                activity.getDataPoints().size() == 1;
    }

}
