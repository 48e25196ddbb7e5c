/*
 * Stand-in for Umeng share's WeChat handler (com.umeng.socialize.handler), a share and sign-in service
 * not served here. Its event handler logs each request and response WeChat sends and keeps the last.
 */
package com.umeng.socialize.handler;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.PlatformConfig;

public class UMWXHandler {
    public BaseReq lastReq;
    public BaseResp lastResp;

    /**
     * Does nothing here; Umeng's handler prepares its WeChat API from the platform config at this
     * point.
     */
    public void onCreate(Context context, PlatformConfig.Platform platform) {
    }

    public IWXAPIEventHandler getWXEventHandler() {
        return new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
                Log.i("UMWXHandler", "WeChat request " + req.transaction);
                lastReq = req;
            }

            @Override
            public void onResp(BaseResp resp) {
                Log.i("UMWXHandler", "WeChat response " + resp.errCode);
                lastResp = resp;
            }
        };
    }
}
