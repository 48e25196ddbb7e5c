package com.obrario.sdk;

/**
 * Registered through KWSdk.kwPay. A later call replaces the earlier callback.
 */
public interface KWPayCallBack {
    public void onSucceed();    //支付成功回调
    public void onUnknown();    //支付结果未知回调
    public void onFailure();    //支付失败回调
    public void onCancel();     //支付取消回调
    public void onPtb_ok();     //平台币支付回调

}
