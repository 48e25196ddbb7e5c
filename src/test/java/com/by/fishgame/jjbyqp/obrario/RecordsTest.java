/*
 * Drives the pay-record screen against the test server. Each test seeds purchases or recharges for
 * player1, builds PayRecordAct and waits for its two list requests, then reads the rows, tab texts
 * and empty notices on the pager's two pages. Page 0 holds the consumption list and page 1 the
 * recharge list, and the two tabs move the pager between them.
 */
package com.by.fishgame.jjbyqp.obrario;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obrario.sdk.activity.fragment.PayRecordAct;
import com.obrario.sdk.util.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The consumption and recharge records, in PayRecordAct's two tabs. */
public class RecordsTest extends GameTest {

    @Before
    public void aPlayerHasLoggedIn() {
        // Runs before each test, so every record screen built here opens with a player already
        // logged in.
        loggedIn("13800000000", 0);
    }

    private String row(PayRecordAct records, int page, int position, String id) {
        // Finds the page's list, then the row at that position, then the named TextView inside
        // that row; position 0 is the top row, which is the newest record.
        return ((TextView) rowView((ListView) pageView(records, page, "lv"), position, id)).getText().toString();
    }

    private PayRecordAct records() {
        PayRecordAct records = Robolectric.buildActivity(PayRecordAct.class).setup().get();
        // Both list requests must reach the server exactly once before anything is read; a second
        // request of either kind would keep this condition from ever holding.
        waitUntil(() -> server.received("orderlist1").size() == 1 && server.received("orderlist").size() == 1);
        return records;
    }

    @Test
    public void bothListsShowTheNewestFirstAndTheTabsSwitchBetweenThem() {
        server.addPurchase("player1", "kw101", "100金币", 10);
        server.addPurchase("player1", "kw102", "500金币", 50);
        server.addRecharge("player1", 30, 5);
        PayRecordAct records = records();
        // The lists are filled only after the responses arrive, so rows are read once both pages
        // have an adapter.
        waitUntil(() -> ((ListView) pageView(records, 0, "lv")).getAdapter() != null
                && ((ListView) pageView(records, 1, "lv")).getAdapter() != null);
        assertEquals("消费记录", text(records, "tv_title"));
        // kw102 was added after kw101, so it sits in row 0 and kw101 in row 1; its price of 50
        // shows as the float 50.0 with the coin unit.
        assertEquals("街机千炮捕鱼 - 500金币", row(records, 0, 0, "tv_orderName"));
        assertEquals("订单号：kw102", row(records, 0, 0, "tv_orderId"));
        assertEquals("50.0 快玩币", row(records, 0, 0, "tv_orderPrice"));
        assertEquals("订单号：kw101", row(records, 0, 1, "tv_orderId"));
        // The recharge row's name is its 30 plus the 5 given on top: 35.
        assertEquals("35 快玩币", row(records, 1, 0, "tv_orderName"));
        assertEquals("￥30.0", row(records, 1, 0, "tv_orderPrice"));

        click(records, "tv_chongzhi");
        assertEquals(1, ((ViewPager) view(records, "pager_container")).getCurrentItem());
        assertEquals("充值记录", text(records, "tv_title"));
        assertEquals(app.getResources().getColor(ResourceUtil.getResourceId(app, "color", "txt_white")),
                ((TextView) view(records, "tv_chongzhi")).getCurrentTextColor());
        click(records, "tv_xiaofei");
        assertEquals(0, ((ViewPager) view(records, "pager_container")).getCurrentItem());
        assertEquals("消费记录", text(records, "tv_title"));
    }

    @Test
    public void leavingBeforeTheListsArriveIsNoCrash() throws Exception {
        server.addPurchase("player1", "kw101", "100金币", 10);
        server.addRecharge("player1", 30, 5);
        Robolectric.buildActivity(PayRecordAct.class).setup().pause().stop().destroy();
        waitUntil(() -> server.received("orderlist1").size() == 1 && server.received("orderlist").size() == 1);
        // Gives the responses time to come back after the requests are seen; idling the main
        // looper then runs their callbacks against the destroyed activity, and the test passes if
        // none of them throws.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void emptyListsSaySo() {
        PayRecordAct records = records();
        waitUntil(() -> pageView(records, 0, "tv_tishi").getVisibility() == View.VISIBLE
                && pageView(records, 1, "tv_tishi").getVisibility() == View.VISIBLE);
        assertEquals("暂无消费记录", ((TextView) pageView(records, 0, "tv_tishi")).getText().toString());
        assertEquals("暂无充值记录", ((TextView) pageView(records, 1, "tv_tishi")).getText().toString());
    }
}
