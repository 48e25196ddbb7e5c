/*
 * Receives WeChat callbacks and forwards them to the Umeng share handler for the WEIXIN platform.
 * On creation and on each new intent it fetches that handler, binds it to this activity with the
 * WEIXIN platform config, and then passes the intent to the WeChat API object, which calls back
 * onReq or onResp. Both callbacks forward what they receive and then close the activity.
 */
package com.by.fishgame.jjbyqp.obrario.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMWXHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private final String TAG = "WXEntryActivity";
    protected UMWXHandler mWxHandler = null;

    public WXEntryActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "WXEntryActivity onCreate");
        super.onCreate(savedInstanceState);
        UMShareAPI api = UMShareAPI.get(this);
        mWxHandler = (UMWXHandler) api.getHandler(SHARE_MEDIA.WEIXIN);
        // Binding happens before handleIntent, so the callbacks find a configured handler.
        mWxHandler.onCreate(this, PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN));
        WXUtil.getWxApi().handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(TAG, "WXEntryActivity onNewIntent");
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see this callback rather than
        // the one that first started the activity.
        this.setIntent(intent);
        UMShareAPI api = UMShareAPI.get(this);
        mWxHandler = (UMWXHandler) api.getHandler(SHARE_MEDIA.WEIXIN);
        mWxHandler.onCreate(this, PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN));
        WXUtil.getWxApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.i(TAG, "WXEntryActivity onReq");
        // Forwarding is skipped when no handler is set, but the activity still finishes.
        if (mWxHandler != null)
        {
            mWxHandler.getWXEventHandler().onReq(req);
        }
        this.finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i(TAG, "WXEntryActivity onResp");
        if (mWxHandler != null)
        {
            mWxHandler.getWXEventHandler().onResp(resp);
        }
        this.finish();
    }
}
