/*
 * Runs two Robolectric flows against the app's message store. The first broadcasts a push message
 * and checks that it is saved for the logged-in user, raises the isMessage flag and is posted on
 * EventBus, with the extra's type and data split into separate fields. The second seeds the store,
 * opens MessageCenter and takes it through listing, opening, refreshing, swipe-deleting and
 * clearing. It reads the rows again after each step because the RecyclerView rebinds them.
 */
package com.dalreno.wubo;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalreno.wubo.activity.MessageCenter;
import com.dalreno.wubo.activity.MessageDetailsActivitys;
import com.dalreno.wubo.database.bean.MessageBean;
import com.dalreno.wubo.database.dao.MessageDao;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages arriving by push, and the message centre that lists them. */
public class AccountMessagesTest extends TestSupport {
    /**
     * Filled by onMessage while this test object is registered on EventBus. JUnit makes a new
     * instance per test, so each test starts with an empty list.
     */
    private final List<MessageBean> posted = new ArrayList<>();

    /**
     * Runs before each test; the exact message and row counts asserted below assume the database
     * starts from what freshDatabaseHelper leaves.
     */
    @Before
    public void freshDatabase() throws Exception {
        freshDatabaseHelper();
    }

    @Subscribe
    public void onMessage(MessageBean bean) {
        posted.add(bean);
    }

    /** Sends the push service's custom-message broadcast. */
    private void push(String title, String message, String extra) {
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        intent.addCategory("com.dalreno.wubo");
        intent.putExtra(JPushInterface.EXTRA_TITLE, title);
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        MyApplication.application.sendBroadcast(intent);
        // Idling the main looper lets the receiver handle the broadcast, and make its EventBus
        // post, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a message straight through MessageDao, bypassing the push path. The date is stored as
     * a decimal string of epoch millis, and the body is built from the title, which the list
     * checks rely on.
     */
    private static MessageBean stored(int uiId, String title, long date, boolean read) {
        MessageBean b = new MessageBean();
        b.setUi_id(uiId);
        b.setTitle(title);
        b.setMessage(title + "的内容");
        b.setDate(String.valueOf(date));
        b.setRead(read);
        new MessageDao(MyApplication.application).add(b);
        return b;
    }

    private static List<View> rows(MessageCenter a) {
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // Idling first lets pending adapter updates lay out. Only attached children are collected,
        // in display order.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static void swipeLeft(View row) {
        // Drags 200 px to the left: down at x 400, ten moves in 20 px steps at 20 ms intervals
        // down to x 200, then up at x 200 at 250 ms. The final idle lets the snap scroll finish.
        long t = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, y, 0));
        for (int x = 380; x >= 200; x -= 20) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + 400 - x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 200, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void pushedMessageIsStoredFlaggedAndPosted() {
        int uiId = login("13900000011", "abc123").getData().getUi_id();
        // Registration is undone in finally, so a failing push cannot leave this instance
        // subscribed for later tests.
        EventBus.getDefault().register(this);
        try {
            push("预约成功", "您的车位已预约", "{\"type\":3,\"data\":{\"my_order\":\"77\",\"expect_state\":2}}");
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertTrue(MyApplication.share.getBoolean("isMessage", false));
        List<MessageBean> mine = new MessageDao(MyApplication.application).getDataByUserId(uiId);
        assertEquals(1, mine.size());
        MessageBean m = mine.get(0);
        assertEquals("预约成功", m.getTitle());
        assertEquals("您的车位已预约", m.getMessage());
        assertEquals(3, m.getType());
        // Only the inner data object of the extra is stored as JSON, while its type field goes to
        // getType.
        assertEquals("{\"my_order\":\"77\",\"expect_state\":2}", m.getMessageJson());
        assertFalse(m.isRead());
        assertEquals(1, posted.size());
        assertEquals(3, posted.get(0).getType());
    }

    @Test
    public void messageCentreListsOpensDeletesAndClears() throws Exception {
        int uiId = login("13900000012", "abc123").getData().getUi_id();
        long now = System.currentTimeMillis();
        // Two messages for this user, one read and one unread, plus one for the next user id that
        // must never appear in this user's list.
        stored(uiId, "旧消息", now - 3 * 3600 * 1000L, true);
        stored(uiId, "新消息", now - 60 * 1000L, false);
        stored(uiId + 1, "别人的消息", now, false);
        MyApplication.editor.putBoolean("isMessage", true).commit();

        MessageCenter a = Robolectric.buildActivity(MessageCenter.class).setup().get();
        // Opening the centre clears the unread flag that was set just before.
        assertFalse(MyApplication.share.getBoolean("isMessage", true));
        List<View> rows = rows(a);
        assertEquals(2, rows.size());
        // Newest comes first, and the icon's selected state marks an unread message.
        assertEquals("新消息", text(rows.get(0), R.id.title));
        assertEquals("新消息的内容", text(rows.get(0), R.id.content));
        assertFalse(text(rows.get(0), R.id.time).isEmpty());
        assertTrue(rows.get(0).findViewById(R.id.icon).isSelected());
        assertEquals("旧消息", text(rows.get(1), R.id.title));
        assertFalse(rows.get(1).findViewById(R.id.icon).isSelected());

        // tap: the detail opens with the bean and the row is now read
        rows.get(0).findViewById(R.id.layout_content).performClick();
        // Tapping the row content starts the detail activity. Building that activity from the same
        // intent shows that the bean's title and content arrived with it.
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(MessageDetailsActivitys.class.getName(), detail.getComponent().getClassName());
        MessageDetailsActivitys d = Robolectric.buildActivity(MessageDetailsActivitys.class, detail).setup().get();
        assertEquals("新消息", ((TextView) d.findViewById(R.id.message_det_title)).getText().toString());
        assertEquals("新消息的内容", ((TextView) d.findViewById(R.id.message_det_content)).getText().toString());
        MessageDao dao = new MessageDao(a);
        assertTrue(dao.getDataByUserId(uiId).get(0).isRead());

        // pull to refresh shows a message that came in meanwhile
        stored(uiId, "刚到的消息", now, false);
        // The refresh listener is a private field of SwipeRefreshLayout. It is read by reflection
        // and called directly instead of simulating a pull gesture.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(a.findViewById(R.id.swipeRefreshLayout))).onRefresh();
        rows = rows(a);
        assertEquals(3, rows.size());
        assertEquals("刚到的消息", text(rows.get(0), R.id.title));

        // swipe a row left: its delete button opens; a tap elsewhere closes it again
        swipeLeft(rows.get(1));
        assertTrue(a.adapter.menuIsOpen());
        // While a menu is open, a tap on another row's content only closes the menu and starts no
        // detail activity.
        rows.get(0).findViewById(R.id.layout_content).performClick();
        assertFalse(a.adapter.menuIsOpen());
        assertNull(shadowOf(a).getNextStartedActivity());

        // swipe-delete one
        swipeLeft(rows.get(1));
        // After the refresh the order is the new arrival, the unread one, then the old one. This
        // deletes the unread one, so the old one moves to index 1.
        rows.get(1).findViewById(R.id.tv_delete).performClick();
        rows = rows(a);
        assertEquals(2, rows.size());
        assertEquals("旧消息", text(rows.get(1), R.id.title));
        assertEquals(2, dao.getDataByUserId(uiId).size());

        // clear all, then the empty row, and clear again says there is nothing
        AccountPagesTest.click(a, a.getString(R.string.account_message_clear));
        rows = rows(a);
        assertEquals(1, rows.size());
        assertNull(rows.get(0).findViewById(R.id.title));
        assertEquals(a.getString(R.string.account_no_msg), ((TextView) rows.get(0)).getText().toString());
        assertNull(dao.getDataByUserId(uiId));
        assertEquals(1, dao.getDataByUserId(uiId + 1).size());
        // A second clear on the empty list only shows a toast.
        AccountPagesTest.click(a, a.getString(R.string.account_message_clear));
        assertEquals("暂无通知", ShadowToast.getTextOfLatestToast());
    }
}
