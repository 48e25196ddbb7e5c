/*
 * Drives the upgrade prompt, VLevelActivity, and the download screen, UpdateActivity, starting
 * from an upgrade the server offers at launch. The status given to the server decides the prompt:
 * 1 leaves only quitting, while 0 lets the player put it off. Upgrading downloads the file and
 * hands it to Android as a package archive through an ACTION_VIEW intent.
 */
package com.by.fishgame.jjbyqp.obrario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.mitatix.classes.JNIUtil;
import com.obrario.sdk.activity.UpdateActivity;
import com.obrario.sdk.activity.VLevelActivity;
import com.obrario.sdk.dao.StorageSP;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The upgrade prompt and the download. */
public class UpgradeTest extends GameTest {

    private VLevelActivity upgradePrompt(String ustatus) {
        server.setUpgrade("v3.0", "修复若干问题", ustatus);
        launch();
        return open(VLevelActivity.class);
    }

    @Test
    public void aForcedUpgradeOffersOnlyToQuitAndAsksFirst() {
        VLevelActivity prompt = upgradePrompt("1");
        assertEquals("退出", text(prompt, "bt_back_game"));
        click(prompt, "bt_back_game");
        // Quitting asks for confirmation first, and only the dialog's positive button closes both
        // the prompt and the game.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(prompt.isFinishing());
        assertTrue(game.isFinishing());
    }

    @Test
    public void anOptionalUpgradeCanWaitAndTheGameIsToldTheSdkIsReady() {
        VLevelActivity prompt = upgradePrompt("0");
        assertEquals("下次再说", text(prompt, "bt_back_game"));
        click(prompt, "bt_back_game");
        // Putting the upgrade off sets the ready flag that the prompt had held back.
        assertTrue(JNIUtil.isHaveInited);
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void upgradingDownloadsTheFileWithItsProgressThenAsksAndroidToInstallIt() {
        click(upgradePrompt("0"), "bt_upgrade");
        UpdateActivity update = open(UpdateActivity.class);
        Intent[] install = new Intent[1];
        // Waits for the first started intent whose action is ACTION_VIEW and keeps it for the
        // checks below.
        waitUntil(() -> (install[0] = startedIntent(i -> Intent.ACTION_VIEW.equals(i.getAction()))) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The file at the intent's path must hold all 256 × 1024 = 262144 bytes, so a cut-off
        // download fails here.
        assertEquals(256 * 1024, new File(install[0].getData().getPath()).length());
        assertEquals("已下载:100%", text(update, "download_progress"));
        assertTrue(text(update, "file_size").startsWith("文件大小:"));
        assertTrue(update.isFinishing());
    }

    @Test
    public void aSaveFolderThatCannotBeListedEndsInTheDownloadFailure() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "game9665");
        // A plain file sitting where the save folder should be makes listing that folder fail, and
        // this must end in the download-failure toast.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        click(upgradePrompt("0"), "bt_upgrade");
        open(UpdateActivity.class);
        waitUntil(() -> "找不到下载地址,请登录官网下载最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anUpgradeWithNoDownloadAddressSaysSo() {
        // The upgrade info is saved directly with a null download address, and the prompt is built
        // without a launch.
        new StorageSP().saveUpgradeInfo(app, true, "修复若干问题", null, "0");
        VLevelActivity prompt = Robolectric.buildActivity(VLevelActivity.class).setup().get();
        click(prompt, "bt_upgrade");
        assertEquals("找不到下载地址", ShadowToast.getTextOfLatestToast());
    }
}
