/*
 * Connects the game to the KWSdk login, payment and role APIs, and reports outcomes to native code
 * through AndroidNDKHelper messages or through toasts. DoInit must run first with the game
 * Activity: it stores the Activity that most calls read through getGameActivity, initializes
 * PluginWrapper, requests the SDK upgrade check and registers a lifecycle listener. Login goes
 * from doThirdLogin to m_KWLoginCallback, which reads the stored user id and sends a "loginresult"
 * message. Payment goes from doThirdPay to m_KWPayCallback. State lives in static fields shared by
 * all callers, and SDK calls are posted with PluginWrapper.runOnMainThread.
 */
package com.mitatix.classes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obrario.sdk.KWLevelBack;
import com.obrario.sdk.KWLoginCallback;
import com.obrario.sdk.KWPayCallBack;
import com.obrario.sdk.KWSdk;
import com.obrario.sdk.dao.StorageSP;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JNIUtil{

    protected static final String TAG = "bysdk";

    /** 记录当前是否登录成功 */
    public static Boolean isHaveLogined=false;
    /**
     * Set true by the onGoInit callback of kwPdUpgrade in InitThirdSdkInfo.
     */
    public static Boolean isHaveInited=false;
    /** 存储当前角色信息 */
    public static String game_roleId = "";
    public static String game_roleName = "";
    public static String game_roleLevel = "";
    /** 记录sdk 服务器 POST 请求是否已经发送 */
    public static  Boolean isHaveSdkSended = false;
    /**
     * Turned true after a login that yields a user id. It gates onKWResume and onKWPause in the
     * lifecycle listener and is also checked in showFloatButton.
     */
    private static boolean isCanShowFloatView = false;//是否可以显示悬浮框
    //游戏activity
    private static Activity gameActivity = null;

    /**
     * 使用类的单例模式
     */
    private static JNIUtil mInstance = null;

    public static JNIUtil getInstance() {
        if (mInstance == null) {
            mInstance = new JNIUtil();
        }
        return mInstance;
    }
    /**
     * On success the user id is read from StorageSP's current user info under the key "userid". A
     * null id sends an empty uid, the same as a failed login. With an id present, the float button
     * work is queued, the flag is set, the id is reported and gameInit runs.
     */
    private KWLoginCallback m_KWLoginCallback = new KWLoginCallback(){
        @Override
        public void onSuccess() {
            StorageSP storageSP=new StorageSP();
            Map<String, String> currentUserInfoMap = storageSP.getCurrentUserInfo(getGameActivity());
            Log.i("GameActivity", "currentUserInfoMap=" + currentUserInfoMap.toString());
            String user_uid = currentUserInfoMap.get("userid");
            if(user_uid!=null){
                showFloatButton();//登录成功后显示悬浮框
                isCanShowFloatView = true;
                loginCallBackWithUid(user_uid);
                KWSdk.getInstance().gameInit(getGameActivity());//初始化游戏
            }else{
                loginCallBackWithUid("");
            }
        }

        @Override
        public void onQiehuan() {//注销
            // An account switch reports a logout with an empty uid through the native
            // LogoutCallback.
            JBYProtocol.LogoutCallback("");
        }

        @Override
        public void onFailure() {//登录失败
            loginCallBackWithUid("");
        }
    };
    /**
     * Payment outcomes only show toasts and send nothing to native code. onUnknown does nothing.
     */
    private KWPayCallBack m_KWPayCallback = new KWPayCallBack(){
        @Override
        public void onUnknown() {
        }

        @Override
        public void onSucceed() {//支付成功
            ToastUtil.showPayToast();
        }

        @Override
        public void onPtb_ok() {//充值成功
            ToastUtil.showToast("tip","支付平台币成功,请在游戏中消费");
        }

        @Override
        public void onFailure() {//支付失败
            ToastUtil.showToast("tip","支付失败");
        }

        @Override
        public void onCancel() {//支付取消
            ToastUtil.showToast("tip","支付取消");
        }
    };
    public void createRoleInfo( String roleId, String roleName, String roleLevel,
                        String serverId){

        game_roleId=roleId;
        // The role id is appended to the name, so "Bob" and "42" are stored as "Bob42", while
        // updateRoleInfo stores the name as given. The zone id and zone name are fixed values for
        // every role.
        game_roleName= roleName+roleId;
        game_roleLevel=roleLevel;
        HashMap<String, String> roleInfoMap = new HashMap<String,String>();
        roleInfoMap.put("roleId", game_roleId);//角色的id
        roleInfoMap.put("roleName", game_roleName);//角色名称
        roleInfoMap.put("roleLevel",game_roleLevel );//角色level
        roleInfoMap.put("zoneId", "1");//角色区id
        roleInfoMap.put("zoneName", "街机千炮捕鱼");
        KWSdk.getInstance().roleInfo(getGameActivity(),roleInfoMap);
    }
    public void updateRoleInfo(String roleId, String roleName, String roleLevel,
                               String serverId) {
        game_roleId=roleId;
        game_roleName= roleName;
        game_roleLevel=roleLevel;
        HashMap<String, String> roleInfoMap = new HashMap<String,String>();
        roleInfoMap.put("roleId", game_roleId);//角色的id
        roleInfoMap.put("roleName", game_roleName);//角色名称
        roleInfoMap.put("roleLevel",game_roleLevel );//角色level
        roleInfoMap.put("zoneId", "1");//角色区id
        roleInfoMap.put("zoneName", "街机千炮捕鱼");
            KWSdk.getInstance().roleInfo(getGameActivity(),roleInfoMap);
    }
    public void InitThirdSdkInfo()
    {
            // Passes fixed strings to the upgrade check. isHaveInited becomes true only when the
            // SDK calls onGoInit.
            KWSdk.getInstance().kwPdUpgrade(getGameActivity(),"com.by.fishgame.jjbyqp.obrario","297", new KWLevelBack() {
                @Override
                public void onGoInit() {
                    isHaveInited=true;
                }
            });
    }
    /**
     * 返回andriod的回调
     *
     * @param user_uid 用户id
     */
    public void loginCallBackWithUid(String user_uid) {

        // Builds a message with user_uid and both prefixes from ThirdSDKContents. Every failure
        // path in these files passes an empty user_uid. The message is still sent if put throws,
        // carrying whatever fields were added before the exception.
        JSONObject message = new JSONObject();

        //-- msg中必要参数内容
        try {

            message.put("user_uid",user_uid);
            message.put("acc_prefix", ThirdSDKContents.ACC_PREFIX);
            message.put("nick_prefix", ThirdSDKContents.NICK_PREFIX);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // callback to c++ function
        AndroidNDKHelper.SendMessageWithParameters("loginresult", message);


    }
    /****************************初始化回调或登录回调代码如下*******************************/
    public void doThirdLogin()
    {
        // 快玩帐号登录
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // kwLogin runs on the main thread, and its result arrives later at
                // m_KWLoginCallback.
                KWSdk.getInstance().kwLogin(getGameActivity(), m_KWLoginCallback);
            }
        });
    }
    public void showFloatButton() {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(!isCanShowFloatView)KWSdk.getInstance().onKWResume(getInstance().getGameActivity());
            }
        });
    }
    public void hideFloatButton() {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
    /**
     * outOrderNum, price and des are final so the posted Runnable can read them. The SDK receives
     * them in the order description, price, order number.
     */
    public void doThirdPay(String userName, String userLevel, final String outOrderNum, final String price, final String des){

        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                KWSdk.getInstance().kwPay(m_KWPayCallback, getGameActivity(), des, price, outOrderNum);//游戏支付
            }
        });
    }
    public void doThirdPayByVivo(String cpOrderId,String tileName,String outOrderNum,String price,String des,String vivoAccessKey)
    {
        // When not logged in, this starts the login flow instead of paying and returns.
        if(!isHaveLogined)
        {
            doThirdLogin();
            return;
        }

    }
    public void doLoginOutNow()
    {

    }
    public boolean doExitThirdSdk()
    {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {

            }
        });
        return true;
    }
    /**
     * gameActivity must be set before InitThirdSdkInfo, because that method reads it through
     * getGameActivity.
     */
    public void DoInit(Activity context) {
        gameActivity = context;
        InitPluginWrapper(context);
        InitThirdSdkInfo();
        addActivityListener();
    }
    public void InitPluginWrapper(Activity context) {
        PluginWrapper.init(context);
    }
    /** 获取当前游戏的Activity */
    public Activity getGameActivity() {
        // Logs an error and returns null when DoInit has not stored an Activity.
        if (gameActivity == null) {
            Log.e("__", "____forget to call JNIUtil.DoInit(..) In onCreate function");
            return null;
        } else {
            return gameActivity;
        }
    }
    /**
     * Forwards PluginWrapper lifecycle events to KWSdk. Resume and pause are forwarded only after
     * a successful login, and destroy is always forwarded. onActivityResult reports true for every
     * request.
     */
    public static void addActivityListener() {
        PluginWrapper.addListener(new PluginListener() {

            @Override
            public void onStart() {
            }
            @Override
            public void onStop() {
            }
            @Override
            public void onResume() {
                if(isCanShowFloatView)
                KWSdk.getInstance().onKWResume(getInstance().getGameActivity());
            }
            @Override
            public void onRestart() {

            }

            @Override
            public void onPause() {
                if(isCanShowFloatView)
                KWSdk.getInstance().onKWPause(getInstance().getGameActivity());
            }

            @Override
            public void onNewIntent(Context context, Intent intent) {

            }

            @Override
            public void onDestroy() {
                KWSdk.getInstance().onKWDestroy();
            }

            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                return true;
            }
        });
    }
}
