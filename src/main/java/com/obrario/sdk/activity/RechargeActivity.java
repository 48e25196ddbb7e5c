/*
 * Runs a recharge screen where the player picks one of six preset amounts or types one, picks a
 * payment channel from a spinner, and pays. Tapping the pay button asks PayBiz to create an order
 * on the server. On success, the response's price, a bonus from PayBiz.calcDiscountPrice and the
 * order data fill payParams. The selected channel then either runs the Alipay flow (fetch a signed
 * order string, call PayTask on a worker thread, post the result to resultHandler) or hands
 * payParams to PayLauncher. Both result paths, resultHandler and onActivityResult, add
 * rechargeAmount to the stored balance on success and close the screen. The static fields amount,
 * bonusAmount and payChannel carry the current choice between click handlers, the text watcher and
 * the order callback.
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
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.bramelio.plugin.utils.PreSignMessageUtil;
import com.obrario.sdk.InitData;
import com.obrario.sdk.KWActManage;
import com.obrario.sdk.adapter.PaymentAdapter;
import com.obrario.sdk.bean.RechargeResult;
import com.obrario.sdk.biz.PayBiz;
import com.obrario.sdk.dao.StorageSP;
import com.obrario.sdk.gopay.PayLauncher;
import com.obrario.sdk.gopay.alipay.AlipayResult;
import com.obrario.sdk.gopay.alipay.AlipaySignClient;
import com.obrario.sdk.mdialog.PromptDialog;
import com.obrario.sdk.util.ClickThrottle;
import com.obrario.sdk.util.DialogUtil;
import com.obrario.sdk.util.LogUtil;
import com.obrario.sdk.util.NetworkUtil;
import com.obrario.sdk.util.ResourceUtil;
import com.obrario.sdk.util.SdkConfig;
import com.obrario.sdk.util.ToastUtil;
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

public class RechargeActivity extends Activity implements View.OnClickListener {
    /**
     * Message codes for resultHandler: MSG_PAY_RESULT carries the raw String from PayTask.pay, and
     * MSG_ACCOUNT_CHECK carries the Boolean from checkAccountIfExist.
     */
    private static final int MSG_PAY_RESULT = 1;
    private static final int MSG_ACCOUNT_CHECK = 2;
    TextView titleView;
    private LinearLayout pageUpLayout;
    private Spinner payTypeSpinner;
    private TextView backGameView, qqView, usNetView, priceOneView,
            priceTwoView, priceThreeView, priceFourView, priceFiveView,
            priceSixView, priceNameView;
    private TextView priceView;//当前账户余额
    private EditText priceInput;
    /**
     * Holds the six amount tiles in display order, so the tile click loop can select one and
     * deselect and restyle the rest.
     */
    private TextView[] amountViews;
    private static String TAG = "RechargeAct";
    private static String statusText = "";
    /**
     * Channel code set by the spinner listener (20, 14 or 17). It is sent to the server as a
     * string and chooses the payment branch once the order exists. It is static, so every instance
     * of this activity shares it.
     */
    static int payChannel;
    private TextView payButton;
    static int bonusAmount = 0;//活动赠送的金额
    private static int amount = 0;//输入的充值金额
    /**
     * Paid price plus bonus, truncated to int. It is set when order creation succeeds and is added
     * to the stored balance when a success result arrives.
     */
    int rechargeAmount;
    /**
     * Filled field by field for each created order and passed to PayLauncher for channels 14 and
     * 17.
     */
    PreSignMessageUtil payParams = new PreSignMessageUtil();
    /**
     * Sent as payParams.notifyUrl for every PayLauncher order.
     */
    private static final String NOTIFY_URL = "http://pay.example/respond1/respond_post/code/Bramelio";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout id is resolved by name at runtime through ResourceUtil rather than through a
        // generated R constant.
        setContentView(ResourceUtil.getResId(getApplication(), "layout", "act_recharge"));
        // Registers the activity with KWActManage, so the back-to-game action,
        // KWActManage.finishSdkAll, can close it with the rest of the SDK screens.
        KWActManage.addActivity(this);//增加 一个activity
        // bindViews must run before setupPrices, because setupPrices writes to the views it looks
        // up.
        bindViews();
        setupPrices();
    }

    /**
     * Fills the six tiles, selects the first one, copies its amount into the input box, styles its
     * label and the pay button, and attaches the payment spinner. The byte argument to the styling
     * helpers is how many leading characters get the amount style.
     */
    private void setupPrices() {
        // The tiles show discounted prices for 10, 100, 200, 500, 1000 and 2000 only when
        // PayBiz.discountRate is above 4. Otherwise they are set to the fixed label text.
        if (PayBiz.discountRate > 4) {
            styleAmountText(priceOneView, "" + PayBiz.calcDiscountPrice(10.0) + "", (byte) 2);
            styleAmountText(priceTwoView, "" + PayBiz.calcDiscountPrice(100.0) + "", (byte) 3);
            styleAmountText(priceThreeView, "" + PayBiz.calcDiscountPrice(200.0) + "", (byte) 3);
            styleAmountText(priceFourView, "" + PayBiz.calcDiscountPrice(500.0) + "", (byte) 3);
            styleAmountText(priceFiveView, "" + PayBiz.calcDiscountPrice(1000.0) + "", (byte) 4);
            styleAmountText(priceSixView, "" + PayBiz.calcDiscountPrice(2000.0) + "", (byte) 4);
        } else {
            styleAmountText(priceOneView, "", (byte) 2);
            styleAmountText(priceTwoView, "", (byte) 3);
            styleAmountText(priceThreeView, "", (byte) 3);
            styleAmountText(priceFourView, "", (byte) 3);
            styleAmountText(priceFiveView, "", (byte) 4);
            styleAmountText(priceSixView, "", (byte) 4);
        }

        // The first tile starts as the current choice, so amount, the input box and the pay button
        // all reflect it before the user taps anything.
        priceOneView.setSelected(true);
        String number = priceOneView.getText().toString();
        amount = Integer.parseInt(number.substring(0, number.indexOf("")));
        priceInput.setText(String.valueOf(amount) + "");

        String text;
        // A zero bonus picks the shorter label without the bonus part.
        bonusAmount = PayBiz.calcDiscountPrice(amount);
        if (bonusAmount != 0) {
            text = String.valueOf(amount) + "" + bonusAmount + "";
        } else {
            text = String.valueOf(amount) + "";
        }
        // size is the digit count of amount for 0 to 9999, so only the number gets the highlighted
        // span: 7 gives 1, 50 gives 2, 100 gives 3, 1000 gives 4.
        byte size = 1;
        if (amount < 10) {
            size = 1;
        } else if (amount < 100) {
            size = 2;
        } else if (amount > 999) {
            size = 4;
        } else {
            size = 3;
        }
        styleSelectedAmount(priceOneView, text, size);
        // updatePayButtonText recomputes amount and bonusAmount from the input box text set above,
        // not from the tile.
        updatePayButtonText();//设置此时 显示到账多少元
        List<Map<String, Object>> payments = buildPaymentList();
        PaymentAdapter adapter = new PaymentAdapter(this, payments);
        payTypeSpinner.setAdapter(adapter);
        // Spinner positions follow the order of buildPaymentList entries. Position 0 sets channel
        // 20, which takes the Alipay branch after order creation. Positions 1 and 2 set 14 and 17,
        // which go through PayLauncher.
        payTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        payChannel = 20;
                        titleView.setText("");
                        break;
                    case 1:
                        payChannel = 14;
                        titleView.setText("");
                        break;
                    case 2:
                        payChannel = 17;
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
     * The Handler is created with the activity on the main thread, so handleMessage runs there.
     * This lets the worker threads from startAlipayPay and startAccountCheck hand back results
     * that touch the UI and storage.
     */
    @SuppressLint("HandlerLeak")
    Handler resultHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT:
                    AlipayResult payResult;
                    // AlipayResult parses the raw result string from PayTask.pay, and the branch
                    // is chosen by its resultStatus.
                    payResult = new AlipayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // judge the result
                    if(TextUtils.equals(resultStatus, "9000")) {
                        // On "9000" the stored balance is read, increased by rechargeAmount and
                        // written back, then the screen closes. For example, a stored "50" with
                        // rechargeAmount 110 becomes "160". The break skips the prompt dialog
                        // below.
                        StorageSP curr = new StorageSP();

                        int currentAmount = Integer.parseInt(curr
                                .getCurrentUserInfo(RechargeActivity.this).get("amount"));
                        curr.upDataUserAmount(RechargeActivity.this,
                                (currentAmount + rechargeAmount) + "");

                        ToastUtil.show(RechargeActivity.this, "");
                        finish();
                        break;
                    } else if(TextUtils.equals(resultStatus, "6001")) {
                        ToastUtil.show(RechargeActivity.this, "");
                    } else if(TextUtils.equals(resultStatus, "8000")) {
                        // Per its message, "8000" means the result is still being confirmed. No
                        // balance change is made in this case.
                        ToastUtil.show(RechargeActivity.this, "支付结果确认中");
                    } else {
                        ToastUtil.show(RechargeActivity.this, "");
                    }
                    // Every status other than "9000" reaches this dialog asking whether to end the
                    // unfinished payment.
                    new PromptDialog(RechargeActivity.this, "支付还未完成,是否结束支付", "", "").show();
                    break;
                case MSG_ACCOUNT_CHECK: {
                    // 检查是否存在可用的支付宝账户
                    boolean isExist = (Boolean) msg.obj;
                    if(!isExist) {
                        Toast.makeText(RechargeActivity.this, "", Toast.LENGTH_SHORT).show();
                        LogUtil.i(TAG, "");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Builds the spinner rows as maps with an "imageview" drawable id and a "textview" label, read
     * by PaymentAdapter. The row order must match the position-to-channel switch in setupPrices.
     */
    private List<Map<String, Object>> buildPaymentList() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> item1 = new HashMap<String, Object>();
        item1.put("imageview", ResourceUtil.getResId(getApplication(), "drawable", ""));
        item1.put("textview", "");
        list.add(item1);
        Map<String, Object> item2 = new HashMap<String, Object>();
        item2.put("imageview", ResourceUtil.getResId(getApplication(), "drawable", "weixin"));
        item2.put("textview", "");
        list.add(item2);
        Map<String, Object> item3 = new HashMap<String, Object>();
        item3.put("imageview", ResourceUtil.getResId(getApplication(), "drawable", "yeepay"));
        item3.put("textview", "");
        list.add(item3);
        return list;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The balance is reread from storage each time the screen becomes visible, so it also
        // shows an amount updated while this activity was in the background. ".00" is appended as
        // a display format.
        priceView.setText(new StorageSP().getCurrentUserInfo(this).get("amount") + ".00");
        priceNameView.setText("");
    }

    /**
     * Resolves each view's id by name through ResourceUtil and registers this activity as the
     * click listener for all of them, so onClick tells the views apart by identity.
     */
    private void bindViews() {
        pageUpLayout = (LinearLayout) findViewById(ResourceUtil.getResId(getApplication(), "", "ll_page_up"));
        titleView = (TextView) findViewById(ResourceUtil.getResId(getApplication(), "", "tv_title"));
        backGameView = (TextView) findViewById(ResourceUtil.getResId(getApplication(), "", "tv_back_game"));
        titleView.setText("");
        priceView = (TextView) findViewById(ResourceUtil.getResId(getApplication(), "", "tv_price"));
        priceNameView = (TextView) findViewById(ResourceUtil.getResId(getApplication(), "", "tv_price_name"));
        payButton = (TextView) findViewById(ResourceUtil.getResId(getApplication(), "", "bt_Pay"));
        qqView = (TextView) findViewById(ResourceUtil.getResId(getApplication(), "", ""));
        usNetView = (TextView) findViewById(ResourceUtil.getResId(getApplication(), "", "tv_us_net"));
        priceOneView = (TextView) findViewById(ResourceUtil.getResId(getApplication(), "", "tv_price_one"));
        priceTwoView = (TextView) findViewById(ResourceUtil.getResId(getApplication(), "", "tv_price_two"));
        priceThreeView = (TextView) findViewById(ResourceUtil.getResId(getApplication(), "", "tv_price_three"));
        priceFourView = (TextView) findViewById(ResourceUtil.getResId(getApplication(), "", "tv_price_four"));
        priceFiveView = (TextView) findViewById(ResourceUtil.getResId(getApplication(), "", "tv_price_five"));
        priceSixView = (TextView) findViewById(ResourceUtil.getResId(getApplication(), "", ""));
        priceInput = (EditText) findViewById(ResourceUtil.getResId(getApplication(), "", "et_price_input"));
        // The cursor stays hidden until the input box is tapped. The priceInput branch of onClick
        // turns it on, and tile clicks turn it off again.
        priceInput.setCursorVisible(false);
        // The order here fixes the iteration order of the tile click loop in onClick.
        amountViews = new TextView[]{priceOneView, priceTwoView,
                priceThreeView, priceFourView, priceFiveView, priceSixView};
        payTypeSpinner = (Spinner) findViewById(ResourceUtil.getResId(getApplication(), "", "sp_pay_type"));
        priceOneView.setOnClickListener(this);
        priceTwoView.setOnClickListener(this);
        priceThreeView.setOnClickListener(this);
        priceFourView.setOnClickListener(this);
        priceFiveView.setOnClickListener(this);
        priceSixView.setOnClickListener(this);
        priceInput.setOnClickListener(this);
        pageUpLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);
        backGameView.setOnClickListener(this);
        qqView.setOnClickListener(this);
        usNetView.setOnClickListener(this);
    }

    /**
     * Dispatches by comparing v with each stored view in separate if statements. Each view matches
     * only one branch, so at most one branch runs per click.
     */
    @Override
    public void onClick(View v) {
        if (v == pageUpLayout) {
            finish();
        }
        //返回游戏
        if (v == backGameView) {
            KWActManage.finishSdkAll();
        }
        //点击充值按钮
        if (v == payButton) {
            // Repeated taps within ClickThrottle's window are dropped, so one intent to pay does
            // not create several orders.
            if (ClickThrottle.isFastClick()) {
                return;
            }
            StorageSP sp = new StorageSP();
            // amount must be positive. Channels 14 and 17 also reject typed amounts above 2000 and
            // point the user to Alipay instead, while channel 20 has no upper limit here.
            if (amount <= 0) {
                ToastUtil.show(this, "");
            } else if ((payChannel == 14 || payChannel == 17) && Integer.parseInt(priceInput.getText().toString()) > 2000) {
                DialogUtil.dialog(this, "额度超过2000,可使用支付宝完成支付", null, null, null);
            } else {
                // The server creates the order from the app id, the stored session, username and
                // userid, the channel code and the raw input text. The callback then starts the
                // matching payment flow.
                new PayBiz().sendCreateOrderDiscounted(new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtil.i(TAG, "pay_onFailure");
                        // The failure toast appears only while the network is reachable. Without a
                        // network, the failure is logged and nothing is shown.
                        if (NetworkUtil.isNetworkAvailable(RechargeActivity.this)) {
                            Toast.makeText(RechargeActivity.this, "", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // 启动支付
                        LogUtil.i(TAG, "pay_arg0=" + responseInfo.result);
                        RechargeResult pp = new Gson().fromJson(responseInfo.result,
                                RechargeResult.class);
                        LogUtil.i("ping", "error=" + pp.getError());
                        // A response without userinfo means no order was created. The server's
                        // error text is shown and no payment starts.
                        if (pp.getUserinfo() == null) {
                            Toast.makeText(RechargeActivity.this, pp.getError(), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        //支付金额

                        double cpPrice = Double.parseDouble(pp.getUserinfo().getPrice());
                        //订单活动增加的赠额
                        bonusAmount = PayBiz.calcDiscountPrice(cpPrice);
                        //支付金额乘以100
                        String mhtOrderAmt = ((int) Math.round(cpPrice * 100)) + "";
                        //显示在支付界面的支付金额与给额
                        String cpPayName = (cpPrice + bonusAmount) + "";
                        // With price 98.0 and bonus 10, cpPayName is "108.0" and rechargeAmount is
                        // 108. This value is what a success result later adds to the stored
                        // balance.
                        rechargeAmount = (int) (cpPrice + bonusAmount);

                        payParams.appId = "";
                        payParams.mhtOrderName = cpPayName;
                        payParams.mhtOrderAmt = mhtOrderAmt;
                        payParams.mhtOrderDetail = pp.getUserinfo().getBody();
                        payParams.notifyUrl = NOTIFY_URL;
                        payParams.mhtOrderNo = pp.getUserinfo().getId();
                        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("", Locale.CHINA);
                        // Appending "000" multiplies the server's order_time by 1000, so
                        // SimpleDateFormat receives it as epoch milliseconds. The value is treated
                        // as seconds.
                        String orderStartTime = dateTimeFormat.format(Long.parseLong(pp.getUserinfo().getOrder_time() + "000"));
                        payParams.mhtOrderStartTime = orderStartTime;
                        payParams.mhtOrderType = "01";
                        payParams.mhtCurrencyType = "156";
                        payParams.mhtOrderTimeOut = "3600";
                        payParams.mhtCharset = "UTF-8";
                        payParams.mhtReserved = "text";
                        payParams.consumerId = "";
                        payParams.consumerName = "text";
                        // Only these three channel codes start a payment. Any other value leaves
                        // the created order unpaid.
                        switch (payChannel) {
                            case 20:
                                startAlipayPay(cpPayName, cpPrice + "", pp.getUserinfo().getBody(), pp.getUserinfo().getId());
                                // The account check runs on its own thread alongside the Alipay
                                // signing request. Its result arrives at resultHandler
                                // independently of the payment result.
                                startAccountCheck();
                                //支付宝版本号
                                LogUtil.i(TAG, "支付宝版本号：" + getPayVersion());
                                break;
                            case 14: {
                                PayLauncher launcher = new PayLauncher();
                                // Channels 14 and 17 both pass the same payParams to PayLauncher.
                                // Their result comes back through onActivityResult.
                                launcher.startPay("", RechargeActivity.this, payParams);
                                break;
                            }
                            case 17: {
                                PayLauncher launcher = new PayLauncher();
                                launcher.startPay("", RechargeActivity.this, payParams);
                                break;
                            }
                        }
                    }
                },
                        InitData.appId, sp.getCurrentUserInfo(this).get("sessionid"), sp
                        .getCurrentUserInfo(this).get("username"), payChannel
                        + "", sp.getCurrentUserInfo(this).get("userid"), "",
                        priceInput.getText().toString());
            }
        }
        //玩家圈
        if (v == qqView) {
            try {
                // getApplicationInfo throws NameNotFoundException when the package is absent. That
                // path shows the not-installed toast instead of firing the intent.
                getPackageManager().getApplicationInfo(
                        "com.tencent.mobileqq",
                        PackageManager.GET_UNINSTALLED_PACKAGES);
                // The URI opened by the intent is built from SdkConfig.gameId.
                String groupKey = SdkConfig.gameId + "";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(groupKey));
                startActivity(intent);
            } catch (PackageManager.NameNotFoundException e) {
                Toast.makeText(RechargeActivity.this, "当前设备未安装QQ",
                        Toast.LENGTH_SHORT).show();
            }
        }
        //官方网
        if (v == usNetView) {
            // Opens the URI with ACTION_VIEW, leaving it to whichever app handles it.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(""));
            startActivity(intent);
        }

        // Rebuilds the label of all six tiles. The clicked tile is selected, styled with
        // styleSelectedAmount, copied into the input box, and the pay button is updated. Every
        // other tile is deselected and restyled normally. Each iteration reparses that tile's own
        // number to rebuild its label.
        if (v == priceOneView || v == priceTwoView || v == priceThreeView
                || v == priceFourView || v == priceFiveView || v == priceSixView) {
            priceInput.setCursorVisible(false);
            byte size = 0;
            for (int i = 0; i < amountViews.length; i++) {
                if (amountViews[i] != v) {
                    amountViews[i].setSelected(false);
                    String selectedString = amountViews[i].getText().toString();
                    amount = Integer.parseInt(selectedString.substring(0, selectedString.indexOf("")));
                    bonusAmount = PayBiz.calcDiscountPrice(amount);
                    String text = "";
                    if (amount < 10) {
                        size = 1;
                    } else if (amount < 100) {
                        size = 2;
                    } else if (amount > 999) {
                        size = 4;
                    } else {
                        size = 3;
                    }
                    if (bonusAmount != 0) {
                        text = String.valueOf(amount) + "" + bonusAmount + "";
                    } else {
                        text = String.valueOf(amount) + "";
                    }
                    styleAmountText(amountViews[i], text, size);
                } else {
                    amountViews[i].setSelected(true);
                    String selectedString = amountViews[i].getText().toString();
                    amount = Integer.parseInt(selectedString.substring(0, selectedString.indexOf("")));
                    bonusAmount = PayBiz.calcDiscountPrice(amount);
                    String text = "";
                    if (amount < 10) {
                        size = 1;
                    } else if (amount < 100) {
                        size = 2;
                    } else if (amount > 999) {
                        size = 4;
                    } else {
                        size = 3;
                    }
                    if (bonusAmount != 0) {
                        text = String.valueOf(amount) + "" + bonusAmount + "";
                    } else {
                        text = String.valueOf(amount) + "";
                    }
                    styleSelectedAmount(amountViews[i], text, size);
                    priceInput.setText(String.valueOf(amount));
                    // 充值按钮显示赠送额度
                    updatePayButtonText();
                }
            }
        }
        // Tapping the input box switches from tile selection to free entry. All tiles are
        // deselected, the cursor is shown, and a watcher recomputes the pay button text after
        // every edit.
        if (v == priceInput) {
            for (int i = 0; i < amountViews.length; i++) {
                priceInput.setCursorVisible(true);
                amountViews[i].setSelected(false);
            }
            priceInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    updatePayButtonText();
                }
            });
        }
    }

    /**
     * Runs the same validation, order creation and payment dispatch as the pay-button branch of
     * onClick, but without the ClickThrottle check. Changes to one copy need matching changes in
     * the other.
     */
    private void submitRecharge() {
        StorageSP curr = new StorageSP();
        if (amount <= 0) {
            ToastUtil.show(this, "");
        } else if ((payChannel == 14 || payChannel == 17) && Integer.parseInt(priceInput.getText().toString()) > 2000) {
            DialogUtil.dialog(this, "额度超过2000,可使用支付宝完成支付", null, null, null);
        } else {
            new PayBiz().sendCreateOrderDiscounted(new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    LogUtil.i(TAG, "pay_onFailure");
                    if (NetworkUtil.isNetworkAvailable(RechargeActivity.this)) {
                        Toast.makeText(RechargeActivity.this, "", Toast.LENGTH_SHORT)
                                .show();
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // 启动支付
                    LogUtil.i(TAG, "pay_arg0=" + responseInfo.result);
                    RechargeResult pp = new Gson().fromJson(responseInfo.result,
                            RechargeResult.class);
                    LogUtil.i("ping", "error=" + pp.getError());
                    if (pp.getUserinfo() == null) {
                        Toast.makeText(RechargeActivity.this, pp.getError(), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    //支付金额

                    double cpPrice = Double.parseDouble(pp.getUserinfo().getPrice());
                    //订单活动增加的赠额
                    bonusAmount = PayBiz.calcDiscountPrice(cpPrice);
                    //支付金额乘以100
                    String mhtOrderAmt = ((int) Math.round(cpPrice * 100)) + "";
                    //显示在支付界面的支付金额与给额
                    String cpPayName = (cpPrice + bonusAmount) + "";
                    rechargeAmount = (int) (cpPrice + bonusAmount);

                    payParams.appId = "";
                    payParams.mhtOrderName = cpPayName;
                    payParams.mhtOrderAmt = mhtOrderAmt;
                    payParams.mhtOrderDetail = pp.getUserinfo().getBody();
                    payParams.notifyUrl = NOTIFY_URL;
                    payParams.mhtOrderNo = pp.getUserinfo().getId();
                    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("", Locale.CHINA);
                    String orderStartTime = dateTimeFormat.format(Long.parseLong(pp.getUserinfo().getOrder_time() + "000"));
                    payParams.mhtOrderStartTime = orderStartTime;
                    payParams.mhtOrderType = "01";
                    payParams.mhtCurrencyType = "156";
                    payParams.mhtOrderTimeOut = "3600";
                    payParams.mhtCharset = "UTF-8";
                    payParams.mhtReserved = "text";
                    payParams.consumerId = "";//用户在商户系统中的ID
                    payParams.consumerName = "text";//用户在商户系统中的昵称
                    switch (payChannel) {
                        case 20:
                            startAlipayPay(cpPayName, cpPrice + "", pp.getUserinfo().getBody(), pp.getUserinfo().getId());
                            startAccountCheck();
                            //支付宝版本号
                            LogUtil.i(TAG, "支付宝版本号：" + getPayVersion());
                            break;
                        case 14: {
                            PayLauncher launcher = new PayLauncher();
                            launcher.startPay("", RechargeActivity.this, payParams);
                            break;
                        }
                        case 17: {
                            PayLauncher launcher = new PayLauncher();
                            launcher.startPay("", RechargeActivity.this, payParams);
                            break;
                        }
                    }
                }
            },
                    InitData.appId, curr.getCurrentUserInfo(this).get("sessionid"), curr
                    .getCurrentUserInfo(this).get("username"), payChannel
                    + "", curr.getCurrentUserInfo(this).get("userid"), "",
                    priceInput.getText().toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent is ignored, so no balance change, toast or dialog follows.
        if (data != null) {
            String respCode = data.getExtras().getString("respCode");
            String errorCode = data.getExtras().getString("errorCode");
            String respMsg = data.getExtras().getString("respMsg");
            StringBuilder temp = new StringBuilder();
            // "00" adds rechargeAmount to the stored balance the same way as the Alipay "9000"
            // path, then closes the screen.
            if (respCode.equals("00")) {
                temp.append("交易状态:成功");
                StorageSP curr = new StorageSP();

                int currentAmount = Integer.parseInt(curr
                        .getCurrentUserInfo(this).get("amount"));
                curr.upDataUserAmount(this,
                        (currentAmount + rechargeAmount) + "");

                ToastUtil.show(this, "");
                finish();
            } else {
                // "01", "02" and "03" only add text for the log line, plus a toast for "02". Every
                // code other than "00" ends at the prompt dialog.
                if (respCode.equals("02")) {
                    temp.append("");
                    ToastUtil.show(this, "");
                }
                if (respCode.equals("01")) {
                    temp.append("").append("" + errorCode).append("" + respMsg);
                }
                if (respCode.equals("03")) {
                    temp.append("").append("" + errorCode).append("" + respMsg);
                }
                new PromptDialog(this, "支付还未完成,是否结束支付", "", "").show();
            }
            LogUtil.i(TAG, "rech支付結果已经产生:" + temp.toString());
        }
    }

    /**
     * Asks the server to sign the order, rebuilds the signed string into the form PayTask expects,
     * and runs PayTask.pay on a new thread. pay blocks until the Alipay flow ends, and its result
     * string is posted to resultHandler as MSG_PAY_RESULT.
     */
    private void startAlipayPay(String cpPayName, String cpPrice,
                                String cpPayBoby, String orderNumber) {
        AlipaySignClient.requestAlipaySign(
                cpPayName,
                cpPrice,
                cpPayBoby,
                orderNumber,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtil.i(TAG, "alipay_onFailure");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // 启动支付
                        String info = responseInfo.result;
                        // The server string must contain "sign_type=" preceded by one separator
                        // and a later "sign=". Everything before the separator is kept, and
                        // everything after "sign=" is the signature. For
                        // "a=1&sign_type=RSA&sign=XYZ", version is "a=1" and sign2 is "XYZ",
                        // giving a=1&sign="XYZ"&sign_type="RSA".
                        int indexof = info.indexOf("sign_type=");
                        int sign = info.indexOf("sign=");
                        final String version = info.substring(0, indexof - 1);
                        String sign2 = info.substring(sign + 5, info.length());
                        try {
                            // The signature is URL-encoded before being quoted into payInfo.
                            sign2 = URLEncoder.encode(sign2, "UTF-8");
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                        final String payInfo = version + "&sign=\"" + sign2
                                + "\"&" + getSignType();

                        Runnable payRunnable = new Runnable() {
                            @Override
                            public final void run() {
                                // 构造PayTask 对象
                                PayTask alipay = new PayTask(RechargeActivity.this);
                                // 调用支付接口
                                String result = alipay.pay(payInfo, true);
                                Message msg = new Message();
                                msg.what = MSG_PAY_RESULT;
                                msg.obj = result;
                                resultHandler.sendMessage(msg);
                            }
                        };
                        // 启动支付
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                });

    }

    /**
     * get the sign type we use. 获取签名方式
     */
    private static String getSignType() {
        String getSignType = "sign_type=\"" + "RSA" + "\"";
        return getSignType;
    }

    /**
     * Builds a PayTask only to read the Alipay SDK version for the log line. It runs on the
     * calling thread.
     */
    private String getPayVersion() {
        PayTask payTask = new PayTask(this);
        return payTask.getVersion();
    }

    /**
     * check whether the device has authentication alipay account.<br/>
     * 查询终端设备是否存在支付宝认证账户
     */
    private void startAccountCheck() {
        Runnable checkRunnable = new Runnable() {
            @Override
            public final void run() {
                // 构造PayTask 对象
                PayTask payTask = new PayTask(RechargeActivity.this);
                // 调用查询接口，获取查询结果
                boolean isExist = payTask.checkAccountIfExist();
                Message msg = new Message();
                msg.what = MSG_ACCOUNT_CHECK;
                msg.obj = isExist;
                resultHandler.sendMessage(msg);
            }
        };
        Thread checkThread = new Thread(checkRunnable);
        checkThread.start();
    }

    /**
     * Rederives amount and bonusAmount from the input box, so the button always shows what the
     * current text would credit.
     */
    private void updatePayButtonText() {
        String input = priceInput.getText().toString();
        if (TextUtils.isEmpty(input)) {
            amount = 0;
        } else {
            // Typed text is parsed as a double and truncated, so "12.7" gives 12. Empty text gives
            // 0 and a zero-amount button label.
            amount = (int) Double.parseDouble(input);
        }
        bonusAmount = PayBiz.calcDiscountPrice(amount);
        // For amount 100 and bonus 10, the credited figure shown is 110.
        String text = "立即充值  (到账" + (amount + bonusAmount) + "";
        SpannableString styledText = new SpannableString(text);
        // The first four characters, "立即充值", get style2, and the credited-amount part gets style3.
        styledText.setSpan(new TextAppearanceSpan(this, ResourceUtil.getResId(getApplication(), "style", "style2")), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new TextAppearanceSpan(this, ResourceUtil.getResId(getApplication(), "style", "style3")), 4, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        payButton.setText(styledText, TextView.BufferType.SPANNABLE);
    }

    /**
     * Styles the first number characters with style0 and the rest with style1. number must not
     * exceed text.length(), or setSpan throws IndexOutOfBoundsException.
     */
    private void styleAmountText(TextView tv, String text, byte number) {
        SpannableString styledText = new SpannableString(text);
        styledText.setSpan(new TextAppearanceSpan(this, ResourceUtil.getResId(getApplication(), "style", "style0")), 0, number, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new TextAppearanceSpan(this, ResourceUtil.getResId(getApplication(), "style", "style1")), number, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(styledText, TextView.BufferType.SPANNABLE);
    }

    /**
     * Same split as styleAmountText, but the leading part uses style01 to mark the selected tile.
     */
    private void styleSelectedAmount(TextView tv, String text, byte number) {
        SpannableString styledText = new SpannableString(text);
        styledText.setSpan(new TextAppearanceSpan(this, ResourceUtil.getResId(getApplication(), "style", "style01")), 0, number, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new TextAppearanceSpan(this, ResourceUtil.getResId(getApplication(), "style", "style1")), number, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(styledText, TextView.BufferType.SPANNABLE);
    }
}
