/*
 * Covers the message list in MessageActivity and a single message in MessageReadActivity for
 * player1, who logs in before each test. Messages are added on the server, and the list is loaded
 * from it. Rows are read and clicked through the adapter's getView. Opening a message shows it in
 * the ll_read panel and sends check_messages with its id. The id the screen keeps is read by
 * reflection, and the delete button later sends it as del_messages. Waits cover the background
 * requests, since the adapter and the kept id appear only after their answers.
 */
package com.by.fishgame.jjbyqp.obrario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obrario.sdk.activity.MessageActivity;
import com.obrario.sdk.activity.MessageReadActivity;
import com.obrario.sdk.util.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The messages, in their list and one in its own screen. */
public class MessagesTest extends GameTest {

    @Before
    public void aPlayerHasLoggedIn() {
        loggedIn("13800000000", 0);
    }

    private View row(MessageActivity messages, int position, String id) {
        return rowView((ListView) view(messages, "lv_message"), position, id);
    }

    /** The id of the message read, which the screen keeps from the server's answer for its delete button. */
    private Object mid(Object screen) {
        try {
            // MessageReadActivity keeps the id in messageId. For the list, the object passed is
            // the adapter, whose field is mid. The value is null until an id has been kept.
            Field mid = screen.getClass().getDeclaredField(screen instanceof MessageReadActivity ? "messageId" : "mid");
            mid.setAccessible(true);
            return mid.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private MessageActivity messages() {
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // The list is built from the answer to the messages request, so the test waits for the
        // request and then for the adapter to be set.
        waitUntil(() -> server.received("messages").size() == 1);
        waitUntil(() -> ((ListView) view(messages, "lv_message")).getAdapter() != null);
        return messages;
    }

    @Test
    public void theListShowsUnreadMessagesAndOpeningOneMarksItReadSoDeletingRemovesIt() {
        server.addMessage("player1", "系统维护", "今晚维护两小时");
        server.addMessage("player1", "活动通知", "充值送金币");
        MessageActivity messages = messages();
        assertEquals("我的消息", text(messages, "tv_title"));
        assertEquals(View.GONE, view(messages, "tv_tishi").getVisibility());
        // Both unread messages become rows, and row 1 shows its unread mark.
        assertEquals(2, ((ListView) view(messages, "lv_message")).getAdapter().getCount());
        assertEquals(View.VISIBLE, row(messages, 1, "tv_red_tishi").getVisibility());
        // The time is shown as four digits, two and two separated by dots, then hours and minutes
        // joined by a colon.
        assertTrue(((android.widget.TextView) row(messages, 1, "tv_time")).getText().toString()
                .matches("\\d{4}\\.\\d{2}\\.\\d{2} \\d{2}:\\d{2}"));

        // Row 1 is the second message added, so its title and content fill the read panel.
        click(row(messages, 1, "ll_new_message"));
        assertEquals(View.VISIBLE, view(messages, "ll_read").getVisibility());
        assertEquals("活动通知", text(messages, "tv_title1"));
        assertEquals("充值送金币", text(messages, "tv_content"));
        // Delete is pressed only after the adapter has kept the id from the mark-as-read answer.
        waitUntil(() -> mid(((ListView) view(messages, "lv_message")).getAdapter()) != null);
        click(messages, "bt_delete");
        waitUntil(() -> "成功删除".equals(ShadowToast.getTextOfLatestToast()));
        ListAdapter rows = ((ListView) view(messages, "lv_message")).getAdapter();
        // After the deletion one row is left and the read panel is hidden.
        assertEquals(1, rows.getCount());
        assertEquals(View.GONE, view(messages, "ll_read").getVisibility());
    }

    @Test
    public void aRecycledRowOpensItsOwnMessage() {
        server.addMessage("player1", "系统维护", "今晚维护两小时");
        String second = server.addMessage("player1", "活动通知", "充值送金币");
        MessageActivity messages = messages();
        ListView list = view(messages, "lv_message");
        // Row 0's view is passed back as convertView for row 1, as a ListView recycles rows. The
        // click must still open the second message, not the first.
        View recycled = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        click(recycled.findViewById(ResourceUtil.getResourceId(app, "id", "ll_new_message")));
        assertEquals("活动通知", text(messages, "tv_title1"));
        waitUntil(() -> server.received("check_messages").size() == 1);
        // The mark-as-read request carries the second message's id.
        assertEquals(second, server.received("check_messages").get(0).get("mid"));
    }

    @Test
    public void deletingAMessageWhoseMarkAsReadFailedDeletesThatMessage() {
        String first = server.addMessage("player1", "系统维护", "今晚维护两小时");
        String second = server.addMessage("player1", "活动通知", "充值送金币");
        MessageActivity messages = messages();
        click(row(messages, 0, "ll_new_message"));
        // The first message is opened and its id kept before check_messages is made to fail for
        // the second.
        waitUntil(() -> first.equals(mid(((ListView) view(messages, "lv_message")).getAdapter())));
        server.fail("check_messages");
        click(row(messages, 1, "ll_new_message"));
        waitUntil(() -> server.received("check_messages").size() == 2);
        // Even though the second mark-as-read failed, delete sends the second message's id and not
        // the first one kept earlier.
        click(messages, "bt_delete");
        waitUntil(() -> server.received("del_messages").size() == 1);
        assertEquals(second, server.received("del_messages").get(0).get("id"));
    }

    @Test
    public void closingAMessageReloadsTheListWithItRead() {
        server.addMessage("player1", "系统维护", "今晚维护两小时");
        MessageActivity messages = messages();
        click(row(messages, 0, "ll_new_message"));
        waitUntil(() -> server.received("check_messages").size() == 1);
        // Closing hides the panel at once and requests the list again. In the reloaded list, row
        // 0's unread mark is gone.
        click(messages, "iv_close");
        assertEquals(View.GONE, view(messages, "ll_read").getVisibility());
        waitUntil(() -> server.received("messages").size() == 2);
        waitUntil(() -> row(messages, 0, "tv_red_tishi").getVisibility() == View.GONE);
    }

    @Test
    public void withNoMessagesTheListSaysSo() {
        // With no messages added, the adapter stays null and the empty-list text is shown.
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        waitUntil(() -> server.received("messages").size() == 1);
        assertEquals(View.VISIBLE, view(messages, "tv_tishi").getVisibility());
        assertEquals("暂无消息", text(messages, "tv_tishi"));
        assertNull(((ListView) view(messages, "lv_message")).getAdapter());
    }

    @Test
    public void oneMessageInItsOwnScreenIsShownMarkedReadAndDeleted() {
        String mid = server.addMessage("player1", "系统维护", "今晚维护两小时");
        // The message comes in through the intent extras title, content and mid, and the screen
        // shows the first two straight away.
        MessageReadActivity read = Robolectric.buildActivity(MessageReadActivity.class, new Intent(app, MessageReadActivity.class)
                .putExtra("title", "系统维护").putExtra("content", "今晚维护两小时").putExtra("mid", mid)).setup().get();
        assertEquals("系统维护", text(read, "tv_title"));
        assertEquals("今晚维护两小时", text(read, "tv_content"));
        waitUntil(() -> mid(read) != null);
        click(read, "bt_delete");
        // The screen finishes only after the server answers the delete, and then the success toast
        // and the sent id are checked.
        waitUntil(read::isFinishing);
        assertEquals("成功删除", ShadowToast.getTextOfLatestToast());
        assertEquals(mid, server.received("del_messages").get(0).get("id"));
    }
}
