/*
 * Stand-in for Umeng share's UMShareAPI (com.umeng.socialize): one WeChat handler per process.
 */
package com.umeng.socialize;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMWXHandler;

public class UMShareAPI {
    private static final UMShareAPI instance = new UMShareAPI();
    private final UMWXHandler wxHandler = new UMWXHandler();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    public UMWXHandler getHandler(SHARE_MEDIA media) {
        return wxHandler;
    }
}
