/*
 * Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi): it hands the request or response
 * an intent from WeChat carries to a handler, and returns false for an intent that carries neither.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * A class here, where the WeChat SDK declares IWXAPI as an interface.
 */
public class IWXAPI {

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null && extras.containsKey("wx_resp_errcode")) {
            BaseResp resp = new BaseResp();
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        }
        if (extras != null && extras.containsKey("wx_req_transaction")) {
            BaseReq req = new BaseReq();
            req.fromBundle(extras);
            handler.onReq(req);
            return true;
        }
        return false;
    }
}
