/*
 * Pulls resultStatus out of a raw result string by splitting on semicolons and taking the text
 * between the first { and the last } of the part that starts with resultStatus=.
 */
package com.obrario.sdk.gopay.alipay;

/**
 *  ============================
 *  支付宝：
 *      支付结果 "resultStatus={..};memo={..};result={..}"
 *  ============================
 * */
public final class AlipayResult {
    private String resultStatus;

    public AlipayResult(String rawResult) {
        // A null input leaves resultStatus null.
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus=")) {
                // For example, resultStatus={abc};memo={} gives abc; if two parts start with
                // resultStatus=, the later one wins.
                resultStatus = part.substring(part.indexOf('{') + 1, part.lastIndexOf('}'));
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
