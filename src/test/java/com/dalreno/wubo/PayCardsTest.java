/*
 * Tests the bank card screens against the test server. Cards are registered with EtcReqImp and
 * signed through CardApi.bankSigned, and BankCardList is then checked for masking, the default
 * mark, switching the default and password-guarded deletion. AddBankCard is checked for its form
 * checks and for the sign flow, which hands off to the bank's page and then to
 * BindBanKCardService. Server effects are read from the etc_users rows and from the user's
 * bank_no, which follows the default card.
 */
package com.dalreno.wubo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalreno.wubo.activity.AddBankCard;
import com.dalreno.wubo.activity.BankCardList;
import com.dalreno.wubo.activity.ForgetPass;
import com.dalreno.wubo.common.pay.CCBPayActivity;
import com.dalreno.wubo.request.EtcReqImp;
import com.dalreno.wubo.service.BindBanKCardService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicReference;

import parkserver.CardApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Bank cards: the list, the default card, deleting one, and adding one through the bank's signing. */
public class PayCardsTest extends PayTestBase {
    static final String CARD1 = "6217000010001234569";
    static final String CARD2 = "6217000010009876544";
    static final String ID = "11010519491231002X";

    /** A card registered through the app's request and signed by the bank; its eu_id. */
    private int signedCard(String number) {
        // The request answers on a callback; the reference carries the body back, and await holds
        // until it is set.
        AtomicReference<String> body = new AtomicReference<>();
        EtcReqImp.getInstance().reqEtcUserReg("张三", ID, number, body::set);
        await(() -> body.get() != null);
        try {
            // The new card's id is read from data.etc_userinfo.eu_id, then the bank's signing is
            // applied and must succeed.
            int euId = new JSONObject(body.get()).getJSONObject("data").getJSONObject("etc_userinfo").getInt("eu_id");
            assertTrue(CardApi.bankSigned(server.store(), euId));
            return euId;
        } catch (org.json.JSONException e) {
            // A body that does not parse fails the test with the raw body as its message.
            throw new AssertionError(body.get());
        }
    }

    /**
     * Linear scan of etc_users for the row with that eu_id, compared as an int through Number;
     * returns null when no row matches.
     */
    private LinkedHashMap<String, Object> card(int euId) {
        for (LinkedHashMap<String, Object> c : server.store().table("etc_users")) {
            if (((Number) c.get("eu_id")).intValue() == euId) {
                return c;
            }
        }
        return null;
    }

    private BankCardList openList() {
        BankCardList screen = Robolectric.buildActivity(BankCardList.class).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        // Waits until the adapter has rows and every row is laid out as a child, since row() reads
        // children by index and would find nothing before layout.
        await(() -> list.getAdapter().getCount() > 0 && list.getChildCount() == list.getAdapter().getCount());
        return screen;
    }

    private static View row(BankCardList screen, int i) {
        // getChildAt counts laid-out children, which line up with adapter positions only while the
        // whole list fits on screen, as the two cards here do.
        return ((ListView) screen.findViewById(R.id.listView)).getChildAt(i);
    }

    @Test
    public void signedCardsAreListedMaskedWithTheDefaultMarked() {
        int uiId = login("13700000021", "abc123").getData().getUi_id();
        signedCard(CARD1);
        signedCard(CARD2);
        // A third card that is registered but never signed must not be listed, which is why the
        // count below is 2.
        EtcReqImp.getInstance().reqEtcUserReg("张三", ID, "6217000010005555555", s -> { });
        BankCardList screen = openList();
        assertEquals(2, ((ListView) screen.findViewById(R.id.listView)).getAdapter().getCount());
        // The mask keeps only the last three digits of CARD1. The first signed card is the
        // default, and its number is the user's bank_no.
        assertEquals("**** **** **** **** 569", ((TextView) row(screen, 0).findViewById(R.id.tv_bank_card_number)).getText().toString());
        assertEquals(View.VISIBLE, row(screen, 0).findViewById(R.id.img_default).getVisibility());
        assertEquals(View.GONE, row(screen, 1).findViewById(R.id.img_default).getVisibility());
        assertEquals(CARD1, server.store().user(uiId).get("bank_no"));
    }

    @Test
    public void tappingACardMakesItTheDefault() {
        int uiId = login("13700000022", "abc123").getData().getUi_id();
        int first = signedCard(CARD1);
        int second = signedCard(CARD2);
        BankCardList screen = openList();
        // Tapping the second row's rl area makes it the default: the mark moves, is_default flips
        // between the two rows and bank_no follows to CARD2.
        row(screen, 1).findViewById(R.id.rl).performClick();
        await(() -> row(screen, 1).findViewById(R.id.img_default).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(screen, 0).findViewById(R.id.img_default).getVisibility());
        assertEquals(1, card(second).get("is_default"));
        assertEquals(0, card(first).get("is_default"));
        assertEquals(CARD2, server.store().user(uiId).get("bank_no"));
    }

    @Test
    public void deletingACardAsksForTheLoginPassword() {
        int uiId = login("13700000023", "abc123").getData().getUi_id();
        // Stores the login password under loginInfo; the dialog below rejects abc12 and accepts
        // abc123.
        RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", Context.MODE_PRIVATE)
                .edit().putString("password", "abc123").commit();
        int first = signedCard(CARD1);
        signedCard(CARD2);
        BankCardList screen = openList();
        // 管理 switches the list into its managing state, shown by the right button turning to 完成,
        // before a delete button is pressed.
        tap(screen.getWindow().getDecorView(), "管理");
        assertEquals("完成", ((TextView) screen.findViewById(R.id.btn_right)).getText().toString());
        row(screen, 0).findViewById(R.id.btn_card_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog names the card by the last four digits of CARD1.
        assertEquals("删除尾号为4569的银行卡", ((TextView) dialog.findViewById(R.id.tv_bank_card_number)).getText().toString());
        dialog.findViewById(R.id.forgetPass).performClick();
        assertEquals(ForgetPass.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        EditText password = dialog.findViewById(R.id.et_password);
        // A wrong password leaves the dialog showing and the card still signed (is_sign 1).
        password.setText("abc12");
        await(() -> true);
        assertTrue(dialog.isShowing());
        assertEquals(1, card(first).get("is_sign"));
        // The right password takes effect as it is typed, with no button press. The dialog closes
        // at once, the list drops to one row, the card's is_sign becomes −2 and bank_no moves to
        // CARD2.
        password.setText("abc123");
        assertFalse(dialog.isShowing());
        ListView list = screen.findViewById(R.id.listView);
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals(-2, card(first).get("is_sign"));
        assertEquals(CARD2, server.store().user(uiId).get("bank_no"));
    }

    /** Fills the add-card form as a user types it and taps 下一步. */
    private void submit(AddBankCard screen, String number, String name, String id) {
        EditText card = screen.findViewById(R.id.ed_band_card);
        // Cleared first because cardNumberNameAndIdChecks reuses the same screen for several
        // submits.
        card.setText("");
        for (char ch : number.toCharArray()) {
            // Appended one character at a time so that the field's formatting runs as it would
            // while typing; startSigning checks the result is grouped in fours.
            card.append(String.valueOf(ch));
        }
        ((EditText) screen.findViewById(R.id.ed_name)).setText(name);
        ((EditText) screen.findViewById(R.id.ed_sfz_number)).setText(id);
        screen.findViewById(R.id.btn_verify).performClick();
    }

    /** Starts the signing: the form, the bank's page, back on the screen the polling service (run as Android would). */
    private ActivityController<AddBankCard> startSigning() {
        // The controller is returned so that callers can drive the lifecycle and reach the
        // activity.
        ActivityController<AddBankCard> c = Robolectric.buildActivity(AddBankCard.class).setup();
        AddBankCard screen = c.get();
        submit(screen, CARD1, "张三", ID);
        assertEquals("6217 0000 1000 1234 569", ((EditText) screen.findViewById(R.id.ed_band_card)).getText().toString());
        // The bank's page starts only after the registration answers, and its URL must carry a
        // 0.01 payment.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(CCBPayActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("payurl").contains("&PAYMENT=0.01&"));
        // Pausing and resuming stands in for coming back from the bank's page, which is when the
        // screen starts BindBanKCardService.
        c.pause().resume();
        Intent service = shadowOf(screen).getNextStartedService();
        assertEquals(BindBanKCardService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records a started service, so the service is built from the captured
        // intent and its start command is run; it is then kept in services.
        services.add(Robolectric.buildService(BindBanKCardService.class, service).create().startCommand(0, 1));
        return c;
    }

    private static void awaitToast(String text, long ms) {
        // Polls until the deadline. Each pass idles the main looper so posted toasts show, then
        // sleeps 20 ms; if the text never appears within ms, the test fails.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (text.equals(ShadowToast.getTextOfLatestToast())) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("no toast " + text);
    }

    @Test
    public void addingACardWaitsForTheBanksSigning() {
        int uiId = login("13700000024", "abc123").getData().getUi_id();
        ActivityController<AddBankCard> c = startSigning();
        // The card row exists but is unsigned until the bank confirms.
        LinkedHashMap<String, Object> row = server.store().table("etc_users").get(0);
        assertEquals(0, row.get("is_sign"));
        assertTrue(CardApi.bankSigned(server.store(), (Integer) row.get("eu_id")));
        // After the bank signs, the running service reports success within 8 s; the screen
        // finishes and bank_no becomes the new card.
        awaitToast("签约成功", 8000);
        assertTrue(c.get().isFinishing());
        assertEquals(CARD1, server.store().user(uiId).get("bank_no"));
    }

    @Test
    public void signingWithoutTheBanksConfirmationFails() {
        login("13700000025", "abc123");
        ActivityController<AddBankCard> c = startSigning();
        // With no bankSigned call, the failure toast is allowed up to 20 s; the screen stays open
        // and the row stays unsigned.
        awaitToast("签约失败", 20000);
        assertFalse(c.get().isFinishing());
        assertEquals(0, server.store().table("etc_users").get(0).get("is_sign"));
    }

    @Test
    public void theSigningServiceRestartedWithoutItsIntentStopsItself() {
        BindBanKCardService service = Robolectric.buildService(BindBanKCardService.class).create().get();
        // A null intent, which a restarted service can receive, makes the service stop itself.
        service.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void cardNumberNameAndIdChecks() {
        login("13700000026", "abc123");
        AddBankCard screen = Robolectric.buildActivity(AddBankCard.class).setup().get();
        // Empty number, name and id are rejected at once, so each toast is read right after its
        // click.
        submit(screen, "", "张三", ID);
        assertEquals("请输入您需要绑定的建行卡号", ShadowToast.getTextOfLatestToast());
        submit(screen, CARD1, "", ID);
        assertEquals("请输入持卡人真实姓名", ShadowToast.getTextOfLatestToast());
        submit(screen, CARD1, "张三", "");
        assertEquals("请输入持卡人身份证号", ShadowToast.getTextOfLatestToast());
        // A number that differs from CARD1 only in its last digit, and an id that differs from ID
        // only in its last character, are both rejected; these toasts come later, so they are
        // awaited.
        submit(screen, "6217000010001234567", "张三", ID);
        awaitToast("请输入正确的建行卡号", 5000);
        submit(screen, CARD1, "张三", "110105194912310021");
        awaitToast("请输入正确的身份证号", 5000);
        // No rejected entry registers a card or opens the bank's page.
        assertTrue(server.store().table("etc_users").isEmpty());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
