/*
 * Covers the engine's doThirdPay call for player1 and the PayActivity it opens. pay() logs in with
 * a balance, makes the call, opens the screen and waits for its payactive request. payWithCoins
 * taps pay and returns the message of the new result dialog. With enough coins the screen offers
 * coin payment, checked through p_pay1 requests, the saved balance and toasts. With too few coins
 * other methods are offered, and tapping them leads only to PayGoActivity or RechAndPayActivity
 * intents.
 */
package com.by.fishgame.jjbyqp.obrario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.bramelio.plugin.utils.PreSignMessageUtil;
import com.mitatix.classes.JNIUtil;
import com.obrario.sdk.activity.PayActivity;
import com.obrario.sdk.activity.PayGoActivity;
import com.obrario.sdk.activity.RechAndPayActivity;
import com.obrario.sdk.dao.StorageSP;
import com.obrario.sdk.gopay.PayLauncher;
import com.obrario.sdk.util.ResourceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The engine's pay call, paying with coins; other ways stop at the blanked screens. */
public class PayTest extends GameTest {

    private PayActivity pay(int balance, String price) {
        loggedIn("13800000000", balance);
        JNIUtil.getInstance().doThirdPay("player1", "10", "order1", price, "100金币");
        PayActivity pay = open(PayActivity.class);
        // The screen sends payactive when it opens, and the first-recharge and discount labels
        // follow its answer.
        waitUntil(() -> server.received("payactive").size() == 1);
        return pay;
    }

    private String payWithCoins(PayActivity pay) {
        // The request count and the dialog taken before the tap let the wait tell this payment's
        // request and dialog from earlier ones. A second payment in one test therefore waits for
        // its own.
        int sent = server.received("p_pay1").size();
        Dialog shown = ShadowDialog.getLatestDialog();
        waitOutClickThrottle();
        click(pay, "linear_pay");
        waitUntil(() -> server.received("p_pay1").size() == sent + 1 && ShadowDialog.getLatestDialog() != shown);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getResourceId(app, "id", "tv_message")))
                .getText().toString();
    }

    @Test
    public void anUnpaidCoinPaymentShowsTheFailureAndTheEngineSideToast() {
        PayActivity pay = pay(100, "30");
        assertEquals("游戏币支付", text(pay, "tv_title"));
        assertEquals("应付:30游戏币", text(pay, "tv_price"));
        assertEquals("余额：100游戏币", text(pay, "tv_balance"));
        // Without setCoinPaymentsPaid the payment comes back unpaid. The dialog, and after the
        // main looper runs a toast, report the failure, and the balance stays 100.
        assertEquals("支付失败", payWithCoins(pay));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("100", new StorageSP().getCurrentUserInfo(app).get("amount"));
    }

    @Test
    public void aCoinPaymentThatGetsNoAnswerTellsTheGameItFailed() {
        // With p_pay1 failing, no result dialog is read, and only the failure toast is waited for.
        server.fail("p_pay1");
        PayActivity pay = pay(100, "30");
        waitOutClickThrottle();
        click(pay, "linear_pay");
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("100", new StorageSP().getCurrentUserInfo(app).get("amount"));
    }

    @Test
    public void aPaidCoinPaymentShowsSuccessAndSavesTheNewBalance() {
        server.setCoinPaymentsPaid(true);
        PayActivity pay = pay(100, "30");
        assertEquals("已支付成功", payWithCoins(pay));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Paying 30 from a balance of 100 leaves 70 in the stored account.
        assertEquals("70", new StorageSP().getCurrentUserInfo(app).get("amount"));
        assertEquals("支付平台币成功,请在游戏中消费", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFirstRechargeGiftIsShownAndSentWithTheFirstPaymentOnly() {
        // A discount rate of "9" is shown as 9.0 in the label once payactive has answered.
        server.setDiscountRate("9");
        PayActivity pay = pay(100, "30");
        waitUntil(() -> view(pay, "tv_zhe").getVisibility() == View.VISIBLE);
        assertEquals(" (送首充)", text(pay, "tv_first"));
        assertEquals(" (9.0折)", text(pay, "tv_zhe"));
        payWithCoins(pay);
        // Continue closes the result dialog so a second payment can be made on the same screen.
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getResourceId(app, "id", "bt_continue")).performClick();
        payWithCoins(pay);
        List<Map<String, String>> payments = server.received("p_pay1");
        // The first payment carries payactive 1 and the price 30 as payvalue. The second carries 0
        // for both, so the gift goes with the first payment only.
        assertEquals("1", payments.get(0).get("payactive"));
        assertEquals("30", payments.get(0).get("payvalue"));
        assertEquals("0", payments.get(1).get("payactive"));
        assertEquals("0", payments.get(1).get("payvalue"));
    }

    @Test
    public void anEmptyZeroOrDecimalAmountIsRefused() {
        loggedIn("13800000000", 100);
        // An empty price is refused with a toast. With a null order id and price 0, the order
        // message is the one shown. A price of 6.5 is refused too, and none of the three starts
        // PayActivity.
        JNIUtil.getInstance().doThirdPay("player1", "10", "order1", "", "100金币");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请输入正确金额", ShadowToast.getTextOfLatestToast());
        JNIUtil.getInstance().doThirdPay("player1", "10", null, "0", "100金币");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("订单号不能为空", ShadowToast.getTextOfLatestToast());
        JNIUtil.getInstance().doThirdPay("player1", "10", "order1", "6.5", "100金币");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请输入正确金额", ShadowToast.getTextOfLatestToast());
        assertEquals(null, startedIntent(PayActivity.class));
    }

    @Test
    public void withTooFewCoinsAPaymentMethodIsChosenAndPayingGoesOnToTheBlankedScreens() {
        // A balance of 10 is below the price of 30, so the screen opens on the zhifubaozhifu
        // method and shows the price without coins.
        PayActivity pay = pay(10, "30");
        assertEquals("支付宝支付", text(pay, "tv_title"));
        assertEquals("应付:30 元", text(pay, "tv_price"));
        assertEquals(ResourceUtil.getResourceId(app, "drawable", "zhifubaozhifu2"),
                shadowOf(((android.widget.ImageView) view(pay, "iv_zhifubao")).getDrawable()).getCreatedFromResId());
        // Choosing ll_weixin changes the title and swaps the icons, setting weixin2 and resetting
        // the other to zhifubaozhifu.
        click(pay, "ll_weixin");
        assertEquals("微信支付", text(pay, "tv_title"));
        assertEquals(ResourceUtil.getResourceId(app, "drawable", "weixin2"),
                shadowOf(((android.widget.ImageView) view(pay, "iv_weixin")).getDrawable()).getCreatedFromResId());
        assertEquals(ResourceUtil.getResourceId(app, "drawable", "zhifubaozhifu"),
                shadowOf(((android.widget.ImageView) view(pay, "iv_zhifubao")).getDrawable()).getCreatedFromResId());
        waitOutClickThrottle();
        click(pay, "linear_pay");
        // Paying this way starts PayGoActivity with type 14. linear_ping starts RechAndPayActivity
        // with the order id.
        assertEquals(14, startedIntent(PayGoActivity.class).getIntExtra("type", -1));
        click(pay, "linear_ping");
        assertEquals("order1", startedIntent(RechAndPayActivity.class).getStringExtra("orderId"));
    }

    @Test
    public void thePaymentPluginsSignIsFetchedOverHttps() {
        // startPay is called directly with type "14" and the opened screen, and the sign request
        // must not arrive in plain text.
        PayLauncher.startPay("14", pay(10, "30"), new PreSignMessageUtil());
        waitUntil(() -> server.received("sign.php").size() == 1);
        assertFalse(server.receivedInPlainText("sign.php"));
    }
}
