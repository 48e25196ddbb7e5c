/*
 * Stand-in for the WeChat SDK's BaseResp (com.tencent.mm.sdk.modelbase): WeChat's answer to a request,
 * carried in an intent's extras.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public class BaseResp {
    public int errCode;
    public String errStr;

    public void toBundle(Bundle bundle) {
        bundle.putInt("wx_resp_errcode", errCode);
        bundle.putString("wx_resp_errstr", errStr);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("wx_resp_errcode");
        errStr = bundle.getString("wx_resp_errstr");
    }
}
