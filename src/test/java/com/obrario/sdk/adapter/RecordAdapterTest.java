/*
 * Renders single rows from RecordAdapter and MessageAdapter into a throwaway ListView and reads
 * their TextViews by resource name. Type 10 rows are purchases and type 11 rows are recharges.
 * pay_id chooses the price unit, money and pay_value make up the recharge amount, and addtime or
 * inputtime hold server seconds that are shown in the default time zone, which is pinned and then
 * restored.
 */
package com.obrario.sdk.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrario.sdk.util.ResourceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TimeZone;

/** RecordAdapter's units and sums, and the time texts of the records and the messages. */
@RunWith(RobolectricTestRunner.class)
public class RecordAdapterTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Captured when the test instance is made, before a test changes the JVM-wide default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreTimeZone() {
        // TimeZone.setDefault affects the whole JVM, so without this, later tests would render
        // times in the zone set here.
        TimeZone.setDefault(zone);
    }

    private HashMap<String, String> item(String... pairs) {
        HashMap<String, String> item = new HashMap<String, String>();
        // Reads the arguments as key, value, key, value; an odd count throws on the missing last
        // value.
        for (int i = 0; i < pairs.length; i += 2) {
            item.put(pairs[i], pairs[i + 1]);
        }
        return item;
    }

    private String text(android.widget.BaseAdapter adapter, String id) {
        ListView parent = new ListView(activity);
        // Each call inflates row 0 afresh, passing null as the recycled view.
        return ((TextView) adapter.getView(0, null, parent).findViewById(
                ResourceUtil.getResourceId(activity.getApplication(), "id", id))).getText().toString();
    }

    private RecordAdapter records(byte type, HashMap<String, String> order) {
        return new RecordAdapter(new ArrayList<HashMap<String, String>>(Arrays.asList(order)), activity, type, "捕鱼");
    }

    private HashMap<String, String> order(String payId, String money, String payValue) {
        return item("pay_id", payId, "money", money, "pay_value", payValue, "contactname", "100金币",
                "trade_sn", "kw1", "addtime", "1500000000", "payment", " 平台币", "status", " 成功");
    }

    @Test
    public void aPurchaseIsInCoinsWhenPaidWithCoinsAndInYuanOtherwise() {
        // pay_id 0 prices the order in coins and 1 prices it in yuan; money 10 shows as 10.0
        // either way.
        assertEquals("10.0 快玩币", text(records((byte) 10, order("0", "10", "0")), "tv_orderPrice"));
        assertEquals("10.0 元", text(records((byte) 10, order("1", "10", "0")), "tv_orderPrice"));
        assertEquals("捕鱼 - 100金币", text(records((byte) 10, order("0", "10", "0")), "tv_orderName"));
    }

    @Test
    public void aRechargeIsWorthItsMoneyPlusTheCoinsGivenOnTop() {
        // money 30 plus pay_value 5 gives 35 coins in the name, while the price shows the money
        // alone as ￥30.0.
        assertEquals("35 快玩币", text(records((byte) 11, order("1", "30", "5")), "tv_orderName"));
        assertEquals("￥30.0", text(records((byte) 11, order("1", "30", "5")), "tv_orderPrice"));
    }

    @Test
    public void timesAreTheServersSecondsInLocalTime() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        // The time, the payment text and the status are joined as given, and the leading spaces in
        // those two order fields supply the gaps.
        assertEquals("2017.07.14 10:40 平台币 成功", text(records((byte) 10, order("0", "10", "0")), "tv_orderTime"));
        ArrayList<HashMap<String, String>> messages = new ArrayList<HashMap<String, String>>();
        messages.add(item("title", "系统维护", "content", "c", "status", "1", "mid", "1", "inputtime", "1500000000"));
        MessageAdapter adapter = new MessageAdapter(activity, messages, new LinearLayout(activity),
                new TextView(activity), new TextView(activity), new Button(activity));
        assertEquals("2017.07.14 10:40", text(adapter, "tv_time"));
    }
}
