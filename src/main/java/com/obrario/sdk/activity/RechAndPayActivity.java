/*
 * Runs a screen that tops up a user's stored balance and then pays a game order from it. onCreate
 * reads the order from the launching Intent, and computePriceTier compares the order amount with
 * the stored balance to pick the smallest recharge tile that covers the gap, greying out the
 * smaller tiles; when the balance already suffices it hands the order straight to PingPayHelper.
 * The user picks a tile (payPrice) and a channel in the spinner (pay_type), and the pay button's
 * startPay asks the server to create an order, then routes by pay_type to the Alipay SDK on a
 * worker thread or to PayLauncher. Results arrive in onActivityResult or, for Alipay, in the
 * Handler, and a success code in either leads to onPaySuccess, which adds the credited amount to
 * the stored balance and pays the original order. The fields payPrice, zhekou, pay_type and
 * totalPrice are shared by all these steps.
 */
package com.obrario.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.bramelio.plugin.utils.PreSignMessageUtil;
import com.obrario.sdk.InitData;
import com.obrario.sdk.KWActManage;
import com.obrario.sdk.activity.other.PingPayHelper;
import com.obrario.sdk.adapter.PaymentAdapter;
import com.obrario.sdk.bean.RechargeResult;
import com.obrario.sdk.biz.PayBiz;
import com.obrario.sdk.dao.StorageSP;
import com.obrario.sdk.gopay.PayLauncher;
import com.obrario.sdk.gopay.alipay.AlipayResult;
import com.obrario.sdk.gopay.alipay.AlipaySignClient;
import com.obrario.sdk.util.ClickThrottle;
import com.obrario.sdk.util.LogUtil;
import com.obrario.sdk.util.NetworkUtil;
import com.obrario.sdk.util.ResourceUtil;
import com.obrario.sdk.util.SdkConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Clicks on the tiles, the pay button and the navigation views all come back to onClick, since the
 * activity registers itself as the listener for each of them.
 */
public class RechAndPayActivity extends Activity implements OnClickListener {

    TextView titleView;
    /**
     * Log tag used by the payment callbacks; the click handler logs under a separate tag.
     */
    private static String TAG = "RechargeAct";
    private LinearLayout pageUpLayout;
    private TextView backGameView, qqView, usNetView, payButton;
    private TextView priceOneView, priceTwoView, priceThreeView, priceFourView,
            priceFiveView, priceSixView, orderNameView, orderAmountView;
    /**
     * The six recharge tiles in ascending order; computePriceTier disables a prefix of this array,
     * so the order must match the amounts 10, 100, 200, 500, 1000 and 2000.
     */
    private TextView[] price_Arr;


    /**
     * Channel code sent to the server and switched on in the order callback. It is static, so it
     * is shared by every instance of this screen and keeps its value between them. 20 takes the
     * Alipay path, 14 and 17 go through PayLauncher, and -1 is the fallback when the Intent lacks
     * a "type" extra.
     */
    static int pay_type;
    /**
     * Order fields from the launching Intent; orderAmount must hold a plain integer because
     * computePriceTier and the tier -1 path parse it with Integer.parseInt.
     */
    private String orderId, orderName, orderAmount;
    /**
     * Bonus returned by PayBiz.calcDiscountPrice for the amount last handled; static and
     * overwritten by almost every method, so read it only right after recomputing it.
     */
    private static int zhekou = 0;
    private Spinner paySpinner;

    /**
     * Server callback address placed in the pre-sign message for PayLauncher payments.
     */
    private static final String NOTIFY_URL = "http://www.pay-notify.example/respond1/respond_post/code/Bramelio";
    /**
     * Message codes for handler: RQF_PAY carries the Alipay result string, RQF_LOGIN carries the
     * Boolean account check result.
     */
    private static final int RQF_PAY = 1;
    private static final int RQF_LOGIN = 2;

    /**
     * Recharge amount plus bonus from the last created order, set in startPay's success callback
     * and added to the balance by onPaySuccess; it stays 0 until an order has been created.
     */
    private int totalPrice;

    /**
     * One message object reused for every payment; each successful order creation overwrites its
     * fields before PayLauncher reads it.
     */
    private PreSignMessageUtil preSignMessage = new PreSignMessageUtil();
    /**
     * Recharge amount chosen on a tile, in whole currency units; startPay refuses values of 0 or
     * less, so it stays 0 until a tile is chosen or preselected.
     */
    private int payPrice = 0;


    /**
     * Sets up the views, then either builds the payment UI for the order in the Intent or, when no
     * "type" extra was sent, closes and opens RechargeActivity instead. The order amount and the
     * stored balance must both parse as integers, since computePriceTier converts them without a
     * guard.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout and view ids are looked up by name at run time through ResourceUtil rather than
        // through generated R constants.
        setContentView(ResourceUtil.getResourceId(getApplication(), "layout",
                "act_rechandpay"));
        // Registering with KWActManage lets the back-to-game button close this screen along with
        // the other registered SDK screens through finishSdkAll.
        KWActManage.addActivity(this);

        pageUpLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(
                getApplication(), "", "ll_page_up"));
        titleView = (TextView) findViewById(ResourceUtil.getResourceId(
                getApplication(), "", "tv_title"));
        backGameView = (TextView) findViewById(ResourceUtil.getResourceId(
                getApplication(), "", "tv_back_game"));
        titleView.setText("");
        payButton = (TextView) findViewById(ResourceUtil.getResourceId(
                getApplication(), "", "bt_Pay"));
        qqView = (TextView) findViewById(ResourceUtil.getResourceId(
                getApplication(), "", ""));
        usNetView = (TextView) findViewById(ResourceUtil.getResourceId(
                getApplication(), "", "tv_us_net"));
        priceOneView = (TextView) findViewById(ResourceUtil.getResourceId(
                getApplication(), "", "tv_price_one"));
        priceTwoView = (TextView) findViewById(ResourceUtil.getResourceId(
                getApplication(), "", "tv_price_two"));
        priceThreeView = (TextView) findViewById(ResourceUtil.getResourceId(
                getApplication(), "", "tv_price_three"));
        priceFourView = (TextView) findViewById(ResourceUtil.getResourceId(
                getApplication(), "", "tv_price_four"));
        priceFiveView = (TextView) findViewById(ResourceUtil.getResourceId(
                getApplication(), "", "tv_price_five"));
        priceSixView = (TextView) findViewById(ResourceUtil.getResourceId(
                getApplication(), "", ""));
        orderNameView = (TextView) findViewById(ResourceUtil.getResourceId(
                getApplication(), "", ""));
        orderAmountView = (TextView) findViewById(ResourceUtil.getResourceId(
                getApplication(), "", ""));

        // Built only after all six tiles are found; the tile loop in onClick and the disabling in
        // computePriceTier index into it.
        price_Arr = new TextView[] {priceOneView, priceTwoView, priceThreeView, priceFourView, priceFiveView, priceSixView};
        paySpinner = (Spinner) findViewById(ResourceUtil.getResourceId(getApplication(), "", "sp_pay_type"));

        priceOneView.setOnClickListener(this);
        priceTwoView.setOnClickListener(this);
        priceThreeView.setOnClickListener(this);
        priceFourView.setOnClickListener(this);
        priceFiveView.setOnClickListener(this);
        priceSixView.setOnClickListener(this);
        pageUpLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);
        backGameView.setOnClickListener(this);
        qqView.setOnClickListener(this);
        usNetView.setOnClickListener(this);


        // The Intent supplies the channel code under "type" and the order under "orderId",
        // "orderName" and "orderAmt".
        Intent intent = getIntent();
        pay_type = intent.getIntExtra("type", -1);
        orderId = intent.getStringExtra("orderId");
        orderName = intent.getStringExtra("orderName");
        orderAmount = intent.getStringExtra("orderAmt");
        if (pay_type != -1) {

            orderNameView.setText(orderName);
            orderAmountView.setText(orderAmount);

            // PayBiz.discountRate decides which label set the tiles get: above 4.0 each label is
            // built around the bonus calcDiscountPrice gives for that tile's amount, otherwise
            // fixed text is used. The byte argument is the count of leading characters drawn in
            // the first style, matching the digit count of each amount, e.g. 2 for 10 and 4 for
            // 1000.
            if (PayBiz.discountRate > 4.0f) {


                setPriceStyle(priceOneView, "" + PayBiz.calcDiscountPrice(10.00) + "" + "", (byte) 2);
                setPriceStyle(priceTwoView, "" + PayBiz.calcDiscountPrice(100.00) + "" + "", (byte) 3);
                setPriceStyle(priceThreeView, "" + PayBiz.calcDiscountPrice(200.00) + "" + "", (byte) 3);
                setPriceStyle(priceFourView, "" + PayBiz.calcDiscountPrice(500.00) + "" + "", (byte) 3);
                setPriceStyle(priceFiveView, "" + PayBiz.calcDiscountPrice(1000.00) + "" + "", (byte) 4);
                setPriceStyle(priceSixView, "" + PayBiz.calcDiscountPrice(2000.00) + "" + "", (byte) 4);

            } else {


                setPriceStyle(priceOneView, "" + "" + "", (byte) 2);
                setPriceStyle(priceTwoView, "" + "" + "", (byte) 3);
                setPriceStyle(priceThreeView, "" + "" + "", (byte) 3);
                setPriceStyle(priceFourView, "" + "" + "", (byte) 3);
                setPriceStyle(priceFiveView, "" + "" + "", (byte) 4);
                setPriceStyle(priceSixView, "" + "" + "", (byte) 4);


            }
            // Stays null for tiers -1 and 0, which leave the labelled block before it is used.
            TextView priceTV = null;
            // computed once: a tier of 0 pays with the balance
            int priceTier = computePriceTier();

            // tiers -1 and 0 skip the preselection but still set up the payment list
            selectPrice:
            {
                // Maps the tier to its tile: 10 to the first, 100 to the second, up to 2000 to the
                // sixth. Example: order 150 and balance 30 give a gap of 120, tier 200, so the
                // third tile is preselected.
                switch (priceTier) {
                    case -1:
                    case 0:
                        break selectPrice;
                    case 10:
                        priceTV = priceOneView;
                        break;
                    case 100:
                        priceTV = priceTwoView;
                        break;
                    case 200:
                        priceTV = priceThreeView;
                        break;
                    case 500:
                        priceTV = priceFourView;
                        break;
                    case 1000:
                        priceTV = priceFiveView;
                        break;
                    case 2000:
                        priceTV = priceSixView;
                        break;
                }

                // The preselected tile's label is cut at the marker and parsed back into payPrice,
                // so the part before the marker must be a plain integer.
                priceTV.setSelected(true);
                String price = priceTV.getText().toString();
                price = price.substring(0, price.indexOf(""));
                payPrice = Integer.parseInt(price);
                // zhekou is recomputed for the parsed amount; a nonzero bonus gives the selected
                // label the longer form that includes it.
                zhekou = PayBiz.calcDiscountPrice(payPrice);

                // The style split point follows the amount's digit count: below 10 gives 1, below
                // 100 gives 2, above 999 gives 4, anything else 3; for 500 that is 3.
                setSelectedPriceStyle(priceTV,
                        zhekou != 0 ? payPrice + "" + "" + zhekou + ""
                                : payPrice + "" + "", (byte) (payPrice < 10 ? 1
                                : (payPrice < 100 ? 2 : (payPrice > 999 ? 4 : 3))));

                // Refreshes the pay button so it shows the credited total for the preselected
                // amount.
                updatePayButtonText();
            }

            // Spinner entries; their order fixes which pay_type each position selects in the
            // listener below. Each map holds a drawable id under "imageview" and a label under
            // "textview" for PaymentAdapter.
            List<Map<String, Object>> paymentItems = new ArrayList<Map<String, Object>>();
            Map<String, Object> empty_Item = new HashMap<String, Object>();
            empty_Item.put("imageview", ResourceUtil.getResourceId(getApplication(), "drawable", ""));
            empty_Item.put("textview", "");
            paymentItems.add(empty_Item);

            Map<String, Object> weixin_Item = new HashMap<String, Object>();
            weixin_Item.put("imageview", ResourceUtil.getResourceId(getApplication(), "drawable", "weixin"));
            weixin_Item.put("textview", "");
            paymentItems.add(weixin_Item);

            Map<String, Object> yeepay_Item = new HashMap<String, Object>();
            yeepay_Item.put("imageview", ResourceUtil.getResourceId(getApplication(), "drawable", "yeepay"));
            yeepay_Item.put("textview", "");
            paymentItems.add(yeepay_Item);

            PaymentAdapter paymentAdapter = new PaymentAdapter(this, paymentItems);
            paySpinner.setAdapter(paymentAdapter);
            paySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 sets code 20, position 1 sets 14, position 2 sets 17. Because
                    // pay_type is read again inside startPay's server callback, the channel chosen
                    // here when the response arrives decides the route.
                    switch (position) {
                        case 0:
                            pay_type = 20;
                            titleView.setText("");
                            break;
                        case 1:
                            pay_type = 14;
                            titleView.setText("");
                            break;
                        case 2:
                            pay_type = 17;
                            titleView.setText("");
                            break;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Tier -1 means the gap exceeds the largest tile, so all tiles are disabled and the
            // full order amount is recharged at once without waiting for a click; e.g. order 2500
            // and balance 100 give a gap of 2400, and payPrice becomes 2500.
            switch (priceTier) {
                case -1:
                    payPrice = Integer.parseInt(orderAmount);
                    startPay();
                    break;
            }


        } else {
            // Without a channel code there is no order to pay here, so this screen closes and the
            // plain recharge screen opens.
            finish();
            startActivity(new Intent(RechAndPayActivity.this,
                    RechargeActivity.class));
        }

    }

    /**
     * Builds the same three spinner entries that onCreate and setupPayViews build inline, in the
     * same order, so each position maps to the same channel code.
     */
    private List<Map<String, Object>> buildPaymentItems() {
        List<Map<String, Object>> paymentItems = new ArrayList<Map<String, Object>>();

        Map<String, Object> empty_Item = new HashMap<String, Object>();
        empty_Item.put("imageview", ResourceUtil.getResourceId(getApplication(), "drawable", ""));
        empty_Item.put("textview", "");
        paymentItems.add(empty_Item);

        Map<String, Object> weixin_Item = new HashMap<String, Object>();
        weixin_Item.put("imageview", ResourceUtil.getResourceId(getApplication(), "drawable", "weixin"));
        weixin_Item.put("textview", "");
        paymentItems.add(weixin_Item);

        Map<String, Object> yeepay_Item = new HashMap<String, Object>();
        yeepay_Item.put("imageview", ResourceUtil.getResourceId(getApplication(), "drawable", "yeepay"));
        yeepay_Item.put("textview", "");
        paymentItems.add(yeepay_Item);

        return paymentItems;
    }

    /*
     * @desc 支付信息
     */
    private void setupPayViews() {
        // Repeats onCreate's order display, tile labelling, preselection and spinner setup for the
        // fields already read. It calls computePriceTier again, so the disabling and, for tier 0,
        // the balance payment through PingPayHelper happen again on each call. Views must have
        // been found first.
        orderNameView.setText(orderName);
        orderAmountView.setText(orderAmount);

        if (PayBiz.discountRate > 4.0f) {


            setPriceStyle(priceOneView, "" + PayBiz.calcDiscountPrice(10.00) + "" + "", (byte) 2);
            setPriceStyle(priceTwoView, "" + PayBiz.calcDiscountPrice(100.00) + "" + "", (byte) 3);
            setPriceStyle(priceThreeView, "" + PayBiz.calcDiscountPrice(200.00) + "" + "", (byte) 3);
            setPriceStyle(priceFourView, "" + PayBiz.calcDiscountPrice(500.00) + "" + "", (byte) 3);
            setPriceStyle(priceFiveView, "" + PayBiz.calcDiscountPrice(1000.00) + "" + "", (byte) 4);
            setPriceStyle(priceSixView, "" + PayBiz.calcDiscountPrice(2000.00) + "" + "", (byte) 4);

        } else {


            setPriceStyle(priceOneView, "" + "" + "", (byte) 2);
            setPriceStyle(priceTwoView, "" + "" + "", (byte) 3);
            setPriceStyle(priceThreeView, "" + "" + "", (byte) 3);
            setPriceStyle(priceFourView, "" + "" + "", (byte) 3);
            setPriceStyle(priceFiveView, "" + "" + "", (byte) 4);
            setPriceStyle(priceSixView, "" + "" + "", (byte) 4);


        }
        TextView priceTV = null;

        // tiers -1 and 0 skip the preselection but still set up the payment list
        selectPrice:
        {
            // Tiers -1 and 0 leave the tiles unselected and payPrice unchanged; the other tiers
            // pick the matching tile as in onCreate.
            switch (computePriceTier()) {
                case -1:
                case 0:
                    break selectPrice;
                case 10:
                    priceTV = priceOneView;
                    break;
                case 100:
                    priceTV = priceTwoView;
                    break;
                case 200:
                    priceTV = priceThreeView;
                    break;
                case 500:
                    priceTV = priceFourView;
                    break;
                case 1000:
                    priceTV = priceFiveView;
                    break;
                case 2000:
                    priceTV = priceSixView;
                    break;
            }

            priceTV.setSelected(true);
            String price = priceTV.getText().toString();
            price = price.substring(0, price.indexOf(""));
            payPrice = Integer.parseInt(price);
            zhekou = PayBiz.calcDiscountPrice(payPrice);

            setSelectedPriceStyle(priceTV,
                    zhekou != 0 ? payPrice + "" + "" + zhekou + ""
                            : payPrice + "" + "", (byte) (payPrice < 10 ? 1
                            : (payPrice < 100 ? 2 : (payPrice > 999 ? 4 : 3))));

            updatePayButtonText();
        }

        List<Map<String, Object>> paymentItems = new ArrayList<Map<String, Object>>();
        Map<String, Object> empty_Item = new HashMap<String, Object>();
        empty_Item.put("imageview", ResourceUtil.getResourceId(getApplication(), "drawable", ""));
        empty_Item.put("textview", "");
        paymentItems.add(empty_Item);

        Map<String, Object> weixin_Item = new HashMap<String, Object>();
        weixin_Item.put("imageview", ResourceUtil.getResourceId(getApplication(), "drawable", "weixin"));
        weixin_Item.put("textview", "");
        paymentItems.add(weixin_Item);

        Map<String, Object> yeepay_Item = new HashMap<String, Object>();
        yeepay_Item.put("imageview", ResourceUtil.getResourceId(getApplication(), "drawable", "yeepay"));
        yeepay_Item.put("textview", "");
        paymentItems.add(yeepay_Item);

        PaymentAdapter paymentAdapter = new PaymentAdapter(this, paymentItems);
        paySpinner.setAdapter(paymentAdapter);
        paySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        pay_type = 20;
                        titleView.setText("");
                        break;
                    case 1:
                        pay_type = 14;
                        titleView.setText("");
                        break;
                    case 2:
                        pay_type = 17;
                        titleView.setText("");
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Selects and restyles the tile for the current tier and refreshes the pay button, returning
     * early for tiers -1 and 0. Like every call to computePriceTier, it also disables tiles again
     * and, for tier 0, starts the balance payment.
     */
    private void updateSelectedPrice() {
        TextView priceTV = null;

        switch (computePriceTier()) {
            case -1:
            case 0:
                return;
            case 10:
                priceTV = priceOneView;
                break;
            case 100:
                priceTV = priceTwoView;
                break;
            case 200:
                priceTV = priceThreeView;
                break;
            case 500:
                priceTV = priceFourView;
                break;
            case 1000:
                priceTV = priceFiveView;
                break;
            case 2000:
                priceTV = priceSixView;
                break;
        }

        priceTV.setSelected(true);
        String price = priceTV.getText().toString();
        price = price.substring(0, price.indexOf(""));
        payPrice = Integer.parseInt(price);
        zhekou = PayBiz.calcDiscountPrice(payPrice);

        setSelectedPriceStyle(priceTV,
                zhekou != 0 ? payPrice + "" + "" + zhekou + ""
                        : payPrice + "" + "", (byte) (payPrice < 10 ? 1
                        : (payPrice < 100 ? 2 : (payPrice > 999 ? 4 : 3))));
        updatePayButtonText();
    }

    /*
     * @desc 计算充值梯度
     * @return 金额
     */
    private int computePriceTier() {
        // Returns the smallest tile amount that covers the gap between the order amount and the
        // stored balance, disabling and greying the tiles below it. Example: order 150, balance
        // 30, gap 120, so the first two tiles (10 and 100) are disabled and 200 is returned. A gap
        // of 0 or less returns 0 after starting the balance payment; a gap above 2000 disables all
        // six tiles and returns -1.
        int orderPrice = Integer.parseInt(orderAmount);
        // The balance is read from StorageSP under the "amount" key on each call, so it reflects
        // any update made by onPaySuccess.
        int userPrice = Integer.parseInt(new StorageSP()
                .getCurrentUserInfo(this).get("amount"));

        int price = orderPrice - userPrice;

        // Side effect: the order is paid from the balance here, before the caller sees the 0.
        if (price <= 0) { // 余额>=订单金额，转至支付
            new PingPayHelper().pay(this, orderId, orderName, orderAmount);
            return 0;
        } else if (price <= 10) {
            return 10;
        } else if (price <= 100) {
            // A gap of 11 to 100 disables only the first tile, since i runs from 0 to 0.
            for (int i = 0; i <= 0; i++) {
                price_Arr[i].setEnabled(false);
                price_Arr[i].setBackgroundResource(ResourceUtil
                        .getResourceId(getApplication(), "color",
                                "bg_gray_global"));
            }
            return 100;

        } else if (price <= 200) {
            // Each later branch disables one more tile: two for 200, three for 500, four for 1000,
            // five for 2000.
            for (int i = 0; i < 2; i++) {
                price_Arr[i].setEnabled(false);
                price_Arr[i].setBackgroundResource(ResourceUtil
                        .getResourceId(getApplication(), "color",
                                "bg_gray_global"));
            }
            return 200;

        } else if (price <= 500) {
            for (int i = 0; i < 3; i++) {
                price_Arr[i].setEnabled(false);
                price_Arr[i].setBackgroundResource(ResourceUtil
                        .getResourceId(getApplication(), "color",
                                "bg_gray_global"));
            }
            return 500;
        } else if (price <= 1000) {
            for (int i = 0; i < 4; i++) {
                price_Arr[i].setEnabled(false);
                price_Arr[i].setBackgroundResource(ResourceUtil
                        .getResourceId(getApplication(), "color",
                                "bg_gray_global"));
            }
            return 1000;
        } else if (price <= 2000) {
            for (int i = 0; i < 5; i++) {
                price_Arr[i].setEnabled(false);
                price_Arr[i].setBackgroundResource(ResourceUtil
                        .getResourceId(getApplication(), "color",
                                "bg_gray_global"));
            }
            return 2000;
        } else {
            // With all six disabled, no tile can be clicked; onCreate handles this tier by paying
            // the whole order amount.
            for (int i = 0; i < 6; i++) {
                price_Arr[i].setEnabled(false);
                price_Arr[i].setBackgroundResource(ResourceUtil
                        .getResourceId(getApplication(), "color",
                                "bg_gray_global"));
            }
            return -1;
        }
    }

    /*
     * @desc 寻找控件
     */
    private void findViews() {

        // Finds every view and registers this activity as their click listener, the same steps as
        // the start of onCreate; it must run before any method that touches the views.
        pageUpLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(
                getApplication(), "", "ll_page_up"));
        titleView = (TextView) findViewById(ResourceUtil.getResourceId(
                getApplication(), "", "tv_title"));
        backGameView = (TextView) findViewById(ResourceUtil.getResourceId(
                getApplication(), "", "tv_back_game"));
        titleView.setText("");
        payButton = (TextView) findViewById(ResourceUtil.getResourceId(
                getApplication(), "", "bt_Pay"));
        qqView = (TextView) findViewById(ResourceUtil.getResourceId(
                getApplication(), "", ""));
        usNetView = (TextView) findViewById(ResourceUtil.getResourceId(
                getApplication(), "", "tv_us_net"));
        priceOneView = (TextView) findViewById(ResourceUtil.getResourceId(
                getApplication(), "", "tv_price_one"));
        priceTwoView = (TextView) findViewById(ResourceUtil.getResourceId(
                getApplication(), "", "tv_price_two"));
        priceThreeView = (TextView) findViewById(ResourceUtil.getResourceId(
                getApplication(), "", "tv_price_three"));
        priceFourView = (TextView) findViewById(ResourceUtil.getResourceId(
                getApplication(), "", "tv_price_four"));
        priceFiveView = (TextView) findViewById(ResourceUtil.getResourceId(
                getApplication(), "", "tv_price_five"));
        priceSixView = (TextView) findViewById(ResourceUtil.getResourceId(
                getApplication(), "", ""));
        orderNameView = (TextView) findViewById(ResourceUtil.getResourceId(
                getApplication(), "", ""));
        orderAmountView = (TextView) findViewById(ResourceUtil.getResourceId(
                getApplication(), "", ""));

        // price_Arr must be built after the six tiles are found, or it would hold nulls.
        price_Arr = new TextView[] {priceOneView, priceTwoView, priceThreeView,
                priceFourView, priceFiveView, priceSixView};
        paySpinner = (Spinner) findViewById(ResourceUtil.getResourceId(
                getApplication(), "", "sp_pay_type"));

        priceOneView.setOnClickListener(this);
        priceTwoView.setOnClickListener(this);
        priceThreeView.setOnClickListener(this);
        priceFourView.setOnClickListener(this);
        priceFiveView.setOnClickListener(this);
        priceSixView.setOnClickListener(this);
        pageUpLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);
        backGameView.setOnClickListener(this);
        qqView.setOnClickListener(this);
        usNetView.setOnClickListener(this);
    }

    /**
     * The checks are separate if statements rather than an else chain; each view matches at most
     * one of them, so at most one action runs per click.
     */
    @Override
    public void onClick(View v) {
        if (v == pageUpLayout) {
            finish();
        }

        if (v == backGameView) {
            // Closes every screen registered with KWActManage, not only this one.
            KWActManage.finishSdkAll();
        }

        if (v == qqView) {
            // getApplicationInfo throws NameNotFoundException when the package is not installed,
            // which sends the flow to the toast instead of launching the link.
            try {
                getPackageManager().getApplicationInfo("com.tencent.mobileqq",
                        PackageManager.GET_UNINSTALLED_PACKAGES);
                // The link is built by appending SdkConfig.gameId.
                String url = "";
                url += SdkConfig.gameId;
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                startActivity(intent);
            } catch (PackageManager.NameNotFoundException e) {
                Toast.makeText(RechAndPayActivity.this, "当前设备未安装QQ",
                        Toast.LENGTH_SHORT).show();
            }
        }

        if (v == usNetView) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(""));
            startActivity(intent);
        }

        // For a tile click, every other tile is deselected and restyled with its own bonus, while
        // the clicked one is selected, its amount parsed into payPrice and the pay button
        // refreshed. Disabled views do not deliver clicks, so only tiles at or above the current
        // tier can be chosen.
        if ((v == priceOneView) || (v == priceTwoView) || (v == priceThreeView)
                || (v == priceFourView) || (v == priceFiveView)
                || (v == priceSixView)) {
            TextView priceView;
            for (int i = 0; i < price_Arr.length; i++) {
                if (v != price_Arr[i]) {
                    price_Arr[i].setSelected(false);
                    priceView = price_Arr[i];

                    String price = priceView.getText().toString();

                    // Each label is cut at the marker and the part before it parsed as an integer,
                    // so that part must hold only digits.
                    price = price.substring(0, price.indexOf(""));
                    int pp = Integer.parseInt(price);
                    // zhekou is recomputed per tile, so after the loop it holds the bonus of the
                    // last tile in the array; updatePayButtonText recomputes its own.
                    zhekou = PayBiz.calcDiscountPrice(pp);

                    setPriceStyle(priceView,
                            zhekou != 0 ? pp + "" + "" + zhekou + ""
                                    : pp + "" + "", (byte) (pp < 10 ? 1
                                    : (pp < 100 ? 2 : (pp > 999 ? 4 : 3))));

                } else if (v == price_Arr[i]) {
                    price_Arr[i].setSelected(true);
                    priceView = price_Arr[i];

                    String price = priceView.getText().toString();
                    price = price.substring(0, price.indexOf(""));
                    payPrice = Integer.parseInt(price);
                    zhekou = PayBiz.calcDiscountPrice(payPrice);

                    setSelectedPriceStyle(priceView, zhekou != 0 ? payPrice
                                    + "" + "" + zhekou + ""
                                    : payPrice + "" + "",
                            (byte) (payPrice < 10 ? 1 : (payPrice < 100 ? 2
                                    : (payPrice > 999 ? 4 : 3))));

                    updatePayButtonText();
                    LogUtil.i("aaaa", "payPrice1=" + payPrice);
                } else {
                    Toast.makeText(RechAndPayActivity.this, "", Toast.LENGTH_SHORT)
                            .show();
                }
            }
            LogUtil.i("aaaa", "payPrice2=" + payPrice);
        }
        if (v == payButton) {

            // Rapid repeat taps reported by ClickThrottle.isFastClick are ignored, which keeps a
            // double tap from sending two create-order requests.
            if (!ClickThrottle.isFastClick()) {
                LogUtil.i("aaaa", ("payPrice3=") + payPrice);
                startPay();
            }

        }

    }

    /*
     * 开始支付
     */
    private void startPay() {
        // A payPrice of 0 or less means no amount is chosen, so only a toast appears and no
        // request is sent.
        if (payPrice <= 0) {
            Toast.makeText(RechAndPayActivity.this, "", Toast.LENGTH_SHORT)
                    .show();
        } else {
            // Asks the server to create a discounted order. The session id, user name and user id
            // are read from StorageSP for this call, together with InitData.appId, the current
            // pay_type and payPrice; the callback runs once the response arrives.
            new PayBiz().sendCreateOrderDiscounted(
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            LogUtil.i(TAG, "pay_onFailure");
                            // The failure toast shows only while the device reports a network;
                            // other failures are only logged.
                            if (NetworkUtil.isNetworkAvailable(RechAndPayActivity.this)) { // 判断是否联网
                                Toast.makeText(RechAndPayActivity.this, "", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> result) {
                            LogUtil.i(TAG, "pay_arg0=" + result.result);

                            Gson gson = new Gson();
                            // The response body is parsed with Gson into RechargeResult; a null
                            // userinfo means the server gave no order, and its error text is shown
                            // instead.
                            RechargeResult pingResult = gson.fromJson(result.result,
                                    RechargeResult.class);

                            LogUtil.i("ping", "error=" + pingResult.getError());
                            if (pingResult.getUserinfo() == null) {
                                Toast.makeText(RechAndPayActivity.this, pingResult.getError(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // pp is the price the server confirmed, and it is used from here on
                            // instead of payPrice.
                            int pp = Integer.parseInt(pingResult.getUserinfo()
                                    .getPrice());
                            zhekou = PayBiz.calcDiscountPrice(pp);
                            // The amount is sent in hundredths: a price of 100 becomes "10000".
                            String mhtOrderAmt = (pp * 100) + "";
                            // Both operands are int, so they are added before the string join:
                            // bonus 10 and price 100 give "110", and totalPrice becomes 110.
                            String mhtOrderName = zhekou + pp + "";
                            totalPrice = zhekou + pp;

                            // mhtOrderNo takes the server order id and mhtOrderDetail its body
                            // text; the other fields are set to fixed values anew for each order.
                            preSignMessage.appId = "";
                            preSignMessage.mhtOrderName = mhtOrderName;
                            preSignMessage.mhtOrderAmt = mhtOrderAmt;
                            preSignMessage.mhtOrderDetail = pingResult
                                    .getUserinfo().getBody();
                            preSignMessage.notifyUrl = NOTIFY_URL;
                            preSignMessage.mhtOrderNo = pingResult
                                    .getUserinfo().getId();
                            // The order time is treated as a seconds count; appending "000" turns
                            // it into milliseconds for SimpleDateFormat, e.g. "1234" becomes
                            // 1234000.
                            preSignMessage.mhtOrderStartTime = new SimpleDateFormat(
                                    "", Locale.CHINA)
                                    .format(Long.parseLong(pingResult
                                            .getUserinfo().getOrder_time()
                                            + "000"));

                            preSignMessage.mhtOrderType = "01";
                            preSignMessage.mhtCurrencyType = "156";
                            preSignMessage.mhtOrderTimeOut = "3600";
                            preSignMessage.mhtCharset = "UTF-8";
                            preSignMessage.mhtReserved = "text"; // 商户系统保留域
                            preSignMessage.consumerId = "";
                            preSignMessage.consumerName = "text";
                            // pay_type is read when the response arrives, not when the request was
                            // sent, so a spinner change in between decides the route.
                            switch (pay_type) {
                                // 支付宝
                                case 20:
                                    // Alipay signing and the account check each start their own
                                    // thread; they run independently and both report to handler.
                                    startAlipay(mhtOrderName, pp + "", pingResult
                                            .getUserinfo().getBody(),
                                            pingResult.getUserinfo().getId());

                                    startAccountCheck();
                                    LogUtil.i(TAG, "支付宝版本号：" + getAlipayVersion());
                                    break;
                                // 易宝
                                case 17:
                                    new PayLauncher().startPay(
                                            "",
                                            RechAndPayActivity.this, preSignMessage);
                                    break;
                                // 微信
                                case 14:
                                    new PayLauncher().startPay(
                                            "", RechAndPayActivity.this, preSignMessage);
                                    break;
                                default:
                                    break;
                            }

                        }

                    }, InitData.appId, (String) (new StorageSP()
                            .getCurrentUserInfo(this).get("sessionid")),
                    (String) (new StorageSP().getCurrentUserInfo(this).get("username")),
                    pay_type + "", (String) (new StorageSP()
                            .getCurrentUserInfo(this).get("userid")),
                    "", payPrice + "");
        }
    }

    /**
     * Credits the recharge locally and then pays the original order from the new balance. Example:
     * stored balance 30 and totalPrice 110 store 140 under "amount" before PingPayHelper runs.
     * totalPrice comes from the last order created by startPay, so that callback must have run
     * first.
     */
    public final void onPaySuccess() {

        StorageSP curr = new StorageSP();
        int balance = Integer.parseInt(curr.getCurrentUserInfo(this)
                .get("amount"));
        curr.upDataUserAmount(this, (totalPrice + balance) + "");
        new PingPayHelper().pay(this, orderId, orderName, orderAmount);
        this.finish();
    }

    /**
     * Receives a payment result through the extras "respCode", "errorCode" and "respMsg". "00"
     * credits and pays through onPaySuccess, "02" shows a toast and closes, "01" and "03" only add
     * the two detail strings to the log line. A null data Intent is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            String paey_result = data.getExtras().getString("respCode");
            String error_msg = data.getExtras().getString("errorCode");
            String error_code = data.getExtras().getString("respMsg");

            StringBuilder strBuilder = new StringBuilder();

            if (paey_result.equals("00")) {
                strBuilder.append("交易状态:成功");
                onPaySuccess();
            }
            if (paey_result.equals("02")) {
                strBuilder.append("");
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                this.finish();
            }
            if (paey_result.equals("01")) {
                strBuilder.append("").append("" + error_msg).append("" + error_code);
            }
            if (paey_result.equals("03")) {
                strBuilder.append("").append("" + error_msg).append("" + error_code);
            }
            LogUtil.i(TAG, "rech" + "支付結果已经产生:" + strBuilder.toString());
        }
    }

    /**
     * Fetches a signed order string from the server, rebuilds it into the form PayTask.pay takes,
     * and runs the payment on a new thread because PayTask.pay blocks until the user finishes. The
     * result goes to handler as RQF_PAY. A failed request is only logged.
     */
    private void startAlipay(final String cpPayName, final String cpPrice,
                             final String cpPayBoby, final String orderNumber) {
        AlipaySignClient.requestAlipaySign(cpPayName, cpPrice, cpPayBoby,
                orderNumber, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtil.i(TAG, "alipay_onFailure");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String data = responseInfo.result;
                        // A response without "sign_type=" is passed to onFailure, so nothing is
                        // paid.
                        if (data.indexOf("sign_type=") < 0) {
                            onFailure(null, data);
                            return;
                        }

                        // orderInfo keeps everything before "sign_type=" minus the one character
                        // just before it; sign is everything after the first "sign=", whose five
                        // characters are skipped.
                        String orderInfo = data.substring(0,
                                data.indexOf("sign_type=") - 1);
                        String sign = data.substring(data.indexOf("sign=") + 5,
                                data.length());

                        try {
                            // The signature is URL-encoded as UTF-8 before it is placed in quotes;
                            // if encoding fails the raw value is kept.
                            sign = URLEncoder.encode(sign, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        // The final string is orderInfo, then &sign="<encoded sign>"&, then the
                        // part from getRsaSignType.
                        final String payInfo = orderInfo + "&sign=\"" + sign
                                + "\"&" + getRsaSignType();

                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(
                                        RechAndPayActivity.this);
                                // PayTask.pay runs on this worker thread; the result is handed
                                // back through a Message so handler can show toasts and finish on
                                // the thread it was created on.
                                String result = alipay.pay(payInfo, true);

                                Message msg = new Message();
                                msg.what = RQF_PAY;
                                msg.obj = result;
                                handler.sendMessage(msg);
                            }
                        };

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                });
    }

    /**
     * Returns the fixed sign_type field appended to the Alipay order string.
     */
    private static String getRsaSignType() {
        String sign_type = "sign_type=\"RSA\"";
        return sign_type;
    }

    /**
     * Created with the no-argument constructor while the activity is built, so it handles messages
     * on the main thread, where the toasts and finish calls run.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RQF_PAY: {
                    AlipayResult payResult = new AlipayResult((String) msg.obj);

                    String resultStatus = payResult.getResultStatus();
                    // Only "9000" leads to onPaySuccess; the other codes only choose the toast.
                    // The screen closes afterwards in every case.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(RechAndPayActivity.this, "",
                                Toast.LENGTH_SHORT).show();
                        onPaySuccess();
                        RechAndPayActivity.this.finish();
                    } else {
                        if (TextUtils.equals(resultStatus, "6001")) {
                            Toast.makeText(RechAndPayActivity.this, "",
                                    Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(RechAndPayActivity.this,
                                    "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(RechAndPayActivity.this, "",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    RechAndPayActivity.this.finish();
                }
                break;
                case RQF_LOGIN: {
                    // msg.obj is the Boolean from startAccountCheck; a false value only produces a
                    // toast and a log line.
                    boolean isExist = (Boolean) msg.obj;
                    if (!isExist) {
                        Toast.makeText(RechAndPayActivity.this, "", Toast.LENGTH_SHORT).show();
                        LogUtil.i(TAG, "");

                    }

                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Calls PayTask.checkAccountIfExist on a new thread and posts its Boolean result to handler as
     * RQF_LOGIN; it starts right after startAlipay and runs alongside the payment thread.
     */
    private void startAccountCheck() {
        Runnable checkRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(RechAndPayActivity.this);
                boolean isAccExist = payTask.checkAccountIfExist();
                Message msg = new Message();
                msg.what = RQF_LOGIN;
                msg.obj = isAccExist;
                handler.sendMessage(msg);
            }
        };

        Thread checkThread = new Thread(checkRunnable);
        checkThread.start();
    }

    /**
     * Used only for the log line after an Alipay payment starts.
     */
    private String getAlipayVersion() {
        PayTask task = new PayTask(this);
        return task.getVersion();
    }

    /*
     * @desc 更新充值赠送说明
     */
    private void updatePayButtonText() {
        // Shows the amount credited for the chosen tile: payPrice plus its bonus from
        // PayBiz.calcDiscountPrice. The first five characters, the fixed button label, get style2
        // and the rest style3, so that label must keep its length.
        zhekou = PayBiz.calcDiscountPrice(payPrice);

        SpannableString tip = new SpannableString(
                "充值并支付" + "  (" + "到账" + (payPrice + zhekou) + "" + "");
        TextAppearanceSpan style2 = new TextAppearanceSpan(this,
                ResourceUtil.getResourceId(getApplication(), "style", "style2"));
        tip.setSpan(style2, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextAppearanceSpan style3 = new TextAppearanceSpan(this,
                ResourceUtil.getResourceId(getApplication(), "style", "style3"));
        tip.setSpan(style3, 5, tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        payButton.setText(tip, BufferType.SPANNABLE);
    }

    /*
     * @desc 设置金额样式
     */

    private void setPriceStyle(TextView priceView, String content, byte stype) {
        // Draws the first stype characters of content in style0 and the rest in style1. content
        // must be at least stype characters long, since setSpan rejects a span that ends past the
        // text.
        SpannableString tip = new SpannableString(content);
        TextAppearanceSpan style0 = new TextAppearanceSpan(this,
                ResourceUtil.getResourceId(getApplication(), "style", "style0"));
        tip.setSpan(style0, 0, stype, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextAppearanceSpan style1 = new TextAppearanceSpan(this,
                ResourceUtil.getResourceId(getApplication(), "style", "style1"));
        tip.setSpan(style1, stype, content.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceView.setText(tip, BufferType.SPANNABLE);
    }

    /**
     * Same split as setPriceStyle, but the leading amount uses style01 to mark the selected tile;
     * the remainder keeps style1.
     */
    private void setSelectedPriceStyle(TextView priceView, String content,
                                       byte stype) {
        SpannableString tip = new SpannableString(content);
        TextAppearanceSpan style0 = new TextAppearanceSpan(this,
                ResourceUtil.getResourceId(getApplication(), "style", "style01"));
        tip.setSpan(style0, 0, stype, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextAppearanceSpan style1 = new TextAppearanceSpan(this,
                ResourceUtil.getResourceId(getApplication(), "style", "style1"));
        tip.setSpan(style1, stype, content.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceView.setText(tip, BufferType.SPANNABLE);
    }

}
