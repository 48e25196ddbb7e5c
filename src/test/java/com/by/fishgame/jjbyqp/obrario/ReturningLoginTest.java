/*
 * Covers a player with a saved account coming back: the one-tap login screen, the auto-login
 * switch with its delayed login, and the two ways out to another account. The auto-login choice is
 * kept in the loginment shared preferences under autologin, which these tests read and write
 * directly.
 */
package com.by.fishgame.jjbyqp.obrario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.mitatix.classes.AndroidNDKHelper;
import com.obrario.sdk.activity.LoginActivity;
import com.obrario.sdk.activity.LoginAutoActivity;
import com.obrario.sdk.activity.LoginTwoActivity;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;

/** The returning login and the auto login. */
public class ReturningLoginTest extends GameTest {

    @Before
    public void aPlayerHasLoggedInBefore() {
        // Creates player1 and logs in once, so every test starts with a remembered account.
        server.addAccount("player1", "secret1", "13800000000", 0);
        logIn("player1", "secret1");
    }

    @Test
    public void aReturningPlayerSeesTheAccountAndLogsInWithOneTap() throws Exception {
        LoginTwoActivity login = askForLogin(LoginTwoActivity.class);
        assertEquals("已登录账户:player1", text(login, "tv_record"));
        loginBy(login, "bt_login");
        assertEquals("1000", AndroidNDKHelper.lastParameters.getString("user_uid"));
    }

    @Test
    public void theAutoLoginSwitchIsSavedAndLogsInAfterTwoSeconds() throws Exception {
        LoginTwoActivity login = askForLogin(LoginTwoActivity.class);
        click(login, "tv_check_auto");
        assertTrue(app.getSharedPreferences("loginment", 0).getBoolean("autologin", false));
        // Index 0 is the left compound drawable, which the switch sets once it is on.
        assertNotNull(((TextView) view(login, "tv_check_auto")).getCompoundDrawables()[0]);
        LoginAutoActivity auto = askForLogin(LoginAutoActivity.class);
        assertEquals("欢迎您：player1", text(auto, "tv_wel"));
        // Cleared so that the wait below can only be met by the login result that follows the
        // two-second delay.
        AndroidNDKHelper.lastMessage = null;
        // Moving the main looper's clock forward two seconds runs the delayed auto login without
        // any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(auto.isFinishing());
        waitUntil(() -> "loginresult".equals(AndroidNDKHelper.lastMessage));
        assertEquals("1000", AndroidNDKHelper.lastParameters.getString("user_uid"));
    }

    @Test
    public void switchingAccountOnTheAutoLoginStopsItsLoginAndTellsTheEngine() {
        app.getSharedPreferences("loginment", 0).edit().putBoolean("autologin", true).commit();
        LoginAutoActivity auto = askForLogin(LoginAutoActivity.class);
        // Login requests so far; this count must not grow once the two seconds pass after
        // switching.
        int logins = server.received("login").size();
        // The switch ends in JBYProtocol.LogoutCallback, the engine's native code, which is not here.
        UnsatisfiedLinkError engine = assertThrows(UnsatisfiedLinkError.class, () -> view(auto, "bt_qiehuan").performClick());
        assertTrue(engine.getMessage().contains("JBYProtocol.LogoutCallback"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(logins, server.received("login").size());
    }

    @Test
    public void changingUserOpensTheLoginScreen() {
        LoginTwoActivity login = askForLogin(LoginTwoActivity.class);
        click(login, "tv_change_user");
        assertTrue(login.isFinishing());
        assertNotNull(startedIntent(LoginActivity.class));
        // The switch reads off after changing user.
        assertFalse(app.getSharedPreferences("loginment", 0).getBoolean("autologin", false));
    }
}
