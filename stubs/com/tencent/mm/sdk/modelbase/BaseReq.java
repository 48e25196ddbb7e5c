/*
 * Stand-in for the WeChat SDK's BaseReq (com.tencent.mm.sdk.modelbase), a sign-in service that is not
 * served here: a request from WeChat, carried in an intent's extras.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public class BaseReq {
    public String transaction;

    public void toBundle(Bundle bundle) {
        bundle.putString("wx_req_transaction", transaction);
    }

    public void fromBundle(Bundle bundle) {
        transaction = bundle.getString("wx_req_transaction");
    }
}
