/*
 * Exercises RechargeDetail, the wallet ledger reached from MyWallet. Ledger rows are put in the
 * store with PayApi.ledger, then the spend and income pages are checked for their rows, their
 * first page of 10, rows that expand, loading more by dragging up, and refreshing by pulling down.
 * drag synthesizes the touch gestures, and the main looper is run for fixed spans so that
 * animations and loads settle.
 */
package com.dalreno.wubo;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.dalreno.wubo.activity.MyWallet;
import com.dalreno.wubo.activity.RechargeDetail;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import parkserver.PayApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet ledger: spend and income pages, 10 rows a page, load more, refresh, rows that open. */
public class PayLedgerTest extends PayTestBase {

    /** Drags the list from (x, fromY) to (x, toY) as a finger would, and lets it settle. */
    private static void drag(View list, float x, float fromY, float toY) {
        // Every event shares down time t. The ten moves are 30 ms apart and reach toY in even
        // steps; for example, from 500 to 0 they move 50 px each, with the up at t + 400.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, toY, 0));
        // Two seconds on the main looper let any fling, refresh or load that the gesture started
        // run through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void ledgerPagesLoadMoreRefreshAndRowsOpen() {
        int uiId = login("13700000041", "abc123").getData().getUi_id();
        // Twelve income rows (type 2) of 100 to 1200 cents, so income needs a second page; one
        // spend row (type 1) of 1250 cents; and one row for another user that must not be shown.
        for (int i = 1; i <= 12; i++) {
            PayApi.ledger(server.store(), uiId, 2, i * 100, "CZ000" + i, 0, "支付宝充值");
        }
        PayApi.ledger(server.store(), uiId, 1, 1250, "ZL00000001", 2, "");
        PayApi.ledger(server.store(), uiId + 1, 1, 500, "LT00000009", 0, "");

        MyWallet wallet = Robolectric.buildActivity(MyWallet.class).setup().get();
        tap(wallet.getWindow().getDecorView(), "明细");
        Intent next = shadowOf(wallet).getNextStartedActivity();
        // Built from the intent captured from the 明细 tap.
        RechargeDetail screen = Robolectric.buildActivity(RechargeDetail.class, next).setup().get();
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // The pager's first child is the spend list and its second is the income list.
        RecyclerView spend = (RecyclerView) pager.getChildAt(0);
        RecyclerView income = (RecyclerView) pager.getChildAt(1);
        // Income stops at 10 of its 12 rows, the first page.
        await(() -> spend.getAdapter().getItemCount() == 1 && income.getAdapter().getItemCount() == 10);
        await(() -> find(spend, "订单类型：租赁包月订单", false) != null);
        // 1250 cents shows as 12.5, and the order number is split into groups of four.
        assertNotNull(find(spend, "金额：12.5", false));
        assertNotNull(find(spend, "订单号：ZL00 0000 01", false));

        ((android.support.design.widget.TabLayout) screen.findViewById(R.id.tablayout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> find(income, "收入类型：支付宝充值", false) != null);
        // newest first; the first row opens by itself, others on a tap
        RecyclerView.ViewHolder second = income.findViewHolderForAdapterPosition(1);
        assertEquals(View.VISIBLE, income.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.container).getVisibility());
        assertEquals(View.GONE, second.itemView.findViewById(R.id.container).getVisibility());
        second.itemView.findViewById(R.id.ll_item).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, second.itemView.findViewById(R.id.container).getVisibility());
        assertTrue(((CheckBox) second.itemView.findViewById(R.id.plus)).isChecked());
        assertNotNull(find(second.itemView, "金额：11", false));

        // Drags up from near the bottom at most five times, stopping once the count leaves 10, so
        // a gesture that does not trigger a load is retried.
        for (int i = 0; i < 5 && income.getAdapter().getItemCount() == 10; i++) {
            drag(income, 50, income.getHeight() - 10, 10);
            await(() -> true);
        }
        await(() -> income.getAdapter().getItemCount() == 12);

        // a new spend row appears when the spend page is pulled down (below its one row)
        PayApi.ledger(server.store(), uiId, 1, 300, "LT00000002", 0, "");
        ((android.support.design.widget.TabLayout) screen.findViewById(R.id.tablayout)).getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A downward drag from the middle to near the bottom refreshes the page, which picks up
        // the row added above.
        drag(spend, 50, spend.getHeight() / 2, spend.getHeight() - 10);
        await(() -> spend.getAdapter().getItemCount() == 2);
    }
}
