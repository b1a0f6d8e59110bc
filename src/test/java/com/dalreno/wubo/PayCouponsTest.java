/*
 * Checks MyCoupon against coupons issued into the test store through WalletApi. It covers the
 * counts on the unused, used and expired tabs, what each page lists, the empty-row case, and that
 * an unused coupon's QR code decodes to the user and coupon ids. Coupons belonging to another user
 * must not appear anywhere.
 */
package com.dalreno.wubo;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalreno.wubo.activity.MyCoupon;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import parkserver.WalletApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;

/** My coupons: the three pages with their counts, and a coupon's QR code. */
public class PayCouponsTest extends PayTestBase {
    /**
     * One day in milliseconds, used for expiry times.
     */
    static final long DAY = 24 * 3600 * 1000L;

    private MyCoupon open() {
        MyCoupon screen = Robolectric.buildActivity(MyCoupon.class).setup().get();
        // The counts arrive with an asynchronous load, so an empty num1 means it has not come back
        // yet.
        await(() -> !"".contentEquals(((TextView) screen.findViewById(R.id.num1)).getText()));
        return screen;
    }

    private static String text(MyCoupon screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void couponsAreSortedIntoUnusedUsedAndExpired() {
        int uiId = login("13700000011", "abc123").getData().getUi_id();
        long now = System.currentTimeMillis();
        // The first two are valid and unused, the third is marked used, the fourth expired a day
        // ago, and the fifth belongs to another user, so the counts read 2, 1, 1.
        WalletApi.issueCoupon(server.store(), uiId, 0, 500, 0, 0, 0, now + 30 * DAY);
        WalletApi.issueCoupon(server.store(), uiId, 1, 0, 0.85, 1000, 1, now + 30 * DAY);
        WalletApi.issueCoupon(server.store(), uiId, 0, 300, 0, 0, 0, now + 30 * DAY).put("upc_state", 1);
        WalletApi.issueCoupon(server.store(), uiId, 0, 800, 0, 0, 0, now - DAY);
        WalletApi.issueCoupon(server.store(), uiId + 1, 0, 900, 0, 0, 0, now + DAY);

        MyCoupon screen = open();
        assertEquals("2", text(screen, R.id.num1));
        assertEquals("1", text(screen, R.id.num2));
        assertEquals("1", text(screen, R.id.num3));
        View page = screen.findViewById(R.id.viewpager);
        // The rate 0.85 shows as 8.5折 and the 500-cent voucher as 5.
        await(() -> find(page, "8.5折", false) != null);
        assertNotNull(find(page, "(龙支付专用)", false));
        assertNotNull(find(page, "5", false));

        ((android.widget.RadioButton) screen.findViewById(R.id.radiobtn3)).performClick();
        // On the third page the expired 800-cent voucher shows as 8.
        await(() -> find(page, "8", false) != null);
    }

    @Test
    public void aPageWithoutCouponsShowsTheEmptyRow() {
        login("13700000012", "abc123");
        MyCoupon screen = open();
        assertEquals("0", text(screen, R.id.num1));
        // A zero count is still written to num1, but the view is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.num1).getVisibility());
        View page = screen.findViewById(R.id.viewpager);
        await(() -> find(page, "没有优惠券", false) != null);
    }

    @Test
    public void anUnusedCouponShowsAQrCodeThatReadsBack() throws Exception {
        int uiId = login("13700000013", "abc123").getData().getUi_id();
        Map<String, Object> c = WalletApi.issueCoupon(server.store(), uiId, 0, 500, 0, 0, 0, System.currentTimeMillis() + DAY);
        MyCoupon screen = open();
        View page = screen.findViewById(R.id.viewpager);
        // Waits until the page has bound a row with its code button.
        await(() -> page.findViewById(R.id.btn_code) != null);
        page.findViewById(R.id.btn_code).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        // The bitmap's pixels are copied into an int array so that ZXing can decode exactly what
        // the dialog shows.
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
        // The decoded text carries the user's id and the coupon's upc_id in this fixed form.
        assertEquals("Rcode@ui_id=" + uiId + "&upc_id=" + c.get("upc_id"), read);
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
    }
}
