/*
 * Drives the account screens under Robolectric. Each test seeds the shared server object or local
 * storage, opens or follows a screen, types into fields and taps views found by resource name,
 * then checks toasts, started intents and stored account data. Steps that depend on a server reply
 * wait with waitUntil, while local input checks are asserted right after the tap. The centre
 * helper supplies a logged-in account's user centre, the entry point most security tests go
 * through.
 */
package com.by.fishgame.jjbyqp.obrario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obrario.sdk.activity.BindActivity;
import com.obrario.sdk.activity.CenterActivity;
import com.obrario.sdk.activity.LoginActivity;
import com.obrario.sdk.activity.MessageActivity;
import com.obrario.sdk.activity.PwdActivity;
import com.obrario.sdk.activity.SecurityActivity;
import com.obrario.sdk.activity.fragment.PayRecordAct;
import com.obrario.sdk.dao.SaveUserDB;
import com.obrario.sdk.dao.StorageSP;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Passwords, phone binding, account security and the user centre. */
public class AccountTest extends GameTest {

    /**
     * Casts to EditText, so id must name an editable field or the cast fails.
     */
    private void type(android.app.Activity screen, String id, String value) {
        ((EditText) view(screen, id)).setText(value);
    }

    /** The user centre, as a tap on the float ball opens it, of an account that has logged in. */
    private CenterActivity centre(String mobile, int amount) {
        // The tests below expect this to leave an account named player1 in storage.
        loggedIn(mobile, amount);
        // setup runs create, start and resume, so onStart has already written the name and
        // balance.
        return Robolectric.buildActivity(CenterActivity.class).setup().get();
    }

    @Test
    public void aForgottenPasswordIsResetWithTheCodeSentToTheBoundPhone() {
        // Going by how the tests use it, the arguments are name, password, bound phone and
        // balance; the phone is bound here so a code can be sent to it.
        server.addAccount("player1", "secret1", "13800000000", 0);
        click(askForLogin(LoginActivity.class), "tv_forget_pwd");
        PwdActivity pwd = open(PwdActivity.class);
        assertEquals("找回密码", text(pwd, "tv_title"));
        type(pwd, "et_mobile", "13800000000");
        click(pwd, "tv_get_code");
        // The countdown starts on the tap itself, before the server has answered.
        assertTrue(text(pwd, "tv_get_code").endsWith("秒后重新发送"));
        waitUntil(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(text(pwd, "tv_get_code").endsWith("秒后重新发送"));
        // The code is read from the server object instead of being typed from a fixed value.
        type(pwd, "et_code", server.smsCode("13800000000"));
        type(pwd, "et_new_pwd1", "secret2");
        click(pwd, "bt_submit1");
        LoginActivity login = open(LoginActivity.class);
        // After the reset, the login screen is prefilled with the phone number and an empty
        // password, and the reset screen is finishing.
        assertEquals("13800000000", text(login, "et_username"));
        assertEquals("", text(login, "et_password"));
        assertTrue(pwd.isFinishing());
        server.received("login").clear();
        type(login, "et_password", "secret2");
        waitOutClickThrottle();
        loginBy(login, "bt_login");
        // The new password secret2 is the one that logs in.
        assertTrue(ShadowToast.showedToast("登录成功"));
    }

    @Test
    public void aCodeThatCannotBeSentResetsTheCountdownAndTheResetIsChecked() {
        click(askForLogin(LoginActivity.class), "tv_forget_pwd");
        PwdActivity pwd = open(PwdActivity.class);
        type(pwd, "et_mobile", "13900000000");
        click(pwd, "tv_get_code");
        // The unbound number 13900000000 makes the send fail, which must restore the button's text
        // and make it tappable again.
        waitUntil(() -> "该手机号未绑定账号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("重新获取验证码", text(pwd, "tv_get_code"));
        assertTrue(view(pwd, "tv_get_code").isClickable());
        click(pwd, "bt_submit1");
        // Both fields are empty at this tap and the message is about the code, so the code is
        // checked before the password.
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        type(pwd, "et_code", "123456");
        type(pwd, "et_new_pwd1", "12345");
        click(pwd, "bt_submit1");
        // A five-character password is refused; the message gives 6 to 20 as the allowed length.
        assertEquals("密码长度为6~20个字符", ShadowToast.getTextOfLatestToast());
        // Neither failed submit may reach the server.
        assertTrue(server.received("lookPassword").isEmpty());
    }

    @Test
    public void thePasswordIsChangedFromAccountSecurityAndSavedForTheAccount() {
        click(centre("13800000000", 0), "tv_one");
        SecurityActivity security = open(SecurityActivity.class);
        click(security, "tv_change_pwd");
        PwdActivity pwd = open(PwdActivity.class);
        assertEquals("修改密码", text(pwd, "tv_title"));
        assertEquals("账号：player1", text(pwd, "tv_username"));
        type(pwd, "et_old_pwd", "secret1");
        type(pwd, "et_new_pwd", "secret2");
        type(pwd, "et_queren", "secret3");
        click(pwd, "bt_submit");
        // A mismatched confirmation is reported at once, with no wait for a reply.
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        type(pwd, "et_queren", "secret2");
        click(pwd, "bt_submit");
        waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // Success must update the password in both the current-user record and the stored copy.
        assertEquals("secret2", new SaveUserDB().getCurrInfo(app).getPassword());
        assertEquals("secret2", new SaveUserDB().getCurrDB(app).getPassword());
        assertTrue(pwd.isFinishing());
        assertFalse(server.receivedInPlainText("modifyPassword"));
    }

    @Test
    public void anUnboundAccountBindsAPhoneWithTheCodeSentToIt() {
        // An empty mobile makes this an unbound account, so the binding screen opens in its bind
        // mode.
        CenterActivity centre = centre("", 0);
        click(centre, "tv_one");
        SecurityActivity security = open(SecurityActivity.class);
        click(security, "tv_bind_mobile");
        BindActivity bind = open(BindActivity.class);
        assertEquals("绑定手机", text(bind, "tv_title"));
        assertEquals(View.GONE, view(bind, "linear2").getVisibility());
        type(bind, "et_mobile", "13800000000");
        click(bind, "tv_get_code");
        waitUntil(() -> server.smsCode("13800000000") != null);
        type(bind, "et_code", server.smsCode("13800000000"));
        click(bind, "bt_submit");
        // Success returns to the user centre and stores the new number for the current user.
        waitUntil(() -> startedIntent(CenterActivity.class) != null);
        assertEquals("13800000000", new StorageSP().getCurrentUserInfo(app).get("mobile"));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBoundPhoneIsChangedAfterTheCodeSentToItIsChecked() {
        CenterActivity centre = centre("13800000000", 0);
        click(centre, "tv_one");
        click(open(SecurityActivity.class), "tv_bind_mobile");
        BindActivity bind = open(BindActivity.class);
        // With a phone bound, the same screen opens as a phone change, showing the current number
        // and hiding linear3.
        assertEquals("更换绑定手机", text(bind, "tv_title"));
        assertEquals("13800000000", text(bind, "tv_mobile1"));
        assertEquals(View.GONE, view(bind, "linear3").getVisibility());
        click(bind, "tv_get_code1");
        waitUntil(() -> server.smsCode("13800000000") != null);
        type(bind, "et_code1", server.smsCode("13800000000"));
        click(bind, "bt_submit1");
        // linear3 appears only after the old number's code is accepted; bt_submit1 is then
        // disabled and greyed with bg_gray_common.
        waitUntil(() -> view(bind, "linear3").getVisibility() == View.VISIBLE);
        assertFalse(view(bind, "bt_submit1").isEnabled());
        assertEquals(app.getResources().getColor(com.obrario.sdk.util.ResourceUtil.getResourceId(app, "color", "bg_gray_common")),
                ((ColorDrawable) view(bind, "bt_submit1").getBackground()).getColor());
        type(bind, "et_mobile2", "13900000000");
        // In this flow the new number 13900000000 goes in without a code of its own.
        click(bind, "bt_submit2");
        waitUntil(() -> startedIntent(CenterActivity.class) != null);
        assertEquals("13900000000", new StorageSP().getCurrentUserInfo(app).get("mobile"));
    }

    private TextAppearanceSpan stateStyle(SecurityActivity security) {
        Spanned text = (Spanned) ((TextView) view(security, "tv_bind_mobile")).getText();
        // Skips the first five characters, 绑定手机 and its space, so the span found styles the
        // bound-state note in parentheses; a text with no such span throws.
        return text.getSpans(5, text.length(), TextAppearanceSpan.class)[0];
    }

    @Test
    public void accountSecurityShowsWhetherAPhoneIsBoundInItsOwnStyle() {
        // Stores player1 without a phone, then binds one with upDataUserMobile, opening the screen
        // fresh for each state.
        new StorageSP().saveCurrentUserInfo(app, "player1", "", "1000", "0", "s", "", "");
        SecurityActivity unbound = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        assertEquals("绑定手机 (请绑定手机，避免账户丢失！)", text(unbound, "tv_bind_mobile"));
        new StorageSP().upDataUserMobile(app, "13800000000");
        SecurityActivity bound = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        assertEquals("绑定手机 (已绑定手机)", text(bound, "tv_bind_mobile"));
        assertNotNull(stateStyle(bound).getTextColor());
        // The two states must use different text colours.
        assertTrue(stateStyle(bound).getTextColor().getDefaultColor() != stateStyle(unbound).getTextColor().getDefaultColor());
    }

    @Test
    public void withNoPhoneStoredTheBindingRowStillOpensTheBindingScreen() {
        // No account is stored at all here.
        SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        click(security, "tv_bind_mobile");
        assertNotNull(startedIntent(BindActivity.class));
    }

    @Test
    public void theUserCentreShowsTheAccountAndItsBalanceAndOpensItsEntries() {
        CenterActivity centre = centre("", 120);
        assertEquals("账号：player1", text(centre, "tv_user"));
        assertEquals("余额：120 快玩币", text(centre, "tv_balance"));
        click(centre, "tv_one");
        assertNotNull(startedIntent(SecurityActivity.class));
        click(centre, "tv_two");
        assertNotNull(startedIntent(MessageActivity.class));
        click(centre, "tv_three");
        assertNotNull(startedIntent(PayRecordAct.class));
    }
}
