/*
 * Pins PayBiz.calcDiscountPrice, which reads the static memberLevel and discountRate, so they are
 * reset after each test to keep them from leaking into other tests.
 */
package com.obrario.sdk.biz;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class PayBizTest {

    @After
    public void noDiscount() {
        PayBiz.memberLevel = 0;
        PayBiz.discountRate = 0;
    }

    @Test
    public void aMembersDiscountFromFourTenthsUpTakesTheRestOffTheTotal() {
        PayBiz.memberLevel = 2;
        PayBiz.discountRate = 9;
        // With a member level set, the amount taken off is the total times (10 − rate) / 10: 100
        // at 8.5 gives 15 and at 4 gives 60; below 4, or at level 0, nothing is taken off.
        assertEquals(10, PayBiz.calcDiscountPrice(100));
        PayBiz.discountRate = 8.5f;
        assertEquals(15, PayBiz.calcDiscountPrice(100));
        PayBiz.discountRate = 4;
        assertEquals(60, PayBiz.calcDiscountPrice(100));
        PayBiz.discountRate = 3.9f;
        assertEquals(0, PayBiz.calcDiscountPrice(100));
        PayBiz.memberLevel = 0;
        PayBiz.discountRate = 9;
        assertEquals(0, PayBiz.calcDiscountPrice(100));
    }
}
