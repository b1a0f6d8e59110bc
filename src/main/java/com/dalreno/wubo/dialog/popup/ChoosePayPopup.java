/*
 * Full-width bottom dialog that lists payment options and sends the chosen one to the server. The
 * constructor inflates the layout, fills the PayView, anchors and widens the window, and attaches
 * the check listener. Checking a box posts its pay type. On success the dialog replaces the
 * app-wide LoginBean with the parsed response, shows a toast, dismisses itself and then calls the
 * optional success listener.
 */
package com.dalreno.wubo.dialog.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.dalreno.wubo.MyApplication;
import com.dalreno.wubo.R;
import com.dalreno.wubo.bean.LoginBean;
import com.dalreno.wubo.common.HttpManager;
import com.dalreno.wubo.util.Utils;
import com.dalreno.wubo.view.MCheckBox;
import com.dalreno.wubo.view.MCheckBoxGroup;
import com.dalreno.wubo.view.PayView;

import java.util.HashMap;

/**
 * 支付方式选择popup（显示在底部）
 */
public class ChoosePayPopup extends Dialog {
    private final PayView payView;
    private HttpManager.OnSuccessListener onSuccessListener;

    public ChoosePayPopup(Context context, int theme) {

        super(context, theme);
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.popup_choose_pay, null));

        payView = (PayView) getWindow().findViewById(R.id.payView);
        // Adds five pay items identified by these values, in this order.
        payView.addPayItemView(4, 5, 1, 2, 3);

        // 显示在屏幕左下方
        getWindow().setGravity(Gravity.BOTTOM | Gravity.LEFT);
        getWindow().setWindowAnimations(R.style.mystyle); // 添加动画

        // The window attributes are copied, edited and written back with setAttributes so that the
        // width change takes effect.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Width becomes the display width in pixels, so together with BOTTOM gravity the dialog
        // spans the bottom edge.
        lp.width = wm.getDefaultDisplay().getWidth();
        getWindow().setAttributes(lp);

        payView.setOnCheckedChangeListener(new MCheckBoxGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MCheckBox buttonView, boolean isChecked) {
                // Each box must carry an Integer tag, otherwise the cast fails. isChecked is not
                // examined, so any change event sends a request.
                int tag = ((Integer) buttonView.getTag()).intValue();
                // The field is read at event time, so a listener set after construction is still
                // used.
                reqPayType(tag, onSuccessListener);
            }
        });
    }

    /**
     * 请求修改支付方式
     */
    private void reqPayType(final int paytype, final HttpManager.OnSuccessListener onSuccessListener) {
        // pay_source is sent as a decimal string, for example 3 becomes "3".
        HashMap<String, String> map = new HashMap<>();
        map.put("pay_source", paytype + "");
        new HttpManager().setPath("https://app.payservice.example/v1/change_userinfo.php")
                .setRequestType(HttpManager.REQUESTTYPE_POST)
                .setUIIDEnable(true)
                .setParam(map)
                .setOnSuccessListener(new HttpManager.OnSuccessListener() {
                    @Override
                    public void onSuccess(String response) {
                        Gson gson = new Gson();
                        // The whole response is parsed as a LoginBean and stored globally,
                        // replacing the previous login data.
                        LoginBean loginBean = gson.fromJson(response, LoginBean.class);
                        MyApplication.application.setLoginBean(loginBean);
                        Utils.toast(getContext(), "修改成功");
                        // Dismissal happens before the listener runs, so the listener sees the
                        // dialog already closed.
                        dismiss();
                        if (onSuccessListener != null)
                            onSuccessListener.onSuccess(response);
                    }
                }).commit();
    }

    /**
     * Passes a null listener, so only the built-in success handling runs.
     */
    private void reqPayType(final int paytype) {
        reqPayType(paytype, null);
    }

    public void setSelectItemByType(int paytype) {
        // Delegates to PayView to mark the given pay type as selected.
        payView.setDefaultPayType(paytype);
    }

    public void setOnSuccessListener(HttpManager.OnSuccessListener onSuccessListener) {
        this.onSuccessListener = onSuccessListener;
    }
}
