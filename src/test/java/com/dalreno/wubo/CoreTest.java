/*
 * Exercises the request-layer singletons end to end against the test server held by TestSupport.
 * Each call goes through call, which returns the reply body or a string starting with fail:
 * followed by the server's message. The tests cover registration with a code, login, profile and
 * car binding, a stale token, requests with and without a host activity, and a reply that cannot
 * be parsed.
 */
package com.dalreno.wubo;

import com.dalreno.wubo.bean.CodeBean;
import com.dalreno.wubo.bean.LoginBean;
import com.dalreno.wubo.bean.PlateBean;
import com.dalreno.wubo.common.HttpManager;
import com.dalreno.wubo.request.PlateReqImp;
import com.dalreno.wubo.request.UserReqImp;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The account and vehicle calls every screen rests on, through the app's request layer. */
public class CoreTest extends TestSupport {

    @Test
    public void registerLoginReadProfileAndBindCar() {
        hostScreen();
        String tel = "13800000001";
        CodeBean code = new Gson().fromJson(call((ok, no) -> UserReqImp.getInstance().reqSendcode(tel, "1", ok, no, null)), CodeBean.class);
        assertEquals("60", code.getData().getResend_time());
        String sms = server.store().lastCodeSentTo(tel);

        // Picks a code sure to differ from the one sent, so the refusal cannot pass by chance.
        String wrong = sms.equals("000000") ? "111111" : "000000";
        assertEquals("fail:验证码错误", call((ok, no) -> UserReqImp.getInstance().reqRegister(tel, wrong,
                code.getData().getVerify_list(), "abc123", "abc123", "1", ok, no, null)));

        LoginBean registered = new Gson().fromJson(call((ok, no) -> UserReqImp.getInstance().reqRegister(tel, sms,
                code.getData().getVerify_list(), "abc123", "abc123", "1", ok, no, null)), LoginBean.class);
        assertEquals(tel, registered.getData().getUi_tel());

        assertEquals("fail:账号或密码错误", call((ok, no) -> UserReqImp.getInstance().reqLogin(tel, "abc124", ok, no, null)));
        LoginBean loginBean = login(tel, "abc123");
        // Registration and a later login resolve to the same user id.
        assertEquals(registered.getData().getUi_id(), loginBean.getData().getUi_id());

        LoginBean me = new Gson().fromJson(call((ok, no) -> UserReqImp.getInstance().reqReadMyinfo(ok, no, null)), LoginBean.class);
        assertEquals(tel, me.getData().getUi_tel());

        call((ok, no) -> PlateReqImp.getInstance().reqBindcar("1", "京A12345", ok, no, null));
        PlateBean cars = new Gson().fromJson(call((ok, no) -> PlateReqImp.getInstance().reqReadBindcar(ok, no, null)), PlateBean.class);
        assertEquals(1, cars.getData().size());
        assertEquals("京A12345", cars.getData().get(0).getCar_code());
    }

    @Test
    public void requestsWithAStaleTokenAreRefused() {
        login("13800000002", "abc123");
        // Overwrites only the in-memory token, so the next request carries a token the server does
        // not know.
        MyApplication.application.getLoginBean().getData().setUi_token("stale");
        assertTrue(call((ok, no) -> UserReqImp.getInstance().reqReadMyinfo(ok, no, null)).startsWith("fail:"));
    }

    @Test
    public void aRequestGoesOutWithNoUserLoggedInAndNoneWithNoScreen() {
        hostScreen();
        String page = (String) server.store().table("promotions").get(0).get("page_url");
        assertTrue(call((ok, no) -> UserReqImp.getInstance().reqAct(ok, no, null)).contains(page));
        // With no activity left in MyApplication.activities, reqAct is expected to send nothing;
        // its success callback fails the test if a reply ever arrives.
        MyApplication.activities.clear();
        UserReqImp.getInstance().reqAct(s -> fail(s), null, null);
    }

    @Test
    public void aReplyThatIsNotJsonEndsTheRequestAsAFailure() {
        hostScreen();
        AtomicBoolean failed = new AtomicBoolean();
        // Posting to a page path returns a reply that is not JSON. The net listener is the only
        // signal awaited, so the test ends once the failure is reported.
        new HttpManager().setRequestType(HttpManager.REQUESTTYPE_POST).setUIIDEnable(false)
                .setPath((String) server.store().table("promotions").get(0).get("page_url"))
                .setOnNetListener(() -> failed.set(true)).commit(false);
        await(failed::get);
    }
}
