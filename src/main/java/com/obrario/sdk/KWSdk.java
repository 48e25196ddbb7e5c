/*
 * Entry point that game code calls for upgrade checks, login, the welcome screen, role reporting,
 * payment and lifecycle hooks. The callbacks the game passes in are kept in static fields, and the
 * getters hand them back, for example to the async response handlers here. Network calls build a
 * sorted map of the values, sign it with InitData.appKey through SignGenerator, and POST the same
 * values plus the sign. They therefore depend on InitData having been filled first. kwPdUpgrade
 * does this itself, but roleInfo reads whatever InitData already holds. The float-ball service is
 * started by gameInit and onKWResume and stopped by onKWPause.
 */
package com.obrario.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obrario.sdk.activity.AfficheActivity;
import com.obrario.sdk.activity.LoginActivity;
import com.obrario.sdk.activity.LoginAutoActivity;
import com.obrario.sdk.activity.LoginTwoActivity;
import com.obrario.sdk.activity.PayActivity;
import com.obrario.sdk.activity.TishiBindActivity;
import com.obrario.sdk.activity.TishiNetworkActivity;
import com.obrario.sdk.activity.VLevelActivity;
import com.obrario.sdk.bean.AffcheResult;
import com.obrario.sdk.biz.SignGenerator;
import com.obrario.sdk.dao.SaveUserDB;
import com.obrario.sdk.dao.StorageSP;
import com.obrario.sdk.service.FloatViewService;
import com.obrario.sdk.util.InputValidator;
import com.obrario.sdk.util.LogUtil;
import com.obrario.sdk.util.NetworkUtil;
import com.obrario.sdk.util.ResourceUtil;
import com.obrario.sdk.util.SdkConfig;
import com.obrario.sdk.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * 接口使用说明
 */
public class KWSdk {
    /**
     * Created lazily by getInstance. The callback fields are static, so each call that sets one
     * replaces it for the whole process.
     */
    private static KWSdk instance;
    private static KWLoginCallback loginCallback;
    /**
     * Replaced on every kwPay call, even when the amount is rejected and no payment screen opens.
     */
    private static KWPayCallBack payCallback;
    /**
     * Read back by the upgrade request's handler, whose failure and rejected-status paths call
     * onGoInit.
     */
    private static KWLevelBack levelCallback;

    public KWLevelBack getLevelCallback() {
        return levelCallback;
    }

    public KWLoginCallback getLoginCallback() {
        return loginCallback;
    }

    public KWPayCallBack getPayCallback() {
        return payCallback;
    }

    /**
     * Kept so that onKWPause and onKWDestroy can cancel the welcome toast that gameInit shows.
     */
    private static Toast toast;

    public static KWSdk getInstance() {
        if (instance == null) {
            instance = new KWSdk();
        }
        return instance;
    }

    /**
     * 更新检测
     *
     * @param act
     * @param game_background
     * @param specialId
     * @param mCallback
     */
    public void kwPdUpgrade(final Activity act, String game_background, String specialId, KWLevelBack mCallback) {
        // Stored before the request is sent, because the async handler reads it back through
        // getInstance().getLevelCallback() when the response arrives.
        levelCallback = mCallback;
        //在进行升级检测前，再调用一次初始化类InitData,给SpecialId进行赋值，否则，升级检测会全没有内容
        new InitData(act,specialId).init();
        // Lets KWActManage.finishGame and exit close this activity later. Each call adds it again,
        // even if it is already in the list.
        KWActManage.addGameActivity(act);
        if (NetworkUtil.isNetworkAvailable(act)) {
            if (game_background != null) {
                act.startActivity(new Intent(act, TishiNetworkActivity.class).putExtra("game_background", game_background));
            } else {
                ToastUtil.show(act, "当前无可用网络");
            }
        } else {
            // Read after init() above, so these values are the ones just loaded from the manifest.
            String appId = InitData.appId;
            String specialid = InitData.specialid;
            String version = InitData.version;
            RequestCallBack<String> rcb = new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    LogUtil.i("升级信息返回结果：", "onFailure");
                    KWSdk.getInstance().getLevelCallback().onGoInit();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogUtil.i("upgrade", "upgrade_arg0=" + responseInfo.result);
                    AffcheResult result = new Gson().fromJson(responseInfo.result, AffcheResult.class);
                    // When the status check passes, the upgrade info is saved with its flag set to
                    // true before VLevelActivity opens. Otherwise control returns to the game
                    // through onGoInit.
                    if (InputValidator.checkResponseStatus(act, result.getResult(), null, null)) {
                        new StorageSP().saveUpgradeInfo(act, true, result.getInfo().getContent(),
                                result.getInfo().getDurl(), result.getInfo().getUstatus());
                        act.startActivity(new Intent(act, VLevelActivity.class));
                    } else {
                        KWSdk.getInstance().getLevelCallback().onGoInit();
                    }
                    LogUtil.i("升级信息返回结果：", result.getError());
                }
            };
            // TreeMap orders the keys as appId, specialid, version, so the signature input has a
            // fixed order no matter what order the puts happen in.
            TreeMap<String, String> tree = new TreeMap<>();
            tree.put("appId", appId);
            tree.put("specialid", specialid);
            tree.put("version", version);
            String sign = SignGenerator.generateSign(InitData.appKey, tree);
            LogUtil.i("upgr", "sign=" + sign);
            HttpUtils utils = new HttpUtils();
            RequestParams rp = new RequestParams();
            // The body repeats exactly the values that were signed. Adding a field to one list but
            // not the other makes the sent sign no longer match the sent fields.
            rp.addBodyParameter("sign", sign);
            rp.addBodyParameter("appId", appId);
            rp.addBodyParameter("specialid", specialid);
            rp.addBodyParameter("version", version);
            // send returns at once, and rcb handles the response later.
            utils.send(HttpRequest.HttpMethod.POST, "http://www.sdkhost.example/index.php?m=member&c=android2&a=upgrade", rp, rcb);
        }
    }

    /**
     * 登陆
     *
     * @param currentActivity
     * @param mCallback
     */
    public void kwLogin(Activity currentActivity, KWLoginCallback mCallback) {
        loginCallback = mCallback;
        // Defaults to false, so a device without this preference never auto-logs in.
        SharedPreferences sharedPreferences = currentActivity.getSharedPreferences("loginment", Context.MODE_PRIVATE);
        boolean flag = sharedPreferences.getBoolean("autologin", false);
        // Once login() has set test mode, kwLogin only stores the callback and opens no screen.
        // Nothing in this class sets the flag back.
        if (!SdkConfig.testMode) {
            // Example: with a saved current user and autologin true, LoginAutoActivity opens. With
            // a saved user and autologin false, or with no current user but a saved account list,
            // LoginTwoActivity opens. With neither saved, LoginActivity opens.
            if (new SaveUserDB().getCurrInfo(currentActivity) != null) { //登录过账号
                if (flag) {
                    currentActivity.startActivity(new Intent(currentActivity, LoginAutoActivity.class));
                } else {
                    currentActivity.startActivity(new Intent(currentActivity, LoginTwoActivity.class));
                }
            } else if (new SaveUserDB().getCurrDB(currentActivity) != null) {
                currentActivity.startActivity(new Intent(currentActivity, LoginTwoActivity.class));
            } else {
                currentActivity.startActivity(new Intent(currentActivity, LoginActivity.class));
            }
        }
    }

    public void login(Activity currentActivity) {
        // Written to a static flag, so it affects every later kwLogin call in the process.
        SdkConfig.testMode=true;
        Intent intent = new Intent(currentActivity, LoginActivity.class);
        currentActivity.startActivity(intent);
    }


    // 自定义view初始化欢迎
    public void gameInit(Activity currentActivity) {
        LayoutInflater inflater = currentActivity.getLayoutInflater();
        // The layout, ids and drawable are looked up by name at runtime through ResourceUtil, not
        // through the generated R class.
        View customView = inflater.inflate(ResourceUtil.getResourceId(currentActivity.getApplication(), "layout", "welcome_b"), null);
        ImageView iv_customImage = (ImageView) customView.findViewById(ResourceUtil.getResourceId(currentActivity.getApplication(), "id", "iv_customImage"));
        TextView tv_customText = (TextView) customView.findViewById(ResourceUtil.getResourceId(currentActivity.getApplication(), "id", "tv_customText"));
        iv_customImage.setImageResource(ResourceUtil.getResourceId(currentActivity.getApplication(), "drawable", "yuan_true"));
        // If no username is stored, string concatenation shows the text "null".
        tv_customText.setText("欢迎回来，用户" + new StorageSP().getCurrentUserInfo(currentActivity).get("username"));
        // Kept in the static field so that a later pause or destroy can cancel this toast.
        toast = new Toast(currentActivity);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(customView);
        toast.show();
        Intent intent = new Intent(currentActivity, FloatViewService.class);
        currentActivity.startService(intent);
        // Each gameInit call counts as one login for the bind reminder.
        remindBindMobile(currentActivity);
            if(new StorageSP().getIsHaveAf(currentActivity)){
                //发布公告
                currentActivity.startActivity(new Intent(currentActivity, AfficheActivity.class));
            }
    }

    private static void remindBindMobile(Activity activity) {
        // Users who have already bound a mobile number neither advance the counter nor see the
        // reminder.
        if (!new StorageSP().isBindMobile(activity)) {
            SharedPreferences preferences = activity.getSharedPreferences("tishi_bind", Activity.MODE_PRIVATE);
            // The count starts at -1, so the first call stores 0 and shows the reminder, because 0
            // % 5 == 0. Calls 2 to 5 store 1 to 4, and the sixth call stores 5 and shows it again.
            int loginTime = preferences.getInt("count", -1);
            loginTime++;
            SharedPreferences.Editor editor = activity.getSharedPreferences("tishi_bind", Activity.MODE_PRIVATE).edit();
            editor.putInt("count", loginTime);
            // commit writes the new count synchronously before the reminder screen may open.
            editor.commit();
            if (loginTime % 5 == 0) {
                Intent intent = new Intent(activity, TishiBindActivity.class);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Sends the role data and only logs the outcome. The game gets no callback and sees no error.
     */
    public void roleInfo(Context context, final HashMap<String, String> roleInfoHashMap) {
        Log.i("aaa", "roleInfoMap=" + roleInfoHashMap.toString());
        String appId = InitData.appId;
        String specialid = InitData.specialid;
        // The current user is read twice, once for the name and once for the id.
        String username = new StorageSP().getCurrentUserInfo(context).get("username");
        String userid = new StorageSP().getCurrentUserInfo(context).get("userid");
        RequestCallBack<String> rcb = new RequestCallBack<String>() {
            /**
             * 联网失败后的回调
             *
             * @param error
             * @param msg
             */
            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("current role info","onFailure");

            }

            /**
             * 联网成功的回调
             *
             * @param responseInfo
             */
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("角色信息接收结果：","onSuccess_arg0=" + responseInfo.result);
            }
        };
        // Sorted keys give the sign order appId, roleId, roleLevel, roleName, specialid, userid,
        // username, zoneId, zoneName. A role key missing from the map is put as null.
        TreeMap<String, String> tree = new TreeMap<>();
        tree.put("appId", appId);
        tree.put("specialid", specialid);
        tree.put("username", username);
        tree.put("userid", userid);
        tree.put("roleId", roleInfoHashMap.get("roleId"));
        tree.put("roleName", roleInfoHashMap.get("roleName"));
        tree.put("roleLevel", roleInfoHashMap.get("roleLevel"));
        tree.put("zoneId", roleInfoHashMap.get("zoneId"));
        tree.put("zoneName", roleInfoHashMap.get("zoneName"));
        String sign = SignGenerator.generateSign(InitData.appKey, tree);
        LogUtil.i("newMessage", "sign=" + sign);
        HttpUtils utils = new HttpUtils();
        RequestParams rp = new RequestParams();
        // The body repeats the signed values one for one, so the two lists have to change
        // together.
        rp.addBodyParameter("sign", sign);
        rp.addBodyParameter("appId", appId);
        rp.addBodyParameter("specialid", specialid);
        rp.addBodyParameter("username", username);
        rp.addBodyParameter("userid", userid);
        rp.addBodyParameter("roleId", roleInfoHashMap.get("roleId"));
        rp.addBodyParameter("roleName", roleInfoHashMap.get("roleName"));
        rp.addBodyParameter("roleLevel", roleInfoHashMap.get("roleLevel"));
        rp.addBodyParameter("zoneId", roleInfoHashMap.get("zoneId"));
        rp.addBodyParameter("zoneName", roleInfoHashMap.get("zoneName"));
        utils.send(HttpRequest.HttpMethod.POST, "http://www.sdkhost.example/index.php?m=member&c=android2&a=roleinfo", rp, rcb);
    }

    public void kwPay(final KWPayCallBack mCallBack, Activity currentActivity, String orderName, String orderAmt, String orderId) {
        payCallback = mCallBack;
        int orderAmtInt;
        try {
            // Only whole-number strings count. "600" becomes 600 and opens the pay screen, while
            // "6.00", "abc", "" and null all become 0.
            orderAmtInt = (orderAmt != null && !orderAmt.equals("")) ? Integer.parseInt(orderAmt) : 0;
        } catch (NumberFormatException e) { // 小数或非数字金额
            orderAmtInt = 0;
        }
        if (orderAmtInt != 0) {
            // The original amount string, not the parsed number, is what PayActivity receives.
            currentActivity.startActivity(new Intent(currentActivity, PayActivity.class)
                    .putExtra("orderName", orderName)
                    .putExtra("orderAmt", orderAmt)
                    .putExtra("orderId", orderId));
        } else {
            // This check is reached only when the amount is 0 or could not be parsed. A null
            // orderId then shows the empty-order message instead of the amount message.
            if (orderId == null) {
                Toast.makeText(currentActivity, "订单号不能为空", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(currentActivity, "请输入正确金额", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //==================================activity生命周期====================================
    //需放于Launcher Activity onResume()方法中，展示浮球
    public void onKWResume(Activity currentActivity) {
        // The float ball is shown only when a logged-in user is stored.
        if (new StorageSP().isHaveLoginUser(currentActivity)) {
            Intent intent = new Intent(currentActivity, FloatViewService.class);
            currentActivity.startService(intent);
        }
    }

    //需放于Launcher Activity onPause()方法中，收起浮球
    public void onKWPause(Activity currentActivity) {
        // The service is stopped with no login check. The toast reference is cleared so that a
        // later pause or destroy does not cancel it a second time.
        currentActivity.stopService(new Intent(currentActivity, FloatViewService.class));
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    public void onKWDestroy() {
        // Only the toast is cleared here. The float-ball service is left as it is, so onKWPause is
        // what stops it.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

}
