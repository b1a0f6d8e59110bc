/*
 * Shows a user's coupon list in a RecyclerView, or a single placeholder row when the list is null
 * or empty. getItemCount and getItemViewType apply the same emptiness test, so an empty list
 * yields exactly one TYPE_NO_COUNPON row, which onCreateViewHolder inflates as MyNoVH and
 * onBindViewHolder leaves unbound. Each coupon row shows its kind, its amount or discount, its
 * expiry date and a payment label. It also has a code button that opens a dialog with a QR image
 * built from the coupon's ui_id and upc_id. setData and addData replace or extend the list and
 * refresh every row.
 */
package com.dalreno.wubo.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalreno.wubo.R;
import com.dalreno.wubo.bean.ConpounBean;
import com.dalreno.wubo.util.Code;
import com.dalreno.wubo.util.MetricUtil;
import com.dalreno.wubo.util.TimeUtil;
import com.dalreno.wubo.util.Utils;

import java.util.List;

/**
 * 优惠券列表
 */
public class MyConpounAdapter extends RecyclerView.Adapter {
    /**
     * getItemViewType returns TYPE_COUNPON for every row when there is at least one coupon,
     * otherwise TYPE_NO_COUNPON for the single placeholder row.
     */
    public static final int TYPE_COUNPON = 0;
    public static final int TYPE_NO_COUNPON = 1;
    Context context;
    List<ConpounBean.DataBean> conpounBeans;

    public MyConpounAdapter(Context context, List<ConpounBean.DataBean> conpounBeans) {
        this.context = context;
        this.conpounBeans = conpounBeans;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a view type other than the two constants, though getItemViewType only
        // produces those two.
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case TYPE_COUNPON:
                view = LayoutInflater.from(context).inflate(R.layout.item_myconpoun, parent, false);
                holder = new MyVH(view);
                break;
            case TYPE_NO_COUNPON:
                view = LayoutInflater.from(context).inflate(R.layout.item_no_counpon, parent, false);
                holder = new MyNoVH(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only reached with an empty list for the placeholder row, so this early return also keeps
        // the MyVH cast below from being applied to a MyNoVH.
        if (conpounBeans == null || conpounBeans.size() < 1)
            return;

        MyVH myVH = (MyVH) holder;
        // upc_type 0 is shown as a cash voucher with money divided by 100; any other value is
        // treated as a discount coupon.
        if (conpounBeans.get(position).getUpc_type() == 0) {
            myVH.name.setText("代金券");
            myVH.price.setText((conpounBeans.get(position).getMoney() / 100) + "");
        } else {
            myVH.name.setText("折扣券");
            // The discount is scaled by 10 and shown with one decimal at most: 0.85 shows as 8.5.
            myVH.price.setText(Utils.num2Str1((float) (conpounBeans.get(position).getDiscount() * 10.0)) + "折");
        }
        // end_time is passed to TimeUtil and shown as a yyyy-MM-dd date after the fixed prefix.
        myVH.validTime.setText("有效期至:" + TimeUtil.getDateTimeFromMillisecond(conpounBeans.get(position).getEnd_time(), "yyyy-MM-dd"));
        myVH.send_unit.setText(getType(conpounBeans.get(position).getSend_unit()));

        // A new listener is attached on every bind, replacing the one left by the row this holder
        // showed before; it reads the coupon at the position captured when it was bound.
        myVH.btn_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCodeDialog("Rcode@ui_id=" + conpounBeans.get(position).getUi_id() + "&upc_id=" + conpounBeans.get(position).getUpc_id());
            }
        });
        // The code button shows only when is_effect is non-zero and upc_state is 0; for example,
        // is_effect 1 with upc_state 2 hides it.
        if (conpounBeans.get(position).getIs_effect() != 0 && conpounBeans.get(position).getUpc_state() == 0) {
            myVH.btn_code.setVisibility(View.VISIBLE);
        } else {
            myVH.btn_code.setVisibility(View.GONE);
        }
        // A send_unit other than 0 or 1 clears imgbg, so a recycled holder drops the previous
        // row's background.
        if (conpounBeans.get(position).getSend_unit() == 0) {
            myVH.imgbg.setImageResource(R.drawable.youhuijuan_0);
        } else if (conpounBeans.get(position).getSend_unit() == 1) {
            myVH.imgbg.setImageResource(R.drawable.daijinq_ccb);
        } else {
            myVH.imgbg.setImageResource(0);
        }
    }

    public void showCodeDialog(String data) {
        // Inflated with no parent, so the layout params are supplied in setContentView below
        // instead.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_code, null);
        final Dialog actDialog = new Dialog(context, R.style.dialog);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        // The string to encode and the R.mipmap.icon bitmap are both passed to Code.createQRImage,
        // and the returned bitmap fills the dialog's image view.
        imageView.setImageBitmap(Code.createQRImage(context, data, BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon)));

        // The dialog content is sized to the full window width and height reported by MetricUtil.
        int width = MetricUtil.getWindowWidth(context);
        int height = MetricUtil.getWindowHeight(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        actDialog.setContentView(view, layoutParams);

        // The cancel button dismisses this dialog instance; no other control in this method closes
        // it.
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actDialog.dismiss();
            }
        });
        actDialog.show();
    }

    /**
     * Maps send_unit to the suffix shown under the price: 0 and any unknown value give an empty
     * string, and only 1 gives the fixed label.
     */
    public String getType(int type) {
        String send_unit = "";
        switch (type) {
            case 0:
                send_unit = "";
                break;
            case 1:
                send_unit = "(龙支付专用)";
                break;
        }
        return send_unit;
    }

    @Override
    public int getItemCount() {
        // Never returns less than 1, so the placeholder row appears when the list is null or
        // empty; three coupons give 3 rows.
        return conpounBeans != null && conpounBeans.size() >= 1 ? conpounBeans.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return conpounBeans != null && conpounBeans.size() >= 1 ? TYPE_COUNPON : TYPE_NO_COUNPON;
    }


    /**
     * A null argument is ignored, and the current list and rows are kept.
     */
    public void setData(List<ConpounBean.DataBean> conpounBeans) {
        if (conpounBeans != null) {
            this.conpounBeans = conpounBeans;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends into the list already held, so a non-null list must have come from the constructor
     * or setData; that same list object is modified.
     */
    public void addData(List<ConpounBean.DataBean> conpounBeans) {
        this.conpounBeans.addAll(conpounBeans);
        notifyDataSetChanged();
    }

    class MyVH extends RecyclerView.ViewHolder {
        TextView name;//名字
        TextView validTime;//有效期至
        TextView price;//价格
        LinearLayout btn_code;//二维码
        TextView send_unit;//支持的支付方式
        TextView text1;
        ImageView imgbg;

        public MyVH(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            validTime = (TextView) itemView.findViewById(R.id.valid_time);
            price = (TextView) itemView.findViewById(R.id.price1);
            send_unit = (TextView) itemView.findViewById(R.id.send_unit);
            text1 = (TextView) itemView.findViewById(R.id.text1);
            btn_code = (LinearLayout) itemView.findViewById(R.id.btn_code);
            imgbg= (ImageView) itemView.findViewById(R.id.imgbg);
        }

    }

    /**
     * Holds the placeholder row, which has no views to bind.
     */
    class MyNoVH extends RecyclerView.ViewHolder {

        public MyNoVH(View itemView) {
            super(itemView);
        }
    }


}
