/*
 * Backs a list of saved bank cards. Each row shows a card number with all but its last digits
 * masked, a default badge, and a delete button that appears only in edit mode. Tapping a row asks
 * the server through EtcReqImp to make that card the default, and a successful BaseMsg reply
 * updates the local list through setDefault. Deleting opens a bottom dialog that watches its
 * password field; once the typed text equals the password given to setPassword, the delete request
 * goes out and a successful reply removes the card through removeCard. setData must supply the
 * list before rows are drawn.
 */
package com.dalreno.wubo.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalreno.wubo.R;
import com.dalreno.wubo.activity.ForgetPass;
import com.dalreno.wubo.bean.BaseMsg;
import com.dalreno.wubo.bean.EtcInfoBean;
import com.dalreno.wubo.common.HttpManager;
import com.dalreno.wubo.request.EtcReqImp;
import com.dalreno.wubo.util.MetricUtil;

import java.util.List;

public class BankCardAdapter extends BaseAdapter {
    Context context;
    List<EtcInfoBean> datas;
    /**
     * Toggled by setEdit; while true, every row shows its delete button.
     */
    boolean edit = false;
    /**
     * Compared with the text typed in the delete dialog; while it is null, no typed text can
     * trigger a deletion.
     */
    public String password;

    /**
     * 32dp converted to pixels for the current screen density.
     */
    public int scroll;

    /**
     * Row width in pixels, equal to the window width less 20dp, applied to each row's rl layout in
     * getView.
     */
    public int width;

    public BankCardAdapter(Context context) {
        this.context = context;
        scroll = MetricUtil.dip2px(context, 32);
        width = MetricUtil.getWindowWidth(context) - MetricUtil.dip2px(context, 20);
    }

    /**
     * Flips edit mode and redraws every row so the delete buttons appear or disappear together.
     */
    public void setEdit() {
        edit = !edit;
        notifyDataSetChanged();
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Makes the card whose eu_id matches the only default (is_default 1) and clears the flag on
     * every other card. If no id matches, no card stays default.
     */
    void setDefault(int eu_id) {
        for (int i = 0; i < datas.size(); i++) {
            EtcInfoBean data = datas.get(i);
            if (eu_id == data.getEu_id()) {
                data.setIs_default(1);
            } else {
                data.setIs_default(0);
            }
            datas.set(i, data);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the first card with a matching eu_id. The list is the one handed to setData and is
     * kept by reference, so the caller's list shrinks too.
     */
    void removeCard(int eu_id) {
        for (int i = 0; i < datas.size(); i++) {
            EtcInfoBean data = datas.get(i);
            if (eu_id == data.getEu_id()) {
                datas.remove(i);
                // Stops after the removal, because the later indexes have shifted down by one.
                break;
            }
        }
        notifyDataSetChanged();
    }

    public boolean isEdit() {
        return edit;
    }

    @Override
    public int getCount() {
        // Zero rows until setData has supplied a list.
        return datas == null ? 0 : datas.size();
    }

    public void setData(List<EtcInfoBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public class ViewHolder {
        LinearLayout li;
        RelativeLayout rl;
        ImageView btn_card_delete;
        TextView tv_bank_card_number;
        ImageView img_default;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_band_card, null);
            viewHolder.btn_card_delete = (ImageView) convertView.findViewById(R.id.btn_card_delete);
            viewHolder.tv_bank_card_number = (TextView) convertView.findViewById(R.id.tv_bank_card_number);
            viewHolder.img_default = (ImageView) convertView.findViewById(R.id.img_default);
            viewHolder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
            viewHolder.li = (LinearLayout) convertView.findViewById(R.id.li);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Recycled rows keep their old params, so the fixed width is reapplied on every bind.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        viewHolder.rl.setLayoutParams(linearParams);

        if (edit) {
            viewHolder.btn_card_delete.setVisibility(View.VISIBLE);
        } else {
            viewHolder.btn_card_delete.setVisibility(View.GONE);
        }
        //更改银行卡显示格式
        final EtcInfoBean data = datas.get(position);
        // Only a card with is_default 1 shows the default badge.
        if (data.getIs_default() == 1) {
            viewHolder.img_default.setVisibility(View.VISIBLE);
        } else {
            viewHolder.img_default.setVisibility(View.GONE);
        }
        StringBuilder sbNumber = new StringBuilder();
        String bankCardNo = data.getBank_card_number();

        // Masks whole groups of four and keeps the tail. For 16 digits, 16/4 = 4, reduced to 3
        // because the length divides evenly, giving "**** **** **** " plus the last 4 digits. For
        // 19 digits, 4 groups are masked and the last 3 digits remain. A 4-digit number is shown
        // unmasked.
        int maskLen = bankCardNo.length() / 4;
        if (bankCardNo.length() % 4 == 0)
            maskLen--;
        for (int i = 0; i < maskLen; i++) {
            sbNumber.append("**** ");
        }
        sbNumber.append(bankCardNo.substring(maskLen * 4));
        viewHolder.tv_bank_card_number.setText(sbNumber.toString());
        // Both listeners capture this row's card as final data, so a tap acts on the card bound at
        // that moment.
        viewHolder.btn_card_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                deleteBankCard(data.getBank_card_number(), data.getEu_id());
            }
        });
        viewHolder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is sent as a string. The local default changes only when the reply parses
                // to a successful BaseMsg, so a failed request leaves the badges as they were.
                EtcReqImp.getInstance().reqEtcSetDefaultCard(data.getEu_id() + "", new HttpManager.OnSuccessListener() {
                    @Override
                    public void onSuccess(String response) {
                        Gson gson = new Gson();
                        BaseMsg baseMsg = gson.fromJson(response, BaseMsg.class);
                        if (baseMsg.isSuccess()) {
                            setDefault(data.getEu_id());
                        }
                    }
                });
            }
        });
        return convertView;
    }

    /**
     * 删除银行卡dialog
     *
     * @param bank_card_number 银行卡号
     * @param eu_id            银行卡的ID
     */
    private void deleteBankCard(String bank_card_number, final int eu_id) {
        // A new dialog is built on each delete tap and captures eu_id for the request.
        final Dialog dialog = new Dialog(context, R.style.animationDialog);//显示对话框
        dialog.setContentView(R.layout.diaolg_delete_bank_card);//自定义对话框布局
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The full display width, together with bottom gravity, makes the dialog span the whole
        // bottom edge of the screen.
        lp.width = m.getDefaultDisplay().getWidth();
        dialog.getWindow().setAttributes(lp);

        TextView tv_bank_card_number = (TextView) dialog.getWindow().findViewById(R.id.tv_bank_card_number);
        EditText et_password = (EditText) dialog.getWindow().findViewById(R.id.et_password);
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the request goes out as soon as the full password is
                // typed, with no confirm button. Dismissing first keeps further typing from firing
                // it again.
                if (password != null && password.equals(s.toString())) {
                    dialog.dismiss();//隐藏

                    // As with setting the default, the row is removed locally only after a
                    // successful BaseMsg reply.
                    EtcReqImp.getInstance().reqEtcUserDel(eu_id + "", new HttpManager.OnSuccessListener() {
                        @Override
                        public void onSuccess(String response) {
                            Gson gson = new Gson();
                            BaseMsg baseMsg = gson.fromJson(response, BaseMsg.class);
                            if (baseMsg.isSuccess()) {
                                removeCard(eu_id);
                            }
                        }
                    });
                }
            }
        });

        // Builds the prompt from "删除尾号为", the last four characters of the number and "的银行卡",
        // naming the card by its final four digits.
        String number = "删除尾号为" + bank_card_number.substring(bank_card_number.length() - 4, bank_card_number.length()) + "的银行卡";
        tv_bank_card_number.setText(number);
        // Opens ForgetPass over the dialog, which stays open behind it.
        dialog.getWindow().findViewById(R.id.forgetPass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ForgetPass.class);
                context.startActivity(intent);
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard once the dialog is visible, so the password can be
                // typed without first tapping the field.
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        dialog.show();
    }

}
