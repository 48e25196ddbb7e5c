/*
 * Posts a login token to the address in ThirdSDKContents.CHECK_TOKEN_URL and turns the
 * asynchronous reply into one call of JNIUtil.loginCallBackWithUid, which forwards the result to
 * native code. A shared, lazily created instance comes from getInstance. On success the body is
 * parsed as JSON and its "uid" field is passed on. A parse error, a missing field or a failed
 * request passes an empty string instead, so the receiver hears back in every outcome.
 */
package com.mitatix.classes;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/** 第三方SDK服务器的网络请求相关操作 */

public class BYHttpClientUtils {

    /**
     * 使用类的单例模式
     */
    private static BYHttpClientUtils mInstance = null;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static BYHttpClientUtils getInstance() {
        if (mInstance == null) {
            mInstance = new BYHttpClientUtils();
        }
        return mInstance;
    }

    public void httpRequestSendJsonData(String sid) {

    }

    public void httpRequestSendByMethod(String http_url, String method) {


    }

    /**
     * 向第三方后台服务器发起验证token 请求
     * <p/>
     * 最终执行JNIUtil.getInstance().loginCallBackWithUid()
     * 调用loginCallBackWithUid的统一回调
     *
     * @param authtoken
     * @param role_uid
     */
    public void checkTokenToThirdSdkServer(final String authtoken, final String role_uid) {

        AsyncHttpClient client = new AsyncHttpClient();
        /**********************验证***********************************************/
        RequestParams params = new RequestParams();
        params.put("access_token", authtoken);

        // The handler methods run when the request finishes, after this method has already
        // returned, so the result reaches callers only through loginCallBackWithUid.
        client.post(ThirdSDKContents.CHECK_TOKEN_URL, params, new AsyncHttpResponseHandler() {
            // 返回成功时的回调函数
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                //用户登录后回调
                String receive = new String(responseBody);
                System.out.println("sssssss"+receive);

                String user_uid = "";
                JSONObject resultJson = null;
                try {
                    resultJson = new JSONObject(receive);
                    // getString throws JSONException when "uid" is absent, which moves control to
                    // the catch branch and an empty uid.
                    user_uid = resultJson.getString("uid");
                    JNIUtil.getInstance().loginCallBackWithUid(user_uid);

                } catch (JSONException e) {

                    // The same empty uid is sent from onFailure below, so a bad reply and a failed
                    // request look alike to the receiver.
                    JNIUtil.getInstance().loginCallBackWithUid("");
                    e.printStackTrace();
                }
            }

            // 请求失败时的回调函数
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                JNIUtil.getInstance().loginCallBackWithUid("");

            }
        });
        /**********************验证***********************************************/
    }


}
