/*
 * Holds the pay-method rows shown by a HeadExpand and tracks which one is selected. A fixed table
 * of ItemBean entries maps each pay-type code to an icon and a label. addPayItemView builds a
 * PayItemView from that table, tags it with the code and registers this object as its click
 * listener. Clicking a row marks only that row selected, pushes its icon to the HeadExpand and
 * notifies the OnSelectedItemListener. After adding or removing rows, callers call notifyChange so
 * the HeadExpand remeasures and rebuilds its container.
 */
package com.dalreno.wubo.view.payExpand;

import android.content.Context;
import android.view.View;

import com.dalreno.wubo.R;

import java.util.ArrayList;
import java.util.Iterator;

public class PayComponent implements View.OnClickListener {
    private Context context;
    /**
     * HeadExpand.createItem reads this list directly; its order, set by the add calls, is the
     * display order.
     */
    public ArrayList<PayItemView> views;
    private ArrayList<ItemBean> itemBeans = new ArrayList<>();
    /**
     * -1 means no row has been selected yet; HeadExpand.setIconRes ignores negative values.
     */
    private int curIconRes = -1;
    private OnSelectedItemListener onSelectedItemListener;
    private HeadExpand headExpand;
    private int selPaytype=-1;


    public PayComponent(Context context) {
        this.context = context;
        views = new ArrayList<>();
        // The codes 4, 2, 1, 3 and 5 are lookup keys only; this table's order does not affect
        // which rows appear or in what order.
        itemBeans.add(new ItemBean(R.mipmap.ico_pay_quick, "快捷支付", 4));
        itemBeans.add(new ItemBean(R.mipmap.paytype_wx, "微信支付", 2));
        itemBeans.add(new ItemBean(R.mipmap.paytype_alipay, "支付宝支付", 1));
        itemBeans.add(new ItemBean(R.mipmap.paytype_union, "银联支付", 3));
        itemBeans.add(new ItemBean(R.mipmap.paytype_lzf, "龙支付", 5));
    }

    public void addPayItemView(int payType) {

        ItemBean itemBean = getItemBeanByTag(payType);
        // An unknown code adds nothing, and a repeated code adds a second row with the same tag.
        if(itemBean!=null){
            PayItemView view = new PayItemView(context);
            view.setIconRes(itemBean.getIconRes());
            view.setName(itemBean.getName());
            view.setTag(payType);
            view.setOnClickListener(this);
            views.add(view);
        }

    }

    public void removeItemByType(int payType) {
        Iterator<PayItemView> iterator = views.iterator();
        while (iterator.hasNext()) {
            // Every row carries an Integer tag from addPayItemView; removal does not refresh the
            // header, so call notifyChange afterwards.
            if ((int) iterator.next().getTag() == payType) {
                iterator.remove();
            }
        }
    }

    /**
     * Example: rows tagged 2 and 1 and payType 1 give row 2 unchecked, row 1 checked, and
     * curIconRes set to row 1's icon. If no row matches, curIconRes keeps its previous value.
     * headExpand must be set before this call.
     */
    public void setSelectItemByType(int payType) {
        for (PayItemView view : views) {
            if ((int) view.getTag() == payType) {
                view.setSelected();
                curIconRes = view.getIconRes();
            } else
                view.setUnSelected();
        }
        headExpand.setIconRes(curIconRes);
    }

    public void notifyChange() {
        if (headExpand != null)
            headExpand.requestLayout();
    }


    public void setHeadExpand(HeadExpand headExpand) {
        this.headExpand = headExpand;
    }

    public boolean isEmpty() {
        return views.isEmpty();
    }

    @Override
    public void onClick(View view) {
        if (view.getTag() != null) {
            selPaytype=(int) view.getTag();

            if(selPaytype>=0){
                // The ItemBean and the row are looked up by the same tag, so the listener gets the
                // table entry and the view that was clicked.
                ItemBean itemBean = getItemBeanByTag(selPaytype);
                PayItemView selectedItemView = getItemByTag(selPaytype);
                setSelectItemByType(selPaytype);
                if(onSelectedItemListener!=null){
                    onSelectedItemListener.onSelected(itemBean,selectedItemView);
                }
            }
        }
    }

    public PayItemView getItemByTag(int payType) {
        for (PayItemView view : views) {
            if ((int) view.getTag() == payType) {
                return view;
            }
        }
        return null;
    }

    private ItemBean getItemBeanByTag(int payType){
        for(ItemBean itemBean:itemBeans){
            if(itemBean.getPayType()==payType){
                return itemBean;
            }
        }
        return null;
    }

    public interface OnSelectedItemListener {
        void onSelected(ItemBean itemBean, PayItemView selectedItemView);
    }

    public void setOnSelectedItemListener(OnSelectedItemListener onSelectedItemListener) {
        this.onSelectedItemListener = onSelectedItemListener;
    }
}
