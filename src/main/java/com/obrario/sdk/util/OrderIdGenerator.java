package com.obrario.sdk.util;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/**
 *  ============================
 *  生成订单号
 *  ============================
 * */
public final class OrderIdGenerator {

    private static int lastId;
    private static Set<Integer> usedIds = new HashSet<>();
    private static Random random;

    // 生成订单号
    public static String generateOrderId() {
        try {
            // The sum of two draws ranges from 0 to 99,999,998, so the id is "kw" followed by up
            // to 8 digits; a sum already used is drawn again.
            random = new Random();

            // random + random
            do {
                lastId = random.nextInt(10000000) + random.nextInt(90000000);
            } while (!usedIds.add(lastId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "kw" + lastId;
    }
}
