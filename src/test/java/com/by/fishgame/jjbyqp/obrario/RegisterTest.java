/*
 * Drives RegisterActivity, reached from the login screen's register button, through its two pager
 * pages: page 0 registers by name and password, page 1 by mobile. Each submit passes through the
 * same click throttle as a real tap, so the helpers wait it out before tapping. They then read the
 * latest toast to see which check refused the input, or log the new account in and check what was
 * stored.
 */
package com.by.fishgame.jjbyqp.obrario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.mitatix.classes.AndroidNDKHelper;
import com.mitatix.classes.JNIUtil;
import com.obrario.sdk.activity.LoginActivity;
import com.obrario.sdk.activity.PayActivity;
import com.obrario.sdk.activity.fragment.RegisterActivity;
import com.obrario.sdk.dao.SaveUserDB;
import com.obrario.sdk.dao.StorageSP;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Registration by name and by phone, from LoginActivity's register button. */
public class RegisterTest extends GameTest {

    private RegisterActivity register() {
        LoginActivity login = askForLogin(LoginActivity.class);
        click(login, "bt_register");
        // The login screen finishes as it hands over, so RegisterActivity is the screen the tests
        // work on.
        assertTrue(login.isFinishing());
        return open(RegisterActivity.class);
    }

    /** The view of the pager's page, as the user sees it. */
    private <T extends View> T onPage(RegisterActivity register, int page, String id) {
        ((ViewPager) view(register, "pager_container")).setCurrentItem(page);
        return pageView(register, page, id);
    }

    private String submit(RegisterActivity register, int page, String field, String value) {
        ((EditText) onPage(register, page, field)).setText(value);
        // Taps within half a second of the last one let through are dropped, so without this wait
        // every submit after the first would leave the previous toast in place.
        waitOutClickThrottle();
        click(onPage(register, page, "bt_submit"));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registeringByNameTakesTheGeneratedNameAndLogsTheAccountIn() throws Exception {
        RegisterActivity register = register();
        String name = ((EditText) onPage(register, 0, "et_username")).getText().toString();
        // The name field arrives already filled with kw followed by digits, and that exact name is
        // what ends up saved as the current user.
        assertTrue(name.matches("kw\\d+"));
        ((EditText) onPage(register, 0, "et_password")).setText("secret1");
        waitOutClickThrottle();
        loginByView(onPage(register, 0, "bt_submit"));
        // The login result handed to the engine carries the new account's uid.
        assertEquals("1000", AndroidNDKHelper.lastParameters.getString("user_uid"));
        assertEquals(name, new SaveUserDB().getCurrDB(app).getUsername());
        assertTrue(register.isFinishing());
    }

    @Test
    public void registeringByNameChecksTheNameThenThePassword() {
        RegisterActivity register = register();
        ((EditText) onPage(register, 0, "et_password")).setText("secret1");
        // Each submit is refused at the first failing check, in this order: empty name, a name
        // under 5 characters, empty password, then a password under 6 characters; abcde is the
        // shortest name that passes.
        assertEquals("用户名不能为空", submit(register, 0, "et_username", ""));
        assertEquals("用户名长度为5-20个字符", submit(register, 0, "et_username", "abcd"));
        ((EditText) onPage(register, 0, "et_password")).setText("");
        assertEquals("密码不能为空", submit(register, 0, "et_username", "abcde"));
        ((EditText) onPage(register, 0, "et_password")).setText("12345");
        assertEquals("密码长度为6-20个字符", submit(register, 0, "et_username", "abcde"));
        // None of the refused submits reached the server.
        assertTrue(server.received("register").isEmpty());
    }

    @Test
    public void registeringByPhoneRefusesEmptyAndShortNumbersThenLogsTheNewAccountIn() throws Exception {
        RegisterActivity register = register();
        click(view(register, "radio1"));
        assertEquals(1, ((ViewPager) view(register, "pager_container")).getCurrentItem());
        // A blank number is refused as empty and 10 digits as a wrong number, and no request goes
        // out for either.
        assertEquals("请输入手机号", submit(register, 1, "et_mobile", " "));
        assertEquals("请输入正确的手机号", submit(register, 1, "et_mobile", "1380000000"));
        assertTrue(server.received("mobilefastRegister").isEmpty());
        ((EditText) onPage(register, 1, "et_mobile")).setText("13800000000");
        waitOutClickThrottle();
        loginByView(onPage(register, 1, "bt_submit"));
        assertEquals("1000", AndroidNDKHelper.lastParameters.getString("user_uid"));
        assertEquals("13800000000", new StorageSP().getCurrentUserInfo(app).get("mobile"));
        // The balance it stores is a number PayActivity can read.
        JNIUtil.getInstance().doThirdPay("13800000000", "1", "order1", "30", "100金币");
        assertEquals("应付:30 元", text(open(PayActivity.class), "tv_price"));
    }

    @Test
    public void backToLoginOpensTheLoginScreen() {
        RegisterActivity register = register();
        click(register, "tv_back_login");
        assertNotNull(startedIntent(LoginActivity.class));
        assertTrue(register.isFinishing());
    }
}
