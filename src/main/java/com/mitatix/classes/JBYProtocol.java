/*
 * Static methods take and return strings for login, logout, payment, exit and a Wi-Fi check, and
 * the native callback methods are implemented outside Java. sdkInit must run first, because login,
 * logout, pay, exit and isWifi all dereference the Activity stored in _act. The String-returning
 * methods answer "0" or "1". exit queues JNIUtil.doExitThirdSdk on the UI thread.
 */
package com.mitatix.classes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

@SuppressLint("DefaultLocale")
public class JBYProtocol {
    static final int USE_BY_PURCHASE = 0;

    /**
     * Set by sdkInit and null until then.
     */
    public static Activity _act = null;
    private static JBYProtocol instance;

    private JBYProtocol() {

    }

    public static JBYProtocol getInstance() {
        if (instance == null) {
            instance = new JBYProtocol();
        }
        return instance;
    }

    public static void sdkInit(Activity act) {
        _act = act;
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    public static void onDestroy() {
    }

    public static void onStart() {
    }

    public static void onStop() {
    }

    public static void onNewIntent(Intent intent) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 登录回调
     *
     * @param uid      传UID
     * @param nickname 传昵称
     * @param mToken   传token
     */
    public static native void LoginCallback(String uid, String nickname, String mToken);

    /**
     * 登出回调
     *
     * @param uid 传UID
     */
    public static native void LogoutCallback(String uid);

    /**
     * 支付结果回调
     *
     * @param productId 商品ID
     * @param ret       结果
     */
    public static native void PaymentCallback(String productId, String ret);

    /**
     * 登录接口
     *
     * @return String
     */
    public static String login(String placeholder) {
        // login returns "0" at once. Anything posted to the UI thread runs only after this return.
        _act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
        return "0";
    }

    /**
     * 登出接口
     *
     * @return String
     */
    public static String logout(String placeholder) {
        _act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
        return "0";
    }

    /**
     * 支付接口
     */
    public static void pay(String userId, String produceDesc, String productPrice, String purchaseViewTypes, String otherOrderParams) {
        _act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static String exit(String placeHolder) {
        // The exit work runs later on the UI thread, so "0" is returned before doExitThirdSdk has
        // run.
        _act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JNIUtil.getInstance().doExitThirdSdk();
            }
        });
        return "0";
    }

    /**
     * 网络判断接口
     *
     * @return String，1表Wifi，0表不是Wifi
     */
    public static String isWifi(String placeholder) {
        ConnectivityManager cm = (ConnectivityManager) _act.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            // getAllNetworkInfo covers every network type the system knows, so this searches for
            // any connected Wi-Fi entry rather than checking only the active network.
            NetworkInfo[] relist = cm.getAllNetworkInfo();

            if (relist != null) {
                for (int i = 0; i < relist.length; i++) {
                    // Matches the type name text "WIFI" and returns "1" at the first connected
                    // match. "0" is returned when nothing matches, or when the manager or the list
                    // is null.
                    if (relist[i].getTypeName().equals("WIFI") && relist[i].isConnected())
                        return "1";
                }
            }
        }
        return "0";
    }
}
