/*
 * Covers LoginActivity, which GameTest's askForLogin opens after the engine asks for a login. The
 * tests cover a good and a refused login against the server, the local length checks, the
 * saved-accounts drop-down, the password eye, the forgotten-password link and the back key.
 * Results are read from AndroidNDKHelper's last parameters, SaveUserDB, StorageSP, toasts and the
 * requests the server recorded.
 */
package com.by.fishgame.jjbyqp.obrario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.mitatix.classes.AndroidNDKHelper;
import com.obrario.sdk.activity.LoginActivity;
import com.obrario.sdk.activity.LoginTwoActivity;
import com.obrario.sdk.activity.PwdActivity;
import com.obrario.sdk.dao.SaveUserDB;
import com.obrario.sdk.dao.StorageSP;
import com.obrario.sdk.util.ResourceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Login with a name and password. */
public class LoginTest extends GameTest {

    @Test
    public void aGoodLoginSavesTheAccountClosesTheSdkAndTellsTheEngineTheUid() throws Exception {
        // The balance of 50 is set on the server so the test can see it copied into StorageSP
        // after login.
        server.addAccount("player1", "secret1", "", 50);
        logIn("player1", "secret1");
        assertEquals("1000", AndroidNDKHelper.lastParameters.getString("user_uid"));
        assertEquals("KWQP", AndroidNDKHelper.lastParameters.getString("acc_prefix"));
        assertEquals("KWQP", AndroidNDKHelper.lastParameters.getString("nick_prefix"));
        assertEquals("secret1", new SaveUserDB().getCurrDB(app).getPassword());
        assertEquals("player1", new SaveUserDB().getCurrInfo(app).getUsername());
        assertEquals("50", new StorageSP().getCurrentUserInfo(app).get("amount"));
        assertTrue(ShadowToast.showedToast("登录成功"));
        // The server records whether a login request came in plain text, and a good login must not
        // have.
        assertFalse(server.receivedInPlainText("login"));
    }

    @Test
    public void aRefusedLoginShowsTheServersErrorAndTheEngineGetsAnEmptyUid() throws Exception {
        server.addAccount("player1", "secret1", "", 50);
        logIn("player1", "wrong1");
        assertEquals("", AndroidNDKHelper.lastParameters.getString("user_uid"));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // A refused login stores nothing, so there is no current account.
        assertEquals(null, new SaveUserDB().getCurrDB(app));
    }

    private String tryLogin(LoginActivity login, String username, String password) {
        // Each try waits out ClickThrottle first. Otherwise a tap within 500 ms of the last one is
        // dropped, and the toast read would still be the previous error.
        waitOutClickThrottle();
        ((EditText) view(login, "et_username")).setText(username);
        ((EditText) view(login, "et_password")).setText(password);
        click(login, "bt_login");
        // click idles the main looper, so a local check's toast is already shown when it is read.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theNameAndPasswordAreCheckedAtTheirBoundsBeforeAnythingIsSent() {
        LoginActivity login = askForLogin(LoginActivity.class);
        // The bounds are 5 to 20 characters for the name and 6 to 20 for the password. Lengths 4
        // and 21 fail, and input of blanks only counts as empty.
        assertEquals("用户名不能为空", tryLogin(login, "  ", "secret1"));
        assertEquals("用户名长度为5~20个字符", tryLogin(login, "abcd", "secret1"));
        assertEquals("用户名长度为5~20个字符", tryLogin(login, "abcdefghijklmnopqrstu", "secret1"));
        assertEquals("密码不能为空", tryLogin(login, "abcde", " "));
        // The 20-character name passes here, so only the 5-character password is refused.
        assertEquals("密码长度为6~20个字符", tryLogin(login, "abcdefghijklmnopqrst", "12345"));
        assertEquals("密码长度为6~20个字符", tryLogin(login, "abcde", "123456789012345678901"));
        // None of the refused tries reached the server. The try at exactly 20 and 20 then sends
        // one login.
        assertTrue(server.received("login").isEmpty());
        tryLogin(login, "abcdefghijklmnopqrst", "12345678901234567890");
        waitUntil(() -> server.received("login").size() == 1);
    }

    @Test
    public void theDropDownOfSavedAccountsFillsTheNameAndItsPassword() {
        // With saved accounts the login request opens LoginTwoActivity. Its tv_change_user then
        // leads on to LoginActivity.
        new SaveUserDB().addUserSave(app, "player1", "secret1");
        new SaveUserDB().addUserSave(app, "player2", "secret2");
        click(askForLogin(LoginTwoActivity.class), "tv_change_user");
        LoginActivity login = open(LoginActivity.class);
        click(login, "iv_down");
        // The drop-down is a popup window, so its list is found through the application shadow's
        // latest popup rather than the activity.
        ListView list = shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(ResourceUtil.getResourceId(app, "id", "lv"));
        // Clicking row 0 fills the first saved account's name together with its password.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("player1", text(login, "et_username"));
        assertEquals("secret1", text(login, "et_password"));
    }

    @Test
    public void theEyeShowsThePasswordAndHidesItAgain() {
        LoginActivity login = askForLogin(LoginActivity.class);
        EditText password = view(login, "et_password");
        click(login, "iv_eye");
        // The first tap shows the password and sets the icon to ic_eye1. The second tap restores
        // the mask and ic_eye.
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertEquals(ResourceUtil.getResourceId(app, "drawable", "ic_eye1"),
                shadowOf(view(login, "iv_eye").getBackground()).getCreatedFromResId());
        click(login, "iv_eye");
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(ResourceUtil.getResourceId(app, "drawable", "ic_eye"),
                shadowOf(view(login, "iv_eye").getBackground()).getCreatedFromResId());
    }

    @Test
    public void forgotPasswordOpensThePasswordScreenToFindIt() {
        click(askForLogin(LoginActivity.class), "tv_forget_pwd");
        // Only the started intent and its title extra are checked, and PwdActivity itself is not
        // opened.
        assertEquals("找回密码", startedIntent(PwdActivity.class).getStringExtra("title"));
    }

    @Test
    public void theBackKeyAsksWhetherToQuitAndQuittingClosesTheGame() {
        LoginActivity login = askForLogin(LoginActivity.class);
        // The back key is sent straight to onKeyDown. The dialog's positive button confirms
        // quitting, which finishes both the login screen and the game.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(login.isFinishing());
        assertTrue(game.isFinishing());
    }
}
