/*
 * Covers the "更多" popup of NearGarage. Auto-pay is turned on and then off through confirm dialogs,
 * and each time the test checks both the client's flag and the stored user row. A coupon is then
 * issued to a second user and its QR code is written to a PNG. The scan screen is pointed at that
 * file through a system property, and its result is handed back to NearGarage. The test expects a
 * success toast and the coupon's owner to be the logged-in user.
 */
package com.dalreno.wubo;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.dalreno.wubo.activity.NearGarage;
import com.dalreno.wubo.dialog.AutoPay;
import com.dalreno.wubo.util.Code;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import parkserver.WalletApi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: the top menu turns wallet auto-pay on and off, and takes a friend's coupon by scanning its QR code. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTopMenuTest extends MainScreenTestBase {
    /**
     * The popup is opened afresh for each item, and its content view is returned so click can
     * search inside it.
     */
    private static View menu(NearGarage a) {
        click(a.getWindow().getDecorView(), "更多");
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * The latest dialog must ask exactly this question before it is confirmed.
     */
    private static void confirm(String asked) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(asked, texts(dialog.findViewById(R.id.info)));
        dialog.findViewById(R.id.btnConfirm).performClick();
    }

    @Test
    public void autoPayTurnsOnAndOffAndAScannedCouponMovesToThisUser() throws Exception {
        NearGarage a = openMain();
        Map<String, Object> me = server.store().userByTel("13800000001");
        click(menu(a), "开启自动支付");
        confirm("确认是否开启钱包自动支付?");
        await(AutoPay::isOpenAutoPay);
        // me is the store's live row, so it shows the value the server wrote.
        assertEquals(1, me.get("ui_autopay"));
        click(menu(a), "关闭自动支付");
        confirm("确认是否关闭钱包自动支付?");
        await(() -> !AutoPay.isOpenAutoPay());
        assertEquals(0, me.get("ui_autopay"));

        int friend = ((Number) server.store().createUser("13800000002", "x").get("ui_id")).intValue();
        // The coupon is issued by WalletApi and ends one day ahead (86400000 ms = 24 h).
        Map<String, Object> coupon = WalletApi.issueCoupon(server.store(), friend, 0, 500, 0, 0, 0,
                System.currentTimeMillis() + 86400000L);
        // the QR code the friend's MyCoupon shows for it
        Bitmap qr = Code.createQRImage(a, "Rcode@ui_id=" + friend + "&upc_id=" + coupon.get("upc_id"),
                BitmapFactory.decodeResource(a.getResources(), R.mipmap.icon));
        File picture = File.createTempFile("coupon", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The property is cleared in finally, so a failed scan cannot leak the file path into
        // other tests.
        System.setProperty("wubo.scan", picture.getPath());
        try {
            click(menu(a), "扫一扫");
            ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
            Activity camera = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
            shadowOf(a).receiveResult(scan.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        } finally {
            System.clearProperty("wubo.scan");
        }
        await(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        // coupon is the live stored row, so its ui_id now shows the new owner.
        assertEquals(uiId, ((Number) coupon.get("ui_id")).intValue());
    }
}
