/*
 * Sends an order's name, price, body text and order number as a form POST to the server's Alipay
 * signing action, and leaves the response to the caller's callback.
 */
package com.obrario.sdk.gopay.alipay;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 *  ============================
 *  支付宝：
 *      签名类
 *  ============================
 * */
public final class AlipaySignClient {

    public static void requestAlipaySign(String cpPayName, String cpPrice,
            String cpPayBoby, String orderNumber, RequestCallBack<String> mCallback) {
        String url = "https://www.sdk-portal.example/index.php?m=pay&c=android1&a=alipaysign";
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("cpPayName", cpPayName);
        params.addBodyParameter("cpPrice", cpPrice);
        params.addBodyParameter("cpPayBoby", cpPayBoby);
        params.addBodyParameter("orderNumber", orderNumber);
        // xUtils runs the request asynchronously, so the method returns at once and the signed
        // result arrives only through mCallback.
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, mCallback);
    }

}
