/*
 * Holds the SDK's startup values in static fields that other SDK code reads directly, for example
 * KWSdk reading InitData.appId and appKey. The constructor stores the context and a special id.
 * init() must run after it, because init() needs that context to load the channel, key and version
 * from the app manifest's meta-data. It then asks UserApi for the announcement for this app and
 * special id.
 */
package com.obrario.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.obrario.sdk.biz.UserApi;
import com.obrario.sdk.util.LogUtil;

public class InitData {
    public static final String TAG = "InitData";
    public static String appId;
    public static String appKey;
    public static String gameKey;
    public static String version;
    public static String specialid;
    /**
     * Static, so each new InitData replaces the context that init() uses, including one from an
     * earlier instance.
     */
    private static Context context;

    public InitData(Context c, String spe) {
        context= c;
        // Surrounding whitespace is trimmed, and a null stays null rather than becoming an empty
        // string.
        specialid= spe == null ? null : spe.trim();
        // The toast is only a warning: construction still finishes, and a null context or special
        // id stays stored in the static fields.
        if(context==null||specialid==null){
            Toast.makeText(c, "specialid不能是空值", Toast.LENGTH_SHORT).show();
        }
    }

    public void init() {
        // Any failure here is swallowed, including a manifest without meta-data, and the three
        // fields keep whatever values they held before, which may be null. Logging and the
        // announcement request still run.
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appId = appInfo.metaData.getString("KUWIWAN_CHANNEL");
            appKey = appInfo.metaData.getString("KUWIWAN_APPKEY");
            version = appInfo.metaData.getString("KUWIWAN_VERSION");
        } catch (Exception e) {
        }
        LogUtil.i(TAG, "appId=" + appId);
        LogUtil.i(TAG, "version=" + version);
        LogUtil.i(TAG, "specialid=" + specialid + "===gameKey=" + gameKey);
        // Runs on every init() call, so each upgrade check made through KWSdk also requests the
        // announcement again.
        UserApi uapi = new UserApi();
        uapi.getAffiche(context,appId,specialid);
    }
}
