/*
 * Times taps against ClickThrottle.isFastClick with real sleeps; it returns true for a tap it
 * drops.
 */
package com.obrario.sdk.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ClickThrottleTest {

    @Test
    public void aTapWithinHalfASecondOfTheLastOneLetThroughIsDropped() throws Exception {
        Thread.sleep(510);
        assertFalse(ClickThrottle.isFastClick());
        Thread.sleep(100);
        assertTrue(ClickThrottle.isFastClick());
        // This tap comes 300 ms after the one let through, so it is dropped; the next comes 600 ms
        // after that one and passes, which shows that dropped taps don't restart the window.
        Thread.sleep(200);
        assertTrue(ClickThrottle.isFastClick());
        Thread.sleep(300);
        assertFalse(ClickThrottle.isFastClick());
    }
}
