/*
 * Converts between metric and imperial units with fixed factors. The two int methods cut off the
 * fraction instead of rounding.
 */
package com.solroro.wego.util;

public class UnitUtil {
    /**
     * 70 kg gives 154.32, which is truncated to 154.
     */
    public static int kgToLbs(double kg) {
        return (int) (kg*2.204619884490967f);
    }
    /**
     * 1.8 m gives 70.87, which is truncated to 70.
     */
    public static int inchesFromMeters(double m) {
        return (int) (m*39.37009811401367f);
    }

    public static float lbsToKg(float lbs) {
        return lbs/2.20462f;
    }
    /**
     * 5 ft 6 in becomes 5.5 ft and then about 1.676 m.
     */
    public static float feetAndInchesToMeters(float feet, float inches) {
        return feetToMeters(feet + (inches)/12.0f);
    }
    public static float feetToMeters(float feet) {
        return feet/3.28084f;
    }

    public static float metersToCentimeters(float meters) { return 100.0f*meters; }

    /**
     * One centimetre is about 6.2137e-6 miles, which is 0.062137 ten-thousandths of a mile.
     */
    public static float centimeterToTenThousandanthsOfMile(float cm) { return 0.062137f*cm; }

    public static double caloriesToJoules(double c) { return 4.184*c; }

    public static float milesFromMeters(float m) { return 0.000621371f*m; }

    public static float hoursFromMinutes(float m) { return m/60.0f; }

    public static float metersFromMiles(float mi) { return 1609.34f* mi; }
}
