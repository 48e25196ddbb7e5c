/*
 * Drives the engine's remaining calls into the SDK through JNIUtil, JBYProtocol and
 * BYHttpClientUtils, and also covers WeChat's callback screen and the share link. Each test
 * launches or logs in through GameTest. It then reads the requests the server recorded,
 * AndroidNDKHelper's last message, the Umeng handler or the callback's arguments. The network test
 * swaps the connectivity shadow's networks so that isWifi gives each of its two answers.
 */
package com.by.fishgame.jjbyqp.obrario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.by.fishgame.jjbyqp.obrario.wxapi.WXEntryActivity;
import com.mitatix.classes.AndroidNDKHelper;
import com.mitatix.classes.BYHttpClientUtils;
import com.mitatix.classes.JBYProtocol;
import com.mitatix.classes.JNIUtil;
import com.obrario.sdk.InitData;
import com.obrario.sdk.biz.UserApi;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** The engine's other calls into the SDK, and WeChat's callback. */
public class EngineCallsTest extends GameTest {

    @Test
    public void roleInfoIsSentSignedAndCreatingARoleAppendsItsIdToTheName() {
        loggedIn("13800000000", 0);
        // Each call sends one roleinfo request off the main thread. Waiting for the first before
        // sending the update keeps the created role at index 0 and the update at index 1.
        JNIUtil.getInstance().createRoleInfo("7", "Bob", "10", "s1");
        waitUntil(() -> server.received("roleinfo").size() == 1);
        JNIUtil.getInstance().updateRoleInfo("7", "Bob", "11", "s1");
        waitUntil(() -> server.received("roleinfo").size() == 2);
        Map<String, String> created = server.received("roleinfo").get(0);
        // Creating appends the role id to the name, so "Bob" with id "7" is sent as "Bob7". The
        // update at index 1 keeps "Bob".
        assertEquals("Bob7", created.get("roleName"));
        assertEquals("10", created.get("roleLevel"));
        assertEquals("player1", created.get("username"));
        // The user fields are those of the logged-in player1, whose uid the server answers with
        // 1000.
        assertEquals("1000", created.get("userid"));
        assertEquals("1", created.get("zoneId"));
        assertEquals("街机千炮捕鱼", created.get("zoneName"));
        assertEquals("Bob", server.received("roleinfo").get(1).get("roleName"));
        assertEquals("11", server.received("roleinfo").get(1).get("roleLevel"));
    }

    @Test
    public void isWifiTellsAConnectedWifiFromAnyOtherNetwork() {
        launch();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing drops Robolectric's default networks first, so only the two set here can
        // answer.
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", true));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", false));
        // Mobile connected and wifi disconnected gives "0", and connecting wifi then gives "1". A
        // connected network that is not wifi does not count.
        assertEquals("0", JBYProtocol.isWifi(""));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", true));
        assertEquals("1", JBYProtocol.isWifi(""));
    }

    /** A network with the type name Android gives it, which Robolectric's leaves out. */
    private NetworkInfo network(int type, String name, boolean connected) {
        // Subtype 0 and availability true are fixed, and only the state follows connected.
        NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    @Test
    public void exitHandsTheGameToTheSdksExit() {
        launch();
        // exit answers "0" at once. Idling the main looper then runs whatever it posted, so an
        // exception there fails the test.
        assertEquals("0", JBYProtocol.exit(""));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theTokenCheckAgainstTheEmptyAddressGivesTheEngineAnEmptyUid() throws Exception {
        launch();
        // With the empty address, the check cannot get a uid, and the engine still receives
        // loginresult with an empty user_uid.
        BYHttpClientUtils.getInstance().checkTokenToThirdSdkServer("token", "7");
        waitUntil(() -> "loginresult".equals(AndroidNDKHelper.lastMessage));
        assertEquals("", AndroidNDKHelper.lastParameters.getString("user_uid"));
    }

    @Test
    public void weChatsResponseAndRequestReachUmengsHandlerAndTheScreenCloses() {
        launch();
        BaseResp resp = new BaseResp();
        // The code is non-zero, so the later assertion cannot pass on the int field's default of
        // 0.
        resp.errCode = -2;
        Bundle extras = new Bundle();
        // toBundle writes the response into the extras that the callback screen reads back when it
        // is started.
        resp.toBundle(extras);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(app, WXEntryActivity.class).putExtras(extras)).setup().get();
        assertTrue(entry.isFinishing());
        assertEquals(-2, UMShareAPI.get(app).getHandler(SHARE_MEDIA.WEIXIN).lastResp.errCode);

        // A request goes through the same screen, and its transaction id is what reaches the
        // handler's lastReq.
        BaseReq req = new BaseReq();
        req.transaction = "share1";
        extras = new Bundle();
        req.toBundle(extras);
        entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent(app, WXEntryActivity.class).putExtras(extras)).setup().get();
        assertTrue(entry.isFinishing());
        assertEquals("share1", UMShareAPI.get(app).getHandler(SHARE_MEDIA.WEIXIN).lastReq.transaction);
    }

    @Test
    public void theShareLinkReachesTheCallback() {
        launch();
        // The callback may run on another thread, so it writes into an array the lambda can reach,
        // and a non-null url marks it done.
        String[] result = new String[2];
        new UserApi().loadSpreadUrl(InitData.appId, InitData.specialid, (success, url) -> {
            result[0] = success;
            result[1] = url;
        });
        waitUntil(() -> result[1] != null);
        assertEquals("1", result[0]);
        // The link is built from the SDK's host plus the appId and specialid taken from InitData.
        assertEquals("http://www.sdkhost.example/index.php?m=member&c=spread&appId=kw_fishgame&specialid=297", result[1]);
    }
}
