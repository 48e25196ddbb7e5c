/*
 * Rejects a click that comes within 500 ms of the last accepted one, using one static timestamp
 * shared by all callers.
 */
package com.obrario.sdk.util;

/**
 *  ============================
 *  快速点击判断
 *  ============================
 * */
public final class ClickThrottle {

    private static long lastClickTime;

    /**
     * 判断是否为快速点击（500毫秒内）
     * */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD =  time-lastClickTime;
        // Only accepted clicks reset lastClickTime. Taps at 0, 300 and 600 ms come out not fast,
        // fast, not fast.
        boolean isFastClick = (0 < timeD && timeD < 500);
        if (!isFastClick) {
            lastClickTime=time;
        }
        return isFastClick;
    }

}
