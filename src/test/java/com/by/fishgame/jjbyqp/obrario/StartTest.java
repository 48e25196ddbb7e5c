/*
 * Checks what happens at start against the test server. Robolectric creates FishGameApplication,
 * launch starts the game activity, and the SDK's start-up then either saves the announcement and
 * sets JNIUtil.isHaveInited or opens the upgrade prompt instead. A failed upgrade check and no
 * network each take their own path, and the last test rebuilds the request sign to pin down how it
 * is made.
 */
package com.by.fishgame.jjbyqp.obrario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mitatix.classes.JNIUtil;
import com.obrario.sdk.KWActManage;
import com.obrario.sdk.activity.TishiNetworkActivity;
import com.obrario.sdk.activity.VLevelActivity;
import com.obrario.sdk.dao.StorageSP;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/** The start, and the sign every request carries. */
public class StartTest extends GameTest {

    @Test
    public void androidStartsTheApplicationThenTheLauncherWhichSetsTheSdkGoing() {
        // Robolectric builds the manifest's application class before test code runs, so this
        // already holds before launch.
        assertTrue(RuntimeEnvironment.getApplication() instanceof FishGameApplication);
        launch();
        assertSame(game, JNIUtil.getInstance().getGameActivity());
        assertTrue(KWActManage.gameActs.contains(game));
    }

    @Test
    public void theAnnouncementIsSavedAndWithNoUpgradeTheGameIsToldTheSdkIsReady() {
        server.setAnnouncement("开服公告", "今晚八点开新服", "http://www.gamesite.example/news");
        launch();
        // The ready flag and the saved announcement may arrive at different moments, so the wait
        // covers both.
        waitUntil(() -> JNIUtil.isHaveInited && new StorageSP().getIsHaveAf(app));
        Map<String, String> affiche = new StorageSP().getAfinfo(app);
        assertEquals("开服公告", affiche.get("afTitle"));
        assertEquals("今晚八点开新服", affiche.get("afContent"));
        assertNull(startedIntent(VLevelActivity.class));
    }

    @Test
    public void anUpgradeIsSavedAndOpensTheUpgradePromptInsteadOfTheInitCallback() {
        server.setUpgrade("v3.0", "修复若干问题", "0");
        launch();
        waitUntil(() -> startedIntent(VLevelActivity.class) != null);
        Map<String, String> upgrade = new StorageSP().getUpInfo(app);
        assertEquals("修复若干问题", upgrade.get("upContent"));
        assertEquals("http://www.sdkhost.example/files/game-v3.0.apk", upgrade.get("upUrl"));
        // The upgrade prompt takes the place of the ready callback, so the flag stays false.
        assertFalse(JNIUtil.isHaveInited);
    }

    @Test
    public void aFailedUpgradeCheckStillTellsTheGameTheSdkIsReady() {
        server.fail("upgrade");
        launch();
        waitUntil(() -> JNIUtil.isHaveInited);
    }

    @Test
    public void withNoNetworkTheNetworkLostPromptOpensAndNothingIsAsked() {
        goOffline();
        launch();
        TishiNetworkActivity prompt = open(TishiNetworkActivity.class);
        // The prompt receives the game's package name under game_background.
        assertEquals(app.getPackageName(), prompt.getIntent().getStringExtra("game_background"));
        assertTrue(server.received("upgrade").isEmpty());
    }

    @Test
    public void everyRequestIsSignedWithTheMd5OfItsSortedPairsAndTheAppKey() throws Exception {
        launch();
        waitUntil(() -> JNIUtil.isHaveInited);
        // TreeMap orders the keys by String.compareTo, which is case-sensitive, and that is the
        // order the sign is built over; the sign field itself is taken out first.
        Map<String, String> request = new TreeMap<String, String>(server.received("upgrade").get(0));
        String sign = request.remove("sign");
        StringBuilder pairs = new StringBuilder();
        for (Map.Entry<String, String> pair : request.entrySet()) {
            pairs.append(pairs.length() == 0 ? "" : "&").append(pair.getKey()).append('=').append(pair.getValue());
        }
        assertEquals("appId=kw_fishgame&specialid=297&version=v2.9.7", pairs.toString());
        StringBuilder md5 = new StringBuilder();
        // The app key is appended straight after the last pair with no separator, and each digest
        // byte becomes two lowercase hex digits, with %02x keeping a leading zero such as 0a.
        for (byte b : MessageDigest.getInstance("MD5").digest((pairs + "kw_fishgame_key").getBytes("UTF-8"))) {
            md5.append(String.format("%02x", b));
        }
        assertEquals(md5.toString(), sign);
    }
}
