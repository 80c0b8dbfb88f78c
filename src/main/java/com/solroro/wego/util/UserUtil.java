/*
 * Estimates calories, age, stride and distance from the weight, height, sex and birthdate held by
 * UserManager. Results are fixed-point integers: calories per step times 1000, metabolic rates
 * times 100, and getCaloriesFromBasalMetabolicRate's result times 1000. The callers divide by the
 * matching factor. getkCalorieMetrics combines step and resting estimates, and a device reading
 * can override the total.
 */
package com.solroro.wego.util;

import com.solroro.wego.manager.UserManager;
import com.solroro.wego.model.threadsafe.TSDeviceCalories;

import java.util.Calendar;

public class UserUtil {

    private static final float STRIDE_CM_MULTIPLIER_MALE = 0.415f;
    private static final float STRIDE_CM_MULTIPLIER_FEMALE = 0.413f;

    public static int getCaloriesPerStep(UserManager userManager) {
        // Calories per step scaled by 1000. For 70 kg: (55 * 0.000693 + 0.005895) * 1000 = 44.01,
        // which becomes 44.
        return (int)((((userManager.getWeightKg()- 15.0f) * 0.000693) + 0.005895) * 1000.0);
    }


    /**
     * Mifflin-St Jeor daily rate times 100. A 70 kg, 175 cm, 30-year-old male gives 700 + 1093.75
     * - 150 + 5 = 1648.75, returned as 164875.
     */
    public static int getBasalMetabolicRateHybrid(UserManager userManager) {
        double s =  userManager.isMale() ?  5.0 : -161.0;
        double cm = UnitUtil.metersToCentimeters(userManager.getHeightMeters());
        double kg = userManager.getWeightKg();
        double y = getAge(userManager);
        double basalMetabolicRate = (10.0*kg + 6.25*cm - 5.0*y + s);

        return (int)(basalMetabolicRate*100.0);
    }

    /**
     * Same equation times 1.15, spread over the 1440 minutes of a day and scaled by 100. The
     * example above gives 1896.06 / 1440 * 100, returned as 131.
     */
    public static int getRestingMetabolicRateClip(UserManager userManager) {
        double kg = userManager.getWeightKg();
        double cm = UnitUtil.metersToCentimeters(userManager.getHeightMeters());
        double y = getAge(userManager);

        int restingMetabolicRate;
        if (userManager.isMale()) {
            restingMetabolicRate = (int)(((10.0*kg + 6.25*cm - 5.0*y + 5.0)*1.15) / MINUTES_PER_DAY *100.0);
        } else {
            restingMetabolicRate = (int)(((10.0*kg + 6.25*cm - 5.0*y - 161.0)*1.15)/ MINUTES_PER_DAY*100.0);
        }

        return restingMetabolicRate;
    }


    /**
     * Whole years of 365 days: the long division drops the fraction before it becomes a double, so
     * 30.9 years returns 30.0.
     */
    public static double getAge(UserManager userManager) {
        Calendar currentTime = Calendar.getInstance();
        Calendar userBirthTime = Calendar.getInstance();
        userBirthTime.setTime(userManager.getBirthdate());

        long MS_PER_YEAR = 31536000000L;
        return (currentTime.getTimeInMillis() - userBirthTime.getTimeInMillis())/MS_PER_YEAR;
    }

    /**
     * 175 cm gives a stride of 72.6 cm for males and 72.3 cm for females.
     */
    public static float getStrideCm(UserManager user) {
        float heightCm = UnitUtil.metersToCentimeters(user.getHeightMeters());
        return user.isMale() ? heightCm*STRIDE_CM_MULTIPLIER_MALE : heightCm*STRIDE_CM_MULTIPLIER_FEMALE;
    }

    /**
     * The cast applies to strideCm alone, so 72.6 cm becomes 72 before multiplying; 1000 steps
     * then give 72 * 1000 / 100 = 720 m.
     */
    public static int getMetersTraveledFromSteps(double strideCm, int numSteps) {
        return (int)strideCm*numSteps/100;
    }

    /**
     * caloriesBurnedPerStep carries the factor 1000 from getCaloriesPerStep: 44 per step over 1000
     * steps gives 44 kcal.
     */
    public static float getKCalFromSteps(float caloriesBurnedPerStep, float numSteps) {
        return caloriesBurnedPerStep * numSteps / 1000.0f;
    }

    /**
     * Share of the rate for the minutes elapsed since local midnight, scaled so that rate * 100
     * becomes * 1000. At 12:00 with 164875: 164875 * 0.5 * 10 = 824375, which is 824 kcal after
     * dividing by 1000.
     */
    public static int getCaloriesFromBasalMetabolicRate(int basalMetabolicRate) {
        Calendar calendar = Calendar.getInstance();
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minuteOfHour = calendar.get(Calendar.MINUTE);

        int totalMinutesSoFar = (hourOfDay * 60) + minuteOfHour;
        double percentOfDay = (double)totalMinutesSoFar / MINUTES_PER_DAY;

        return (int)(((double)basalMetabolicRate*percentOfDay)*10.0);
    }

    /**
     * Today returns the part of the day so far, a future date returns 0, and a past date returns
     * the whole day, with the factor 100 removed.
     */
    public static int getKCaloriesFromBMR(int basalMetabolicRate, Calendar date) {
        int cal;
        if (DateUtil.isToday(date)) {
            //If it is today, then we will provide the calories so far this far in the day
            cal = getCaloriesFromBasalMetabolicRate(basalMetabolicRate) / 1000;
        } else if (DateUtil.isInFuture(date)) {
            //If it is in the future, we will provide 0 because we can't predict
            cal = 0;
        } else {
            //If it is in the past then we will provide the entire day
            cal = (basalMetabolicRate / 100);
        }
        return cal;
    }

    /**
     * Returns {active, resting, total} kcal. When the device reports calories, its value replaces
     * the total. Resting then becomes total minus active only if active is smaller; otherwise it
     * keeps the estimate and the three no longer add up.
     */
    public static int[] getkCalorieMetrics(TSDeviceCalories deviceCalories, int restingMetabolicRate, int caloriesPerStep,int steps, Calendar date) {
        int activeKCalories = (int)getKCalFromSteps(caloriesPerStep, steps);
        int restingKCalories = getKCaloriesFromBMR(restingMetabolicRate, date);
        int totalKCalories = activeKCalories + restingKCalories;

        //Override if the device knows how many calories were burned.
        if (deviceCalories != null) {
            totalKCalories = deviceCalories.kCalories;
            if (activeKCalories < totalKCalories) {
                restingKCalories = totalKCalories - activeKCalories;
            }
        }

        return new int[]{activeKCalories, restingKCalories, totalKCalories};
    }

    private static final double MINUTES_PER_DAY = 1440.0;

}
