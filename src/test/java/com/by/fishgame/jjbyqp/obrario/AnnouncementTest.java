/*
 * Checks the announcement screen. A helper sets the server's announcement, launches the game,
 * waits until the SDK has stored that it has one, then logs in and opens AfficheActivity from the
 * intent the app starts. The tests check the title, content, details link and close button, the
 * case of a missing address, and that an announcement stored with empty content finishes the
 * screen as soon as it is set up.
 */
package com.by.fishgame.jjbyqp.obrario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obrario.sdk.activity.AfficheActivity;
import com.obrario.sdk.dao.StorageSP;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The announcement fetched at the start and shown after a login. */
public class AnnouncementTest extends GameTest {

    private AfficheActivity announcement(String content, String url) {
        server.setAnnouncement("开服公告", content, url);
        launch();
        // Waits until the start-up fetch has been stored, so the login that follows finds the
        // announcement.
        waitUntil(() -> new StorageSP().getIsHaveAf(app));
        loggedIn("13800000000", 0);
        return open(AfficheActivity.class);
    }

    @Test
    public void theAnnouncementIsShownAndItsDetailsOpenItsAddress() {
        AfficheActivity affiche = announcement("今晚八点开新服", "http://www.gamesite.example/news");
        assertEquals("开服公告", text(affiche, "tv_title"));
        assertEquals("今晚八点开新服", text(affiche, "tv_content"));
        click(affiche, "tv_details");
        // The details tap is checked through the VIEW intent the app asks Android to start.
        Intent details = startedIntent(intent -> Intent.ACTION_VIEW.equals(intent.getAction()));
        assertEquals("http://www.gamesite.example/news", details.getDataString());
        click(affiche, "iv_cancel");
        assertTrue(affiche.isFinishing());
    }

    @Test
    public void anAnnouncementWithNoAddressSaysSo() {
        AfficheActivity affiche = announcement("今晚八点开新服", "");
        click(affiche, "tv_details");
        assertEquals("找不到详情地址", ShadowToast.getTextOfLatestToast());
        assertFalse(affiche.isFinishing());
    }

    @Test
    public void anEmptyAnnouncementClosesAtOnce() {
        // Writes straight to storage with no launch, so the screen reads an announcement whose
        // content and address are empty.
        new StorageSP().saveAfficheInfo(app, true, "开服公告", "", "");
        assertTrue(Robolectric.buildActivity(AfficheActivity.class).setup().get().isFinishing());
    }
}
