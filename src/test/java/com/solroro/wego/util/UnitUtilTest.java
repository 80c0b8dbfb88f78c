/*
 * Checks UnitUtil's metric and imperial conversions against known values, with tolerances where
 * the results are floats.
 */
package com.solroro.wego.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UnitUtilTest {
    @Test
    public void metricToImperialTruncates() {
        // 70 kg is about 154.3 lb, and 1.75 m is about 68.9 in; both are truncated, to 154 and 68.
        assertEquals(154, UnitUtil.kgToLbs(70));
        assertEquals(68, UnitUtil.inchesFromMeters(1.75));
        assertEquals(10000f, UnitUtil.centimeterToTenThousandanthsOfMile(160934.4f), 1f);
    }

    @Test
    public void imperialToMetric() {
        assertEquals(1.778f, UnitUtil.feetAndInchesToMeters(5, 10), 0.001f);
        assertEquals(68.04f, UnitUtil.lbsToKg(150), 0.01f);
        assertEquals(1.0f, UnitUtil.milesFromMeters(UnitUtil.metersFromMiles(1)), 0.001f);
    }
}
