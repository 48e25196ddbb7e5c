package com.by.fishgame.jjbyqp.obrario.wxapi;

import com.mitatix.classes.JNIUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The WeChat API object that WXEntryActivity hands each intent to, made once for the game.
 */
public class WXUtil {
    private static IWXAPI wxApi = null;

    /**
     * The first call creates the instance from the game activity JNIUtil holds. Every later call
     * returns that same object.
     */
    public static IWXAPI getWxApi() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(JNIUtil.getInstance().getGameActivity(), null);
        }
        return wxApi;
    }
}
