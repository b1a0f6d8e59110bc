/*
 * Checks what NearGarage shows on opening, with a fresh database. An update dialog lists the
 * release notes, and a promotion dialog's image opens a web page in the dialog. Push messages are
 * then fed straight into JPushReceiver: a type 3 push shows no coupon dialog, while types 5 and 6
 * show the coupon dialog with the message text. shown() picks out a dialog by a view only it
 * contains.
 */
package com.dalreno.wubo;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.dalreno.wubo.activity.NearGarage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: on opening, the update check and the promotion; a coupon push shows the coupon dialog. */
public class MainScreenOpeningTest extends MainScreenTestBase {
    /**
     * Returns the first dialog that is still showing and holds the id, or null when there is none;
     * the test relies on null to assert that no dialog appeared.
     */
    private static Dialog shown(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }

    /**
     * Builds a received-message intent with a fixed title, the given text and a JSON extra
     * carrying only the type. The receiver is called directly with the activity as its context.
     */
    private static void push(NearGarage a, int type, String text) {
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_TITLE, "优惠券")
                .putExtra(JPushInterface.EXTRA_MESSAGE, text).putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":" + type + "}");
        new JPushReceiver().onReceive(a, intent);
        await(() -> true);
    }

    @Test
    public void updateAndPromotionShowOnOpeningAndACouponPushShowsTheCouponDialog() throws Exception {
        freshDatabaseHelper();
        NearGarage a = openMain();
        Dialog update = shown(android.R.id.message);
        assertEquals("1.优化附近车场搜索\n2.修复已知问题", texts(update.findViewById(android.R.id.message)));
        Dialog promo = shown(R.id.imageView);
        promo.findViewById(R.id.imageView).performClick();
        WebView page = promo.findViewById(R.id.webView);
        assertEquals(View.VISIBLE, page.getVisibility());
        // The URL is used as the assertion message, so a failure shows what was actually loaded.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("promo.html"));
        promo.findViewById(R.id.btn_cancel).performClick();
        assertTrue(!promo.isShowing());

        push(a, 3, "您的停车订单已结束");
        // Type 3 is an order message, so no dialog with btnCancel may appear.
        assertEquals(null, shown(R.id.btnCancel));// no coupon: no coupon dialog
        push(a, 5, "您获得一张5元停车券");
        Dialog coupon = shown(R.id.btnCancel);
        assertEquals("您获得一张5元停车券", texts(coupon.findViewById(R.id.info)));
        // The coupon dialog is closed first so that the next shown() cannot return this old dialog
        // in place of the new one.
        coupon.findViewById(R.id.btnCancel).performClick();
        push(a, 6, "好友送您一张停车券");
        assertEquals("好友送您一张停车券", texts(shown(R.id.btnCancel).findViewById(R.id.info)));
    }
}
