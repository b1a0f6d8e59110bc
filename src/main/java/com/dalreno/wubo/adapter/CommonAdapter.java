/*
 * Shows parking orders in a RecyclerView, one expandable card per order, or a single placeholder
 * row when there are none. On each bind, judgeState turns an order's type, payment, reservation
 * and arrears fields into a numeric state on the holder. modifyStyle then uses that state to set
 * texts, colours and what the action button does: pay, delete or cancel. Row indexes live in three
 * places that must move together with orderbeans: expands (open cards), selected (edit-mode ticks)
 * and posMap (order number to index). Requests go through OrderReqImp, and the delete callbacks
 * shift these indexes, rebuild posMap and refresh the list.
 */
package com.dalreno.wubo.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.navi.model.NaviLatLng;
import com.google.gson.Gson;
import com.dalreno.wubo.R;
import com.dalreno.wubo.activity.Appeal;
import com.dalreno.wubo.activity.CommonPay;
import com.dalreno.wubo.activity.Navigation;
import com.dalreno.wubo.activity.OrderManage;
import com.dalreno.wubo.bean.AppealBean;
import com.dalreno.wubo.bean.BaseOrderBean;
import com.dalreno.wubo.bean.OrderBean;
import com.dalreno.wubo.common.HttpManager;
import com.dalreno.wubo.request.CheckOrderMsg;
import com.dalreno.wubo.request.OrderReqImp;
import com.dalreno.wubo.service.LoopCheckPayResultService;
import com.dalreno.wubo.util.MetricUtil;
import com.dalreno.wubo.util.TimeUtil;
import com.dalreno.wubo.util.Utils;
import com.dalreno.wubo.view.ExpandableLayout;
import com.dalreno.wubo.view.stepview.VerticalStepView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the hosting Activity and uses it for inflation, dialogs, toasts and starting activities
 * and a service; cancelOrder casts it to OrderManage, so the host must be that activity for
 * cancelling to reach its dialog.
 */
public class CommonAdapter extends RecyclerView.Adapter {
    /**
     * TYPE_NO_ORDER is used only when the list is null or empty, for the single placeholder row.
     */
    public static final int TYPE_ORDER = 0;
    public static final int TYPE_NO_ORDER = 1;
    /**
     * Starts empty so getItemCount can report the placeholder before data arrives; setData stores
     * the caller's list itself, and deletes and addData then change it in place.
     */
    List<OrderBean.DataBean> orderbeans = new ArrayList<>();

    /**
     * Maps each order number to its current index in orderbeans; map rebuilds it after every list
     * change so replacePos can find a row by order number.
     */
    HashMap<String,Integer> posMap = new HashMap<>();
    Activity activity;
    /**
     * While true, bound rows show a checkbox for deletable orders and ticking it updates selected.
     */
    boolean isOpenEdit = false;
    /**
     * Indexes of rows ticked in edit mode; removals use remove((Integer) x) so the matching value
     * is dropped, not the element at slot x.
     */
    ArrayList<Integer> selected = new ArrayList<>();
    /**
     * Indexes of cards currently open; each index appears at most once because every add checks
     * contains first.
     */
    ArrayList<Integer> expands = new ArrayList<>();
    private boolean isSelectAll = false;
    /**
     * Lets the first bind of row 0 open its card once; it is flipped to false at that point.
     */
    boolean isFirst = true;
    public ArrayList<Integer> selectPosition = new ArrayList<>();
    /**
     * Counts messages whose what is 1 or 2 and refreshes the list once the count reaches the
     * number of selected rows; a what of 1 also shows a success toast.
     */
    Handler handler = new Handler() {
        int count = 0;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                count++;
                if (count >= selected.size()) {
                    notifyDataSetChanged();
                    Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
                }
            } else if (msg.what == 2) {
                count++;
                if (count >= selected.size()) {
                    notifyDataSetChanged();
                }
            }
        }
    };
    public CommonAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // With no orders the list still reports one item, the placeholder; e.g. an empty list
        // gives 1, five orders give 5.
        return orderbeans != null && orderbeans.size() >= 1 ? orderbeans.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, chosen by whether any order exists, so the
        // placeholder type only appears as the lone item.
        return orderbeans != null && orderbeans.size() >= 1 ? TYPE_ORDER : TYPE_NO_ORDER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case TYPE_ORDER:
                view = View.inflate(activity,R.layout.item_commod_order,null);
                holder = new CommonVH(view);
                break;
            case TYPE_NO_ORDER:
                // The placeholder layout is inflated against the parent without attaching, and its
                // text view gets the no-orders message here.
                view = LayoutInflater.from(activity).inflate(R.layout.item_no_counpon,parent,false);
                TextView msg = (TextView) view.findViewById(R.id.tv_no_counpon);
                msg.setText("没有临停和预约订单");
                holder = new CommonAdapter.MyNoVH(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Placeholder rows need no binding; only order rows are cast to CommonVH.
        if (orderbeans != null && orderbeans.size() >= 1) {
            final CommonVH commonVH = (CommonVH) holder;
            final OrderBean.DataBean dataBean = orderbeans.get(position);
            if (isOpenEdit) {
                    commonVH.checkbox.setVisibility(View.VISIBLE);
                    // Clearing the listener first stops setChecked on a recycled holder from
                    // firing the previous listener, which would add or remove the old row's index
                    // in selected.
                    commonVH.checkbox.setOnCheckedChangeListener(null);
                    commonVH.checkbox.setChecked(selected.contains(position));
                    commonVH.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            // Ticking adds this position once; unticking removes it by value.
                            if (b) {
                                if (!selected.contains(position)) {
                                    selected.add(position);
                                }

                            } else {
                                if (selected.contains(position)) {
                                    selected.remove((Integer) position);
                                }
                            }
                        }
                    });
            } else {
                commonVH.checkbox.setVisibility(View.GONE);
            }
            //首次绑定时展开第一项
            if (position == 0 && isFirst) {
                isFirst =!isFirst;
                openExpandLayout(commonVH,position,false);
            }
            // A recycled holder still shows the previous row's open or closed state, so it is
            // reset to match this position's entry in expands.
            recoverExpandLayout(commonVH,position,false);
            // modifyStyle also runs judgeState, which writes commonVH.state; isDeletable below
            // reads that state, so this call must come before the edit-mode check.
            modifyStyle(commonVH, dataBean, position);
            // Tapping the card header toggles it with animation.
            commonVH.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switchToggle(commonVH,position);
                }
            });
            if (isOpenEdit) {
                    // The checkbox shows only for states the button treats as deletable.
                    if (isDeletable(commonVH, dataBean)) {
                        commonVH.checkbox.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE rather than GONE keeps the space the checkbox takes.
                        commonVH.checkbox.setVisibility(View.INVISIBLE);
                    }

            }

        }
    }

    /**
     * Overload used by taps; it always animates.
     */
    private void switchToggle(CommonVH holder,int position) {
        switchToggle(holder,position,true);
    }

    /**
     * 点击该区域，进行触发
     * @param holder
     * @param position
     * @param isAnimate
     */
    private void switchToggle(CommonVH holder,int position,boolean isAnimate) {
        // Open or closed is read from expands rather than from the view, so it stays correct when
        // holders are recycled.
        if (!expands.contains(position)) {
            openExpandLayout(holder,position,isAnimate);
        } else {
            closeExpandLayout(holder,position,isAnimate);
        }
    }

    /**
     * Collapses the card, drops the position from expands and unchecks the plus indicator; the
     * three change together so the view and expands agree.
     */
    private void closeExpandLayout(CommonVH holder, int position, boolean isAnimate) {
        holder.container.collapse(isAnimate);
        if (expands.contains(position)) {
            expands.remove((Integer)position);
        }
        holder.iv_plus.setChecked(false);
    }

    /**
     * Expands the card, records the position in expands once and checks the plus indicator.
     */
    private void openExpandLayout(CommonVH holder, int position, boolean isAnimate) {
        holder.container.expand(isAnimate);
        if (!expands.contains(position)) {
            expands.add(position);
        }
        holder.iv_plus.setChecked(true);
    }

    /**
     * Called on bind without animation: open rows re-expand, the rest go through
     * closeExpandLayout, which also clears the indicator and any stale entry.
     */
    private void recoverExpandLayout(CommonVH holder, int position, boolean isAnimate) {
        if (expands.contains(position)) {
            holder.container.expand(isAnimate);
        } else {
            closeExpandLayout(holder, position, isAnimate);
        }
    }
    /**
     * 改变原始数据，刷新Adapter
     *
     * @param orderbeans
     */
    public void setData(List<OrderBean.DataBean> orderbeans) {
        // The list is stored, not copied, so later deletes change the caller's list too; posMap is
        // rebuilt right after the refresh is requested.
        this.orderbeans = orderbeans;
        notifyDataSetChanged();
        map(this.orderbeans);
    }

    public void addData(List<OrderBean.DataBean> orderbeans) {
        // When orderbeans is null nothing is appended and nothing refreshes; otherwise posMap is
        // rebuilt to cover the new rows.
        if (this.orderbeans != null) {
            this.orderbeans.addAll(orderbeans);
            notifyDataSetChanged();
            map(this.orderbeans);
        }
    }

    private void cancelOrder(final int i) {
        // Sends a cancel request for row i with "0", the order number, the pi id as text and the
        // area code; the list itself is left unchanged here.
        OrderReqImp.getInstance().reqCancelOrder("0", orderbeans.get(i).getMy_order(), orderbeans.get(i).getPi_id() + "", orderbeans.get(i).getArea_code(), new HttpManager.OnSuccessListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String dataJson = jsonObject.optString("data");
                    // The cancelled order is read back from the response's "data" object; its
                    // order number goes into a CheckOrderMsg of type 0 for the polling service.
                    OrderBean.DataBean dataBean = new Gson().fromJson(dataJson, OrderBean.DataBean.class);
                    CheckOrderMsg checkOrderMsg = new CheckOrderMsg();
                    checkOrderMsg.setType(0);
                    checkOrderMsg.setOrderid(dataBean.getMy_order());
                    if (loopCheckService == null) {
                        // One Intent is created lazily and reused; each cancel overwrites its
                        // CheckOrderMsg extra before startService.
                        loopCheckService = new Intent(activity, LoopCheckPayResultService.class);
                    }
                    loopCheckService.putExtra("CheckOrderMsg", checkOrderMsg);
                    activity.startService(loopCheckService);
                    ((OrderManage)activity).showCheckDialog();
                } catch (JSONException e) {
                    // On a JSON failure only the stack trace is printed; no service starts and no
                    // dialog shows.
                    e.printStackTrace();
                }

            }
        }, null, null);
    }

    /**
     * Intent that starts LoopCheckPayResultService, kept between cancels and public so the host
     * can reach it.
     */
    public Intent loopCheckService;

    private void deleteOrder(final int i) {
        // Deletes the single row i after the user confirms; the row and all indexes change only
        // inside the success callback.
        OrderReqImp.getInstance().reqDeleteOrder("0", orderbeans.get(i).getMy_order(), orderbeans.get(i).getPi_id() + "", orderbeans.get(i).getArea_code(), new HttpManager.OnSuccessListener() {
            @Override
            public void onSuccess(String response) {
                // The steps run in this order: drop the row, forget it as expanded and selected,
                // shift the higher expanded and selected indexes down, then rebuild posMap. Only
                // then is the list refreshed, so the rebound rows read consistent indexes.
                orderbeans.remove(i);
                if (expands.contains(i)) {
                    expands.remove((Integer)i);
                }
                refreshExpand(i);
                selected.remove((Integer)i);
                // Example: selected [1, 4, 6] with i = 4; removing 4 leaves [1, 6], then 6 > 4
                // becomes 5, giving [1, 5].
                for (int k = 0; k < selected.size(); k++) {
                    if (selected.get(k) > i) {
                        selected.set(k, selected.get(k) - 1);
                    }
                }
                map(orderbeans);
                notifyDataSetChanged();
            }
        }, null, null);
    }
    /**
     * 在展开栏中纠正被删除的栏
     * @param deletePosition 删除位置
     */
    public void refreshExpand(int deletePosition) {
        // Only indexes above the deleted one move down by one; e.g. expands [0, 5] after deleting
        // row 3 becomes [0, 4]. Callers drop the deleted index from expands first, since this loop
        // leaves an equal index in place.
        for (int i =0 ;i < expands.size();i++) {
            int expandPosition = expands.get(i);
            if (expandPosition > deletePosition) {
                expands.set(i,expandPosition - 1);
            }
        }
    }

    public void preEdit() {
        // Turns edit mode on; the rebind shows checkboxes, and selected keeps whatever it held
        // before.
        this.isOpenEdit = true;
        notifyDataSetChanged();
    }

    public void cancelEditAll() {
        // Leaves edit mode and forgets every tick before rebinding.
        this.isOpenEdit = false;
        selected.clear();
        notifyDataSetChanged();
    }
    public void deleteSelected() {
        //删除选中操作
        if (selected != null && selected.size() >= 1) {
            for (int position : selected) {
                final OrderBean.DataBean dataBean = orderbeans.get(position);
                final int p = position;
                OrderReqImp.getInstance().reqDeleteOrder("0", dataBean.getMy_order(), dataBean.getPi_id() + "", dataBean.getArea_code(), new HttpManager.OnSuccessListener() {
                    @Override
                    public void onSuccess(String response) {
                        // The row is removed by object, not by index, because earlier successful
                        // deletes in the same batch shift the indexes of the remaining rows; its
                        // current index i is what expands and posMap hold now.
                        int i = orderbeans.indexOf(dataBean);
                        orderbeans.remove(dataBean);
                        // p is the index as it was ticked, dropped from selected by value.
                        if (selected.contains(p)) {
                            selected.remove((Integer)p);
                        }
                        if (expands.contains(i)) {
                            expands.remove((Integer)i);
                        }
                        // As in deleteOrder: i is already gone from expands, higher open indexes
                        // shift down, and posMap is rebuilt before the refresh.
                        refreshExpand(i);
                        map(orderbeans);
                        notifyDataSetChanged();
                    }
                }, null, null);


            }
        } else {
            Utils.toast(activity, "没选中任何订单！");
        }
    }

    public void selectAll(boolean isSelectAll) {
        // Stores the flag; the work below depends only on the argument.
        this.isSelectAll = isSelectAll;
        //全选部分逻辑
        if (isSelectAll) {
            selected.clear();
            // Selecting all stores the index of every row whose checkbox shows (the deletable
            // states, as in onBindViewHolder). Those indexes stay valid only until the list changes.
            CommonVH vh = new CommonVH(View.inflate(activity, R.layout.item_commod_order, null));
            for (int i = 0; i < orderbeans.size(); i++) {
                judgeState(vh, orderbeans.get(i));
                if (isDeletable(vh, orderbeans.get(i))) {
                    selected.add(i);
                }
            }
        } else {
            // Deselecting all just clears the ticks.
            selected.clear();
        }
        // Rebinding reads selected, so each visible checkbox shows the new ticks.
        notifyDataSetChanged();
    }

    /**
     * Holder for the placeholder row; it needs no view lookups.
     */
    public class MyNoVH extends RecyclerView.ViewHolder {

        public MyNoVH(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up every card view once, at creation, so binding only sets values.
     */
    public class CommonVH extends RecyclerView.ViewHolder {
        /**
         * Order state from 0 to 12 written by judgeState; isDeletable and the action button's
         * listener read it, so it must be set on each bind before they run.
         */
        int state;
        TextView tv_piname,  order_type, tv_plate, tv_leave_time, count, count_name,btn, appeal;
        ExpandableLayout container;
        RelativeLayout rl_item;
        TextView tv_little_adress, tv_little_time;
        CheckBox iv_plus, checkbox;
        LinearLayout ll_count;
        TextView tv_state;
        LinearLayout ll_leave_item;
        TextView tv_order_id, tv_garage_type, tv_ctime, tv_arrive_time;
        LinearLayout lv_navi;
        LinearLayout li_coupon;
        TextView coupon_name,total_money,money;

        public CommonVH(View itemView) {
            super(itemView);
            tv_piname= (TextView) itemView.findViewById(R.id.tv_piname);
            order_type = (TextView) itemView.findViewById(R.id.order_type);
            tv_plate = (TextView) itemView.findViewById(R.id.tv_plate);
            tv_leave_time = (TextView) itemView.findViewById(R.id.tv_leave_time);
            count = (TextView) itemView.findViewById(R.id.count);
            count_name = (TextView) itemView.findViewById(R.id.count_name);
            btn = (TextView) itemView.findViewById(R.id.btn);
            appeal = (TextView) itemView.findViewById(R.id.appeal);
            container = (ExpandableLayout) itemView.findViewById(R.id.container);
            rl_item = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            tv_little_adress = (TextView) itemView.findViewById(R.id.tv_little_adress);
            tv_little_time = (TextView) itemView.findViewById(R.id.tv_little_time);
            iv_plus = (CheckBox) itemView.findViewById(R.id.plus);
            checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
            ll_count = (LinearLayout) itemView.findViewById(R.id.ll_count);
            tv_state = (TextView) itemView.findViewById(R.id.tv_state);
            ll_leave_item = (LinearLayout) itemView.findViewById(R.id.ll_leave_item);
            tv_order_id = (TextView) itemView.findViewById(R.id.tv_order_id);
            tv_garage_type = (TextView) itemView.findViewById(R.id.tv_garage_type);
            tv_ctime = (TextView) itemView.findViewById(R.id.tv_ctime);
            tv_arrive_time = (TextView) itemView.findViewById(R.id.tv_arrive_time);
            lv_navi = (LinearLayout) itemView.findViewById(R.id.lv_navi);
            li_coupon = (LinearLayout) itemView.findViewById(R.id.li_coupon);
            coupon_name = (TextView) itemView.findViewById(R.id.coupon_name);
            total_money = (TextView) itemView.findViewById(R.id.total_money);
            money = (TextView) itemView.findViewById(R.id.money);
        }
    }

    /**
     * A finished order may be deleted: states 1, 3, 5, 7, 11 or cancel_state 2. The delete button,
     * the edit-mode checkbox and select-all all follow this rule.
     */
    private boolean isDeletable(CommonVH holder, OrderBean.DataBean info) {
        // Example: an unpaid parking order (state 0) is not deletable unless its cancel_state is
        // 2; a paid one (state 1) is.
        return holder.state == 1 || holder.state == 3 || holder.state == 5 || holder.state == 7 || holder.state == 11 || info.getCancel_state() == 2;
    }

    /**
     * 判断订单状态
     * @param holder
     * @param info
     */
    private void judgeState(CommonVH holder, OrderBean.DataBean info){
        //订单类型 0 临停 1 预约 2 租赁；pp_state 0 未支付 1 已支付
        int order_type = info.getOrder_type();
        int pp_state = info.getPp_state();
        long arrive_time = info.getArrive_time();
        long ctime = info.getCtime();
        int expect_state = info.getExpect_state();
        int park_type = info.getPark_type();//停车场类型 0 道闸停车场 1占道停车场 2立体停车场

        // order_type 0 gives 0 unpaid or 1 paid; 1 gives reservation states 2, 3, 6 to 9 or
        // parking states 4 and 5; 2 gives 10 unpaid or 11 paid. Any other order_type leaves
        // holder.state as it was.
        switch (order_type) {
            case 0:
                //0        临停
                if (pp_state == 0){
                    holder.state = 0;
                }else {
                    holder.state = 1;
                }
                break;
            case 1:
                // Equal arrive_time and ctime take the reservation branch; any difference takes
                // the branch with states 4 and 5.
                if (arrive_time == ctime) {
                    // 预约单
                    if (pp_state == 0) {
                        //未支付，只有道闸停车场区分预约进度
                        if (park_type == 0 && expect_state == 1) {
                            holder.state = 6;
                        } else if (park_type == 0 && expect_state == 3) {
                            holder.state = 7;
                        } else if (park_type == 0 && expect_state == 4) {
                            holder.state = 8;
                        } else if (park_type == 0 && expect_state == 6) {
                            holder.state = 9;
                        } else {
                            holder.state = 2;
                        }
                    } else {
                        holder.state = 3;
                    }
                } else {
                    // 临停单
                    if (pp_state == 0) {
                        holder.state = 4;
                    } else {
                        holder.state = 5;
                    }
                }
                break;
            case 2:
                //租赁单
                if (pp_state == 0) {
                        holder.state =10;
                }else {
                    holder.state =11;
                }
                break;
        }

        //未支付且 is_over 为 3 时为欠费
        if (info.getPp_state() == 0 && info.getIs_over() == 3) {
            holder.state = 12;//欠费
        }

    }


    /**
     * 根据订单状态 修改样式
     * @param info
     * @param position
     */
    private void modifyStyle(final CommonVH holder, final OrderBean.DataBean info, final int position) {
        // State is computed first; the lines after reset each property some state changes, so a
        // recycled holder drops another row's colours, visibility and texts before the state
        // switch sets what differs.
        judgeState(holder,info);
        String arrive_time = TimeUtil.getDateTimeFromMillisecond(info.getArrive_time());
        String leave_time = TimeUtil.getDateTimeFromMillisecond(info.getLeave_time());
        String ctime = TimeUtil.getDateTimeFromMillisecond(info.getCtime());
        // Amounts are in hundredths; e.g. 1250 shows as "12.5元".
        String money = (info.getMoney()) / 100f + "元";
        String order_id = info.getMy_order();
        String address_name = info.getAddress_name();
        String park_type;
        // Any park_type other than 0 or 1 shows as the third kind.
        if (info.getPark_type() == 0) {
            park_type = "道闸停车场";
        } else if (info.getPark_type() == 1) {
            park_type = "占道停车场";
        } else {
            park_type = "立体停车场";
        }
        holder.btn.setBackgroundColor(activity.getResources().getColor(R.color.new_blue));
        holder.btn.setEnabled(true);
        holder.appeal.setSelected(false);
        holder.ll_leave_item.setVisibility(View.GONE);
        holder.tv_leave_time.setVisibility(View.GONE);
        holder.tv_arrive_time.setVisibility(View.VISIBLE);
        holder.count_name.setText("总计：");
        holder.tv_little_adress.setText("地址：" + address_name);
        holder.tv_piname.setText(info.getPi_name());
        holder.tv_little_time.setText(ctime);
        holder.tv_plate.setText("车牌：" + info.getCar_code());
        holder.tv_ctime.setText("创建时间：" + ctime);
        holder.tv_ctime.setVisibility(View.GONE);
        holder.tv_order_id.setText("订单号：" + Utils.formatOrder(order_id));
        holder.tv_garage_type.setText("车场类型：" + park_type);
        holder.tv_state.setTextColor(0xffff5722);
        int state = info.getAllege_state();
        // Unpaid orders show the appeal button unselected; paid orders without an appeal are
        // selected only when money minus discount is nonzero; an existing appeal shows the status
        // label, selected. The click listener below applies the same tests.
        if (info.getPp_state() == 0) {
            holder.appeal.setText("申诉");
            holder.appeal.setSelected(false);
        } else if (state == 0) {
            holder.appeal.setText("申诉");
            if (info.getMoney()-info.getDiscount_money()==0) {
                holder.appeal.setSelected(false);
            }else {
                holder.appeal.setSelected(true);
            }
        } else  {
            holder.appeal.setText("申诉状态");
            holder.appeal.setSelected(true);
        }

        // Paid orders with a discount replace the plain total with the coupon block showing the
        // gross and the net amount.
        if (info.getPp_state() ==1 && info.getDiscount_money() >0){
            holder.ll_count.setVisibility(View.GONE);
            holder.li_coupon.setVisibility(View.VISIBLE);
            String coupon ;
            // Discount type 0 is a cash voucher in hundredths (500 shows "使用5.0元代金券"); any other
            // type prints discount_money unchanged as a discount rate.
            if (info.getDiscount_type()==0) {
                coupon = "使用"+(info.getDiscount_money())/100f+"元代金券";
            }else {
                coupon = "使用"+(info.getDiscount_money())+"折折扣券";
            }
            holder.coupon_name.setText(coupon);
            String state_name= "总计";
            // Labels the gross amount by state group; state 12 and any other value keep "总计".
            int mstate = holder.state;
            if (mstate ==0 || mstate ==1) {
                state_name="临停:";
            }else if (mstate == 2 || mstate ==3|| mstate ==6||mstate ==7||mstate ==8||mstate ==9) {
                state_name = "预约:";
            }else if (mstate==4 || mstate ==5) {
                state_name = "预约临停:";
            }else if (mstate == 10|| mstate ==11) {
                state_name = "租赁临停:";
            }
            holder.total_money.setText(state_name+(info.getMoney())/100f+"元");
            int smoney =  info.getMoney()-info.getDiscount_money();
            // The net amount is clamped at zero; e.g. money 300 with discount 500 gives -200,
            // shown as "实付:0.0元".
            if (smoney <0) {
                smoney =0;
            }
            holder.money.setText("实付:"+smoney/100f+"元");
        }else {
            // Without a payment and discount, the plain total row shows and the coupon text is
            // emptied.
            holder.coupon_name.setText("");
            holder.ll_count.setVisibility(View.VISIBLE);
            holder.li_coupon.setVisibility(View.GONE);
        }
        // Each case sets the texts for one state: 0, 4 and 10 offer payment, disabled for
        // park_type 1; 6, 8 and 9 show a disabled button; the finished states offer deletion; 12
        // offers paying the arrears.
        switch (holder.state) {
            case 0:
                holder.order_type.setText("订单类型：临停订单");
                holder.tv_state.setText("已到达");
                holder.tv_arrive_time.setText("入库时间：" + arrive_time);
                holder.btn.setText("缴费出库");
                if (info.getPark_type() == 1) {
                    holder.btn.setEnabled(false);
                    holder.btn.setBackgroundColor(activity.getResources().getColor(R.color.bg_gray));
                }
                break;
            case 1:
                holder.order_type.setText("订单类型：临停订单");
                holder.tv_state.setText("已完成");
                holder.tv_state.setTextColor(0xff66bb6a);
                holder.tv_arrive_time.setText("入库时间：" + arrive_time);
                holder.tv_leave_time.setText("出库时间：" + leave_time);
                holder.count.setText(money);
                holder.btn.setText("删除订单");
                holder.ll_leave_item.setVisibility(View.VISIBLE);
                holder.tv_leave_time.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.tv_ctime.setText("预约时间：" + ctime);
                holder.tv_ctime.setVisibility(View.VISIBLE);
                holder.order_type.setText("订单类型：预约订单");
                holder.tv_state.setText("预约成功");
                holder.btn.setText("取消订单");
                holder.tv_arrive_time.setVisibility(View.GONE);
                break;
            case 3:
                holder.tv_ctime.setText("预约时间：" + ctime);
                holder.tv_ctime.setVisibility(View.VISIBLE);
                holder.order_type.setText("订单类型：预约订单");
                holder.tv_state.setText("超时已扣费");
                holder.tv_state.setTextColor(0xff66bb6a);
                holder.count.setText(money);
                holder.count_name.setText("预约费总计：");
                holder.btn.setText("删除订单");
                holder.ll_leave_item.setVisibility(View.VISIBLE);
                holder.tv_arrive_time.setVisibility(View.GONE);
                break;
            case 4:
                holder.tv_ctime.setText("预约时间：" + ctime);
                holder.tv_ctime.setVisibility(View.VISIBLE);
                holder.order_type.setText("订单类型：预约临停订单");
                holder.tv_state.setText("已到达停车场");
                holder.tv_arrive_time.setText("入库时间：" + arrive_time);
                holder.btn.setText("缴费出库");
                if (info.getPark_type() == 1) {
                    holder.btn.setEnabled(false);
                    holder.btn.setBackgroundColor(activity.getResources().getColor(R.color.bg_gray));
                }
                break;
            case 5:
                holder.tv_ctime.setText("预约时间：" + ctime);
                holder.tv_ctime.setVisibility(View.VISIBLE);
                holder.order_type.setText("订单类型：预约临停订单");
                holder.tv_state.setText("已完成");
                holder.tv_state.setTextColor(0xff66bb6a);
                holder.tv_arrive_time.setText("入库时间：" + arrive_time);
                holder.tv_leave_time.setText("出库时间：" + leave_time);
                holder.count.setText(money);
                holder.count_name.setText("总计：");
                holder.btn.setText("删除订单");
                holder.ll_leave_item.setVisibility(View.VISIBLE);
                holder.tv_leave_time.setVisibility(View.VISIBLE);
                break;
            case 6:
                holder.order_type.setText("订单类型：预约订单");
                holder.tv_ctime.setText("预约时间：" + ctime);
                holder.tv_ctime.setVisibility(View.VISIBLE);
                holder.tv_state.setText("预约中");
                holder.btn.setText("预约中");
                holder.tv_arrive_time.setVisibility(View.GONE);
                holder.btn.setEnabled(false);
                holder.btn.setBackgroundColor(activity.getResources().getColor(R.color.bg_gray));
                break;
            case 7:
                holder.tv_ctime.setText("预约时间：" + ctime);
                holder.tv_ctime.setVisibility(View.VISIBLE);
                holder.order_type.setText("订单类型：预约订单");
                holder.tv_state.setText("预约失败");
                holder.btn.setText("删除");
                holder.tv_arrive_time.setVisibility(View.GONE);
                break;
            case 8:
                holder.order_type.setText("订单类型：预约订单");
                holder.tv_ctime.setText("预约时间：" + ctime);
                holder.tv_ctime.setVisibility(View.VISIBLE);
                holder.tv_state.setText("取消预约中");
                holder.btn.setText("取消预约中");
                holder.tv_arrive_time.setVisibility(View.GONE);
                holder.btn.setEnabled(false);
                holder.btn.setBackgroundColor(activity.getResources().getColor(R.color.bg_gray));
                break;
            case 9:
                holder.tv_ctime.setText("预约时间：" + ctime);
                holder.tv_ctime.setVisibility(View.VISIBLE);
                holder.order_type.setText("订单类型：预约订单");
                holder.tv_state.setText("取消预约失败");
                holder.btn.setText("取消预约失败");
                holder.tv_arrive_time.setVisibility(View.GONE);
                holder.btn.setEnabled(false);
                holder.btn.setBackgroundColor(activity.getResources().getColor(R.color.bg_gray));
                break;
            case 10:
                holder.order_type.setText("订单类型：临停订单");
                holder.tv_state.setText("已到达");
                holder.tv_arrive_time.setVisibility(View.GONE);
                holder.btn.setText("缴费出库");
                if (info.getPark_type() == 1) {
                    holder.btn.setEnabled(false);
                    holder.btn.setBackgroundColor(activity.getResources().getColor(R.color.bg_gray));
                }
                break;
            case 11:
                holder.order_type.setText("订单类型：租赁临停订单");
                holder.tv_state.setText("已完成");
                holder.tv_state.setTextColor(0xff66bb6a);
                holder.tv_arrive_time.setVisibility(View.VISIBLE);
                holder.tv_leave_time.setText("出库时间：" + leave_time);
                holder.tv_leave_time.setVisibility(View.VISIBLE);
                holder.count.setText(money);
                holder.ll_leave_item.setVisibility(View.VISIBLE);
                holder.tv_arrive_time.setText("入库时间：" + arrive_time);
                holder.btn.setText("删除订单");


                break;
            case 12:
                holder.order_type.setText("订单类型：临停订单");
                holder.tv_state.setText("欠费");
                holder.tv_state.setTextColor(activity.getResources().getColor(R.color.red));
                holder.tv_arrive_time.setText("入库时间：" + arrive_time);
                holder.btn.setText("欠费补缴");
                holder.count.setText(money);
                holder.btn.setEnabled(true);
                holder.count_name.setText("欠费：");
                holder.ll_leave_item.setVisibility(View.VISIBLE);
                holder.tv_leave_time.setVisibility(View.GONE);
                holder.ll_count.setVisibility(View.VISIBLE);
                break;
        }
        //取消状态为 2 时按网络异常处理
        if(info.getCancel_state() == 2){
            holder.tv_state.setText("网络异常");
            holder.btn.setText("删除订单");
            holder.btn.setEnabled(false);
            holder.btn.setBackgroundColor(activity.getResources().getColor(R.color.bg_gray));
        }
        // The click decides by the holder's state at click time: payment states 0, 4, 10 and 12
        // open CommonPay with the order; deletable states ask to confirm deletion; every other
        // state asks to confirm cancellation, e.g. state 2.
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.state==0||holder.state==4||holder.state==10||holder.state==12) {
                    Intent intent = new Intent(activity, CommonPay.class);
                    intent.putExtra("data", info);
                    activity.startActivity(intent);
                } else if (isDeletable(holder, info)) {
                    //已结束的订单可删除
                    showDialog("确认删除？" , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // position is the index captured at bind time; deleteOrder uses it for
                            // both the request and the list removal.
                            deleteOrder(position);
                        }
                    });
                }else {
                    showDialog("确认取消订单？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            cancelOrder(position);
                        }
                    });
                }
            }
        });
        // Ignored for unpaid orders. Without an appeal and with a nonzero net amount it opens
        // Appeal with this row; with an existing appeal it fetches the appeal's progress and shows
        // it in a dialog. A zero net amount without an appeal does nothing.
        holder.appeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int isPay = info.getPp_state();//是否支付
                int allege_state = info.getAllege_state();
                if (isPay != 0) {
                    if (allege_state == 0) {
                        int smoney = (info.getMoney() - info.getDiscount_money());
                        if (smoney != 0) {
                            Intent intent = new Intent(activity, Appeal.class);
                            BaseOrderBean data = orderbeans.get(position);
                            intent.putExtra("data", data);
                            activity.startActivity(intent);
                        }

                    } else {
                        getShensuInfo(info.getMy_order(), info.getOrder_type());
                    }
                }
            }
        });
        holder.lv_navi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, Navigation.class);
                // Navigation receives the order's coordinates as a NaviLatLng.
                intent.putExtra("value", new NaviLatLng(info.getLat(), info.getLng()));
                activity.startActivity(intent);
            }
        });
    }
    private void getShensuInfo(String order_id, int is_rent) {
        // Passes the order type as text in the is_rent argument; the response's "data" object
        // fills an AppealBean, which is then shown as a step dialog. Any exception while parsing
        // or showing is logged and no dialog appears.
        OrderReqImp.getInstance().reqReadUserMoneyBack(order_id, is_rent + "", new HttpManager.OnSuccessListener() {
            @Override
            public void onSuccess(String response) {
                JSONObject appealData = null;
                try {
                    appealData = new JSONObject(response).optJSONObject("data");
                    AppealBean bean = new AppealBean();
                    bean.inflateMe(appealData);
                    Log.e("ramon", bean.toString());
                    createAppealPop(bean);

                } catch (Exception e) {
                    Log.e("ramon",e.toString());
                }

            }
        }, null, null);
    }

    private void createAppealPop(AppealBean bean) {
        View contentView = LayoutInflater.from(activity)
                .inflate(R.layout.pop_appeal, null);
        VerticalStepView stepView = (VerticalStepView) contentView.findViewById(R.id.stepview);
        // The completed position is steps.size() minus step, with three steps: check_state 0 gives
        // 2, 1 and 2 give 3, and any other value keeps step 2 and gives 1.
        int step = 2;
        String content = bean.getCheck_content();
        switch (bean.getCheck_state()) {
            case 0:
                step = 1;
                break;
            case 1:
                step = 0;
                break;
            case 2:
                step = 0;
                // An approved appeal replaces the third step's text with a fixed approval message
                // naming the order number.
                content = "您申诉的订单号["+bean.getOrder_id()+"]已成功通过审核。";
                if (bean.getUm_state() ==1) {
                }
                break;
        }
        // Three fixed steps; the third shows content, either the review text from the bean or the
        // approval message.
        List<String> steps = new ArrayList<String>();
        //申诉提交 0
        // 申诉受理中，请耐心等待 1
        steps.add("申诉提交定案，等待系统确认");
        steps.add("申诉受理中，请耐心等待");
        steps.add(content);
        stepView
                .setStepsViewIndicatorComplectingPosition(steps.size() - step)
                .reverseDraw(false)
                .setStepViewTexts(steps)//总步骤
                .setLinePaddingProportion(0.85f)
                .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(activity, R.color.uncompleted_color))//设置StepsViewIndicator完成线的颜色
                .setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(activity, R.color.uncompleted_color))//设置StepsViewIndicator未完成线的颜色
                .setStepViewComplectedTextColor(ContextCompat.getColor(activity, R.color.completed_text_color))//设置StepsView text完成线的颜色
                .setStepViewUnComplectedTextColor(ContextCompat.getColor(activity, R.color.disable))//设置StepsView text未完成线的颜色
                .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(activity, R.drawable.attention))//设置StepsViewIndicator CompleteIcon
                .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(activity, R.drawable.default_icon))//设置StepsViewIndicator DefaultIcon
                .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(activity, R.drawable.complted));//设置StepsViewIndicator AttentionIcon

        AlertDialog.Builder b = new AlertDialog.Builder(activity);
        // The dialog's padding is converted from dp to pixels; its "关闭" button only dismisses.
        b.setView(contentView, 0, MetricUtil.dip2px(activity, 20), 0, MetricUtil.dip2px(activity, 1));
        b.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        }).create().show();
    }

    private void showDialog(String notice, DialogInterface.OnClickListener onClickListener){
        // The negative button has a null listener and only dismisses; the positive button runs the
        // supplied action.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        AlertDialog dialog = builder.setMessage(notice)
                .setNegativeButton("取消", null)
                .setPositiveButton("确认", onClickListener)
                .create();
        dialog.show();

    }

    /**
     * 遍历集合
     * @param orderbeans 实时更新HashMap，记录每个订单号对应的索引
     */
    private void map(List<OrderBean.DataBean> orderbeans) {
        // Rebuilt from scratch; duplicate order numbers keep the last index, e.g. orders A, B, A
        // map A to 2 and B to 1.
        posMap.clear();
        int size = orderbeans.size();
        for (int i =0;i < size;i++) {
            posMap.put(orderbeans.get(i).getMy_order(),i);
        }
    }

    /**
     * 只替换一个位置的元素并刷新列表
     * @param dataBean 依据订单号，取到对应的集合的位置
     */
    public void replacePos(OrderBean.DataBean dataBean) {
        if (dataBean != null) {
            // The row with the same order number is replaced at the same index, so the list order
            // and posMap stay as they are. The order number must have been recorded by the last
            // map call, because unboxing a missing entry throws.
            int position = posMap.get(dataBean.getMy_order());
            orderbeans.remove(position);
            orderbeans.add(position,dataBean);
            notifyDataSetChanged();
        }
    }
}
