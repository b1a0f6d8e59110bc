/*
 * Shows a confirm/cancel dialog about the wallet auto-pay setting and, on confirm, posts the
 * requested ui_autopay value to the user-info service. The returned login data replaces the cached
 * copy on the application, and the outcome goes to an optional OpenAutoPayStatus callback. A
 * shared static isConfirm flag tells the dismiss handler whether the dialog closed through the
 * confirm button, so the caller's dismiss listener fires only for cancel, an outside touch or
 * another dismissal. isOpenAutoPay reads the current setting from the cached login data.
 */
package com.dalreno.wubo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalreno.wubo.MyApplication;
import com.dalreno.wubo.R;
import com.dalreno.wubo.bean.LoginBean;
import com.dalreno.wubo.common.HttpManager;

import java.util.HashMap;

public class AutoPay {
    /**
     * Static, so it is shared by every dialog and reset whenever a new one is built; with two
     * dialogs open, the later reset changes what the earlier one's dismiss handler sees.
     */
    public static boolean isConfirm = false;

    /**
     * Passes no dismiss listener and no status callback, so the outcome of the request is never
     * reported to the caller.
     */
    public static void showAutoPayDialog(final Context context,final int ui_autopay) {
        showAutoPayDialog(context,null,null,ui_autopay);
    }

    /**
     * Same flow as showAutoPayDialog, except the text always asks the user to enable auto-pay and
     * keep the wallet funded, whatever ui_autopay is.
     */
    public static void showSubscribeAutoPayDialog(final Context context,final DialogInterface.OnDismissListener onDismissListener,final OpenAutoPayStatus openAutoPayStatus,final int ui_autopay) {
        final Dialog dialog = new Dialog(context, R.style.dialog2);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_autopay);

        Button btnCancel = (Button) dialog.getWindow().findViewById(R.id.btnCancel);
        Button btnConfirm = (Button)   dialog.getWindow().findViewById(R.id.btnConfirm);
        TextView info = (TextView)   dialog.getWindow().findViewById(R.id.info);
        info.setText("请开启自动支付并保证钱包金额足够支付预约费");

        isConfirm = false;
        // 确定
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Set before dismiss so the dismiss handler already sees the confirmation and does
                // not call the caller's listener.
                isConfirm = true;
                dialog.dismiss();
                openAutoPay(openAutoPayStatus,ui_autopay);
            }
        });

        if(onDismissListener!=null){
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    if(onDismissListener!=null && !isConfirm){
                        onDismissListener.onDismiss(arg0);
                    }
                }
            });
        }
        // 取消
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }



    public static void showAutoPayDialog(final Context context,final DialogInterface.OnDismissListener onDismissListener,final OpenAutoPayStatus openAutoPayStatus,final int ui_autopay) {
        final Dialog dialog = new Dialog(context, R.style.dialog2);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_autopay);

        Button btnCancel = (Button) dialog.getWindow().findViewById(R.id.btnCancel);
        Button btnConfirm = (Button)   dialog.getWindow().findViewById(R.id.btnConfirm);
        TextView info = (TextView)   dialog.getWindow().findViewById(R.id.info);
        // When ui_autopay is 1 the layout's own text stays; any other value shows the question
        // about turning auto-pay off.
        if (ui_autopay!=1){
            info.setText("确认是否关闭钱包自动支付?");
        }
        isConfirm = false;
        // 确定
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isConfirm = true;
                dialog.dismiss();
                openAutoPay(openAutoPayStatus,ui_autopay);
            }
        });

        if(onDismissListener!=null){
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    if(onDismissListener!=null && !isConfirm){
                        onDismissListener.onDismiss(arg0);
                    }
                }
            });
        }
        // 取消
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    public static boolean isOpenAutoPay(){
        // Relies on a cached login bean with its data part present; 1 means auto-pay is on.
        return MyApplication.application.getLoginBean().getData().getUi_autopay()==1;
    }
    /**
     * Sends ui_autopay as a decimal string along with a fixed pay_source value; success reports 1
     * and failure reports 0, whichever setting was requested, and the network callback does
     * nothing, so that case reports nothing.
     */
    public static void openAutoPay(final OpenAutoPayStatus openAutoPayStatus,int ui_autopay) {

        HashMap<String, String> map = new HashMap<>();
        map.put("pay_source","4");
        map.put("ui_autopay", ui_autopay+"");
        new HttpManager().setPath("https://app.service.example/v1/change_userinfo.php")
                .setRequestType(HttpManager.REQUESTTYPE_POST)
                .setUIIDEnable(true)
                .setParam(map)
                .setOnSuccessListener(new HttpManager.OnSuccessListener() {
                    @Override
                    public void onSuccess(String response) {
                        // The whole response is parsed as a LoginBean and replaces the cached
                        // login data, which isOpenAutoPay then reads.
                        LoginBean data = new Gson().fromJson(response, LoginBean.class);
                        MyApplication.application.setLoginBean(data);
                        if (openAutoPayStatus!=null){
                            openAutoPayStatus.openAutoPay(1);
                        }
                    }
                }).setOnFailListener(new HttpManager.OnFailListener() {
            @Override
            public void onFail(String errormsg) {
                if (openAutoPayStatus!=null){
                    openAutoPayStatus.openAutoPay(0);
                }
            }
        }).setOnNetListener(new HttpManager.OnNetListener() {
            @Override
            public void onNet() {
            }
        }).commit(false);
    }
    /**
     * Receives 1 when the change request succeeded and 0 when it failed.
     */
    public interface OpenAutoPayStatus{
        void openAutoPay(int code);
    }
}
