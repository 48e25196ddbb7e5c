/*
 * Calls InputValidator's static checks with Robolectric's application context and reads the toast
 * each one shows. Input is trimmed before it is measured, and the limits are pinned from both
 * sides: exactly 11 characters for a mobile, 6 to 20 for a password.
 */
package com.obrario.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The validators return true for input that is refused, with a toast saying why. */
@RunWith(RobolectricTestRunner.class)
public class InputValidatorTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aMobileMustBeElevenCharactersOnceTrimmed() {
        assertTrue(InputValidator.validateMobile(context, "   "));
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(InputValidator.validateMobile(context, "1380000000"));
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(InputValidator.validateMobile(context, "138000000000"));
        // The spaces around the eleven digits are trimmed away, so this passes.
        assertFalse(InputValidator.validateMobile(context, " 13800000000 "));
    }

    @Test
    public void aPasswordMustBeSixToTwentyCharactersOnceTrimmed() {
        assertTrue(InputValidator.validatePassword(context, " "));
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // Trimmed to 12345, five characters, so it is one short.
        assertTrue(InputValidator.validatePassword(context, "12345 "));
        assertEquals("密码长度为6~20个字符", ShadowToast.getTextOfLatestToast());
        assertFalse(InputValidator.validatePassword(context, "123456"));
        assertFalse(InputValidator.validatePassword(context, "12345678901234567890"));
        // Twenty-one characters is one over the limit.
        assertTrue(InputValidator.validatePassword(context, "123456789012345678901"));
    }

    @Test
    public void aResponseStatusOfOneSucceedsZeroFailsAndAnythingElseIsANetworkProblem() {
        // The status is trimmed too, so " 1 " counts as success.
        assertTrue(InputValidator.checkResponseStatus(context, " 1 ", "成功", "失败"));
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        assertFalse(InputValidator.checkResponseStatus(context, "0", "成功", "失败"));
        assertEquals("失败", ShadowToast.getTextOfLatestToast());
        // A status of 2 shows the network-problem toast even when no messages are given.
        assertFalse(InputValidator.checkResponseStatus(context, "2", null, null));
        assertEquals("请求网络出现问题", ShadowToast.getTextOfLatestToast());
        // Cleared so the checks below can show that with null messages, 1 and 0 show no toast at
        // all.
        ShadowToast.reset();
        assertTrue(InputValidator.checkResponseStatus(context, "1", null, null));
        assertFalse(InputValidator.checkResponseStatus(context, "0", null, null));
        assertNull(ShadowToast.getLatestToast());
    }
}
