/*
 * Checks the prompt shown when the game starts with no network. prompt() takes the network away
 * before launching, so the app starts TishiNetworkActivity. The tests then tap restart while
 * offline and online, and tap back to the game.
 */
package com.by.fishgame.jjbyqp.obrario;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obrario.sdk.activity.TishiNetworkActivity;

import org.junit.Test;

import java.time.Duration;

/** The network-lost prompt. */
public class NetworkLostTest extends GameTest {

    private TishiNetworkActivity prompt() {
        goOffline();
        launch();
        return open(TishiNetworkActivity.class);
    }

    @Test
    public void restartingWhileStillOfflineKeepsThePrompt() {
        TishiNetworkActivity prompt = prompt();
        // While still offline, restart leaves the prompt open.
        click(prompt, "bt_restart");
        assertFalse(prompt.isFinishing());
    }

    @Test
    public void restartingOnceOnlineClosesTheSdkScreensThenLaunchesTheGameASecondLater() {
        TishiNetworkActivity prompt = prompt();
        // Once online, restart finishes the prompt and the game at once. The new game start is
        // posted a second later, so its intent appears only after the looper is advanced by one
        // second.
        goOnline();
        click(prompt, "bt_restart");
        assertTrue(prompt.isFinishing());
        assertTrue(game.isFinishing());
        assertNull(startedIntent(FishGameActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(startedIntent(FishGameActivity.class));
    }

    @Test
    public void backToTheGameClosesTheSdkScreens() {
        TishiNetworkActivity prompt = prompt();
        click(prompt, "bt_backgame");
        assertTrue(prompt.isFinishing());
    }
}
