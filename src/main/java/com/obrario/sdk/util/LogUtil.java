/*
 * Writes info-level log lines only when SdkConfig.loggingDisabled is false; with its shown value
 * of true, nothing is logged.
 */
package com.obrario.sdk.util;

import android.util.Log;

/**
 *  ============================
 *  Log:
 *      日志
 *  ============================
 * */
public class LogUtil {

    /**
     *  日志：
     *      是否输出
     * */
    @SuppressWarnings("ConstantConditions")
    public static void i(String TAG,Object message){
        if (!SdkConfig.loggingDisabled) {
            // String.valueOf turns a null message into the text "null".
            Log.i(TAG, String.valueOf(message));
        }
    }
}
