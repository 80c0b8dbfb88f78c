package com.solroro.wego.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilTest {
    @Test
    public void bytesAreUnsignedLittleEndian() {
        assertEquals(255, Util.fromByte((byte) -1));
        assertEquals(0x1234, Util.sumFromBytes((byte) 0x34, (byte) 0x12));
        assertEquals(0xFFFF, Util.sumFromBytes((byte) 0xFF, (byte) 0xFF));
    }

    @Test
    public void unknownSleepCodesAreNone() {
        assertEquals("Deep", Util.sleepStringFromType(3));
        assertEquals("None", Util.sleepStringFromType(0));
        assertEquals("None", Util.sleepStringFromType(7));
    }
}
