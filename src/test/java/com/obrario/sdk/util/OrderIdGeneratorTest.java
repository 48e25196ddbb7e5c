/*
 * Calls OrderIdGenerator.generateOrderId a thousand times and checks that each id is kw plus one
 * to eight digits, numbering at most 99999998.
 */
package com.obrario.sdk.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OrderIdGeneratorTest {

    @Test
    public void anOrderIdIsKwAndUpToEightDigits() {
        for (int i = 0; i < 1000; i++) {
            String id = OrderIdGenerator.generateOrderId();
            assertTrue(id, id.matches("kw\\d{1,8}"));
            assertTrue(id, Long.parseLong(id.substring(2)) <= 99999998);
        }
    }
}
