/*
 * A vertical list of payment-method rows built on MCheckBoxGroup, so only one row can be checked
 * at a time. initView fills a table that maps pay-type codes to an icon and a label. Each
 * addPayItemView call inflates a row through getPayItem, appends it with a divider line, and
 * records the row in views. The showMoreview flag is read when each row is added, so
 * setShowMoreview must come before any addPayItemView call. When the flag is true, the list is
 * collapsed behind a "show more" row; when it is false, the wallet row shows a balance that
 * refreshMoney can reload.
 */
package com.dalreno.wubo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalreno.wubo.MyApplication;
import com.dalreno.wubo.R;
import com.dalreno.wubo.bean.LoginBean;
import com.dalreno.wubo.common.HttpManager;
import com.dalreno.wubo.request.UserReqImp;
import com.dalreno.wubo.view.payExpand.ItemBean;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 支付方式选择
 */
public class ChoosePayView extends MCheckBoxGroup {

    /**
     * Holds only the payment rows, in the order they were added, and no divider lines;
     * refreshMoney and setDefaultPayType walk this list.
     */
    public ArrayList<MCheckBox> views;
    private ArrayList<ItemBean> itemBeans = new ArrayList<>();
    /**
     * Read at insertion time by addPayItemView and getPayItem, and on every layout pass by
     * onLayout.
     */
    boolean showMoreview=true;//是否显示查看更多

    public ChoosePayView(Context context) {
        super(context);
        initView();
    }

    public ChoosePayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChoosePayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        views=new ArrayList<>();
        ///1 = 支付宝支付 2 = 微信支付 3 = 银联支付 4 = 钱包支付 5 = 龙行卡支付
        itemBeans.add( new ItemBean( R.mipmap.paytype_qianbao, "钱包支付",4));
        // The order of this table only matters for lookup; rows appear on screen in the order
        // addPayItemView is called.
        itemBeans.add( new ItemBean( R.mipmap.ico_pay_weixin, "微信支付",2));
        itemBeans.add( new ItemBean( R.mipmap.ico_pay_alipay, "支付宝支付",1));
        itemBeans.add( new ItemBean( R.mipmap.ico_pay_union, "银联支付",3));
        itemBeans.add( new ItemBean( R.mipmap.ico_pay_ccb, "龙支付",5));

    }

    /**
     * @param paytype 1 = 支付宝支付 2 = 微信支付 3 = 银联支付 4 = 钱包支付 5 = 龙行卡支付
     * @return
     */
    public ItemBean getItemBeanByType(int paytype){
        // Returns null for a code missing from the table, so paytype passed to getPayItem must be
        // one of the five codes added in initView.
        ItemBean itemBean = null;
        for(ItemBean temp:itemBeans){
            if (temp.getPayType()==paytype){
                itemBean=temp;
                break;
            }
        }
        return itemBean;
    }

    public void addPayItemView(int paytype) {
        addPayItemView(paytype, null);

    }

    public void addPayItemView(int paytype, String activity) {

        MCheckBox view = getPayItem(paytype, activity);
        View line = getLine();
        addView(view);
        addView(line);
        // Trace: the first add leaves the row at child 0 and its line at child 1, and the "show
        // more" row then goes to child 2 (count 3). The second add brings the count to 5, which is
        // greater than 4, so that row and every later row start hidden.
        if(showMoreview) {
            if (getChildCount() == 2) {// 第一次添加的时候，在第二的位置添加‘查看更多’
                addView(getShowMoreview());
            }
            if ( getChildCount() > 4){
                view.setVisibility(GONE);
                line.setVisibility(GONE);
            }
        }
        // The row is recorded even when it starts hidden, so refreshMoney and setDefaultPayType
        // still reach collapsed rows.
        views.add(view);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after every layout pass. Without a "show more" row, the last child is the divider
        // after the final row, and it is hidden each time.
        if(!showMoreview && getChildCount() > 0)
            getChildAt(getChildCount() - 1).setVisibility(GONE);//隐藏最后一条分割线
    }

    /**
     * 获取分割线
     *
     * @return
     */
    public View getLine() {
        // Passing this as the parent with attach false gives the line this layout's params without
        // adding it; the caller adds it.
        return LayoutInflater.from(getContext()).inflate(R.layout.include_line, this, false);
    }

    /**
     * 查看更多
     *
     * @return
     */
    public View getShowMoreview() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_show_more, this, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Index 0 is the first row, which is already visible. Index 2 is this "show more"
                // row, which hides itself. The last child is the trailing divider, which is also
                // hidden. Every other child is shown.
                for (int i = 1; i < getChildCount(); i++) {
                    View view = getChildAt(i);

                    if (i == 2) {
                        view.setVisibility(GONE);
                    } else {
                        view.setVisibility(VISIBLE);
                    }

                    if ( i+1 == getChildCount()){
                        view.setVisibility(GONE);
                    }

                }
            }
        });
        return view;
    }

    /**
     *
     * @param paytype 1 = 支付宝支付 2 = 微信支付 3 = 银联支付 4 = 钱包支付 5 = 龙行卡支付
     * @param activity
     * @return
     */
    public MCheckBox getPayItem(int paytype, String activity) {


        // The root of item_pay must be an MCheckBox, or this cast fails.
        MCheckBox view = (MCheckBox) LayoutInflater.from(getContext()).inflate(R.layout.item_pay, this, false);
        ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
        LinearLayout li_money = (LinearLayout) view.findViewById(R.id.li_money);
        TextView tv_activity = (TextView) view.findViewById(R.id.tv_activity);
        TextView tv_tuijian = (TextView) view.findViewById(R.id.tv_tuijian);

        ItemBean itemBean = getItemBeanByType(paytype);
        iv_icon.setImageResource(itemBean.getIconRes());
        tv_name.setText(itemBean.getName());
        // tv_tuijian is shown only on the type 5 row, and only while showMoreview is true, because
        // the next block hides it otherwise.
        if (paytype == 5) tv_tuijian.setVisibility(VISIBLE);
        else              tv_tuijian.setVisibility(GONE);

        li_money.setVisibility(GONE);
        if(!showMoreview){
            tv_tuijian.setVisibility(GONE);
            li_money.setVisibility(GONE);
            if (paytype==4){
                // The stored balance is divided by 100 for display; for example, a Ui_vc of 1234
                // shows as "12.34".
                tv_money.setText(""  + MyApplication.application.getLoginBean().getData().getUi_vc()/100f);
                li_money.setVisibility(VISIBLE);
            }
        }
        // A non-null activity text keeps tv_activity at the visibility the layout gives it and
        // fills it in.
        if (activity == null) {
            tv_activity.setVisibility(GONE);
        } else {
            tv_activity.setText(activity);
        }
        // The pay-type code is stored as the row's tag; refreshMoney and setDefaultPayType cast it
        // back to int.
        view.setTag(paytype);
        return view;
    }



    public int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adds 0.5 before truncation so the result rounds to the nearest pixel; for example, 15sp
        // at a scaledDensity of 1.5 gives 22.5 + 0.5 = 23.
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 刷新钱包余额
     */
    public void refreshMoney() {
        // Nothing happens while showMoreview is true. Otherwise, only the first wallet row (tag 4)
        // is refreshed, and the loop then breaks.
        for (MCheckBox view : views) {
            if(!showMoreview){
                if (((int ) view.getTag() )==4){
                    final TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
                    UserReqImp.getInstance().reqReadMyinfo(new HttpManager.OnSuccessListener() {
                        @Override
                        public void onSuccess(String response) {
                            LoginBean loginBean = new Gson().fromJson(response, LoginBean.class);
                            // The reply replaces the application-wide login bean, so later
                            // getPayItem calls read the same balance that is shown here.
                            MyApplication.application.setLoginBean(loginBean);
                            tv_money.setText(""  + loginBean.getData().getUi_vc() / 100f);
                        }
                    }, null, null);
                    break;
                }
            }
        }


    }


    /**
     * 显示更多选项
     * @param showMoreview 默认true
     */
    public void setShowMoreview(boolean showMoreview) {
        this.showMoreview = showMoreview;
    }


    /**
     * Every row whose tag matches is handled. performClick on the row's check box goes through its
     * normal click handling, and the group listener is then told of that row directly.
     */
    public void setDefaultPayType(int type) {
        //1 = 支付宝支付 2 = 微信支付 3 = 银联支付 4 = 钱包支付 5 = 龙行卡支付
        for (MCheckBox view : views) {// 看当前选了那一个
            if (((int) view.getTag() )== type) {
                final CheckBox iv_check_mark = (CheckBox) view.findViewById(R.id.iv_check_mark);
                iv_check_mark.performClick();
                if (listener != null) {
                    listener.onCheckedChanged(view, true);
                }
            }
        }
    }
}
