/*
 * Checks DateUtil.isBetweenTime on HHmm strings. A window within one day includes both of its
 * ends, and a window whose start is later than its end wraps past midnight.
 */
package com.valtarel.sdk.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DateUtilTest {

    @Test
    public void doNotDisturbWindowWithinADayHoldsItsEnds() {
        assertTrue(DateUtil.isBetweenTime("0300", "0301", "0300"));
        assertTrue(DateUtil.isBetweenTime("0300", "0301", "0301"));
        assertFalse(DateUtil.isBetweenTime("0300", "0301", "0302"));
        assertFalse(DateUtil.isBetweenTime("0300", "0301", "0259"));
    }

    @Test
    public void doNotDisturbWindowRunsOverMidnight() {
        assertTrue(DateUtil.isBetweenTime("2200", "0600", "2330"));
        assertTrue(DateUtil.isBetweenTime("2200", "0600", "0100"));
        // 1200 lies between 0600 and 2200, so it falls outside the wrapped window.
        assertFalse(DateUtil.isBetweenTime("2200", "0600", "1200"));
    }
}
