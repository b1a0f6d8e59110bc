/*
 * Shows a user's garage rental orders in a RecyclerView: one card per order, or a single
 * placeholder row when the list is null or empty. onBindViewHolder fills each card from a
 * RentBean.DataBean. It wires the card's buttons to close and delete requests through OrderReqImp,
 * to the payment, appeal and navigation screens, or to an appeal-status dialog built from a server
 * response. Row state is kept as index lists: `expands` holds opened rows, `selected` holds rows
 * checked in edit mode, and `posMap` maps order numbers to indexes. After each removal, `posMap`
 * is rebuilt and those lists are shifted so they keep pointing at the same orders.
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
import com.dalreno.wubo.R;
import com.dalreno.wubo.activity.Appeal;
import com.dalreno.wubo.activity.GarageRent;
import com.dalreno.wubo.activity.Navigation;
import com.dalreno.wubo.bean.AppealBean;
import com.dalreno.wubo.bean.BaseOrderBean;
import com.dalreno.wubo.bean.RentBean;
import com.dalreno.wubo.common.HttpManager;
import com.dalreno.wubo.request.OrderReqImp;
import com.dalreno.wubo.util.MetricUtil;
import com.dalreno.wubo.util.TimeUtil;
import com.dalreno.wubo.util.Utils;
import com.dalreno.wubo.view.ExpandableLayout;
import com.dalreno.wubo.view.stepview.VerticalStepView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Uses the raw adapter type, so holders are cast to RentVH when bound; the placeholder row returns
 * before that cast is reached.
 */
public class RentAdapter extends RecyclerView.Adapter {

    /**
     * setData stores the caller's list reference rather than a copy, so later removals and addAll
     * change that same list.
     */
    List<RentBean.DataBean> rentbeans = new ArrayList<>();
    /**
     * Order number (getMy_order) to index in rentbeans, rebuilt by map() after every change and
     * read by replacePos; a duplicated order number keeps its last index.
     */
    HashMap<String,Integer> posMap = new HashMap<>();
    /**
     * When true, every card shows a checkbox bound to `selected`.
     */
    boolean isOpenEdit = false;
    /**
     * Adapter positions checked in edit mode; the checkbox listener keeps it free of duplicates
     * and selectAll fills it with 0 to size-1.
     */
    ArrayList<Integer> selected = new ArrayList<>();
    /**
     * Positions whose ExpandableLayout is open, so a recycled holder is restored by position
     * rather than by whatever state the view last had.
     */
    ArrayList<Integer> expands = new ArrayList<>();
    private boolean isSelectAll = false;
    /**
     * Lets row 0 be opened automatically only on its first bind; after that, a collapse by the
     * user sticks.
     */
    private boolean isFirst = true;
    /**
     * View types returned by getItemViewType: a real order card, or the empty-list message.
     */
    public final static int TYPE_ORDER = 0;
    public final static int TYPE_NO_ORDER = 1;

    /**
     * Counts messages whose `what` is 1; once the count reaches the size of `selected` it
     * refreshes the list and toasts that all deletions succeeded. The count lives in the handler
     * and carries over between rounds.
     */
    Handler handler = new Handler(){
        int count = 0;
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                count++;
                if (count >= selected.size()) {
                    notifyDataSetChanged();
                    Toast.makeText(activity, "全部删除成功", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    Activity activity;
    /**
     * The activity serves as context for inflating, dialogs and toasts, and starts every screen
     * opened from a card.
     */
    public RentAdapter(Activity activity){
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // An empty or null list still reports one item so the placeholder row is drawn.
        if(rentbeans == null || rentbeans.size() == 0){
            return 1;
        }
        return rentbeans.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With no orders, every position is the placeholder, which matches the single item counted
        // above.
        if (rentbeans == null || rentbeans.size() < 1) {
            return TYPE_NO_ORDER;
        }
        return TYPE_ORDER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null for any other view type, but getItemViewType only returns the two handled
        // here.
        RecyclerView.ViewHolder holder=null;
        View view ;
        switch (viewType){
            case TYPE_ORDER:
                // Inflated with no parent, so the card root's layout_ attributes are not applied,
                // unlike the placeholder below, which inflates against `parent` without attaching.
                view = View.inflate(activity, R.layout.item_rent_order,null);
                holder = new RentVH(view);
                break;
            case TYPE_NO_ORDER:
                view = LayoutInflater.from(activity).inflate(R.layout.item_no_counpon, parent, false);
                TextView textView = (TextView) view.findViewById(R.id.tv_no_counpon);
                textView.setText("没有租赁订单");
                holder = new MyNoVH(view);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The placeholder row has nothing to bind, and it is not a RentVH.
        if(rentbeans == null || rentbeans.size() < 1){
            return;
        }

        final RentVH rentVH= (RentVH) holder;
        final RentBean.DataBean dataBean = rentbeans.get(position);

        if(isOpenEdit){
            rentVH.checkbox.setVisibility(View.VISIBLE);
            // The listener is cleared before setChecked so that restoring a recycled checkbox does
            // not fire the previous row's listener and change `selected` for the wrong position.
            rentVH.checkbox.setOnCheckedChangeListener(null);
            rentVH.checkbox.setChecked(selected.contains(position));
            rentVH.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if(b){
                        if(!selected.contains(position)){
                            selected.add(position);
                        }
                    }else{
                        if(selected.contains(position)){
                            // The Integer cast makes this remove by value; remove(int) would drop
                            // the entry at that index instead.
                            selected.remove((Integer)position);
                        }
                    }
                }
            });
        }else{
            rentVH.checkbox.setVisibility(View.GONE);
        }
        //当第一个item
        if(position == 0&&isFirst){
            // Flipping the flag keeps this to a single time; openExpandLayout also records 0 in
            // `expands`, so the recover call just below keeps it open.
            isFirst = !isFirst;
            openExpandLayout(rentVH,position, false);
        }
        // Puts the recycled holder into this position's expand state; collapsed rows go through
        // closeExpandLayout, which also unchecks the plus box.
        recoverExpandLayout(rentVH, position, false);

        // Defaults are reset on every bind because holders are recycled: both buttons start
        // disabled and grey, and each state branch enables only what it needs.
        rentVH.tv_state.setTextColor(0xFFFF5722);
        rentVH.btn.setEnabled(false);
        rentVH.btn.setBackgroundColor(activity.getResources().getColor(R.color.bg_gray));
        rentVH.appeal.setEnabled(false);
        rentVH.appeal.setSelected(false);
        rentVH.appeal.setBackgroundColor(activity.getResources().getColor(R.color.bg_gray));
        rentVH.appeal.setTextColor(activity.getResources().getColor(R.color.white));
        // rent_state 1 reads as rental being confirmed, and both buttons stay disabled even though
        // the second one reads as a payment action.
        if(dataBean.getRent_state()==1){
            rentVH.tv_state.setText("租赁确认中");
            rentVH.btn.setText("租赁确认中");
            rentVH.appeal.setText("去付款");
        }else if(dataBean.getRent_state()==0){
            //未支付
            rentVH.tv_state.setText("未支付");
            // Unpaid order: the first button closes it, and the second leads to payment, both
            // enabled.
            rentVH.btn.setText("关闭订单");
            rentVH.btn.setEnabled(true);
            rentVH.btn.setBackgroundColor(activity.getResources().getColor(R.color.new_blue));
            rentVH.appeal.setEnabled(true);
            rentVH.appeal.setText("去付款");
            rentVH.appeal.setBackgroundColor(activity.getResources().getColor(R.color.new_blue));
            rentVH.appeal.setTextColor(activity.getResources().getColor(R.color.white));
        }else if(dataBean.getRent_state()==3){
            rentVH.tv_state.setText("租赁失败");
            rentVH.btn.setText("租赁失败");
        }else if(dataBean.getRent_state()==2){
            rentVH.tv_state.setText("租赁成功");
            rentVH.tv_state.setTextColor(0xFF66BB6A);
            rentVH.btn.setText("删除该订单记录");

            rentVH.btn.setEnabled(true);
            rentVH.btn.setBackgroundColor(activity.getResources().getColor(R.color.new_blue));

            // Succeeded order: the appeal button switches to a selector drawable and colour list,
            // and setSelected(true) in both branches picks their selected look.
            rentVH.appeal.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.sel_appeal));
            rentVH.appeal.setTextColor(activity.getResources().getColorStateList(R.color.sel_color_appeal));
            rentVH.appeal.setEnabled(true);

            int state = dataBean.getAllege_state();
            // allege_state 0 means no appeal was filed yet, so the label offers to appeal; any
            // other value offers to view the appeal status.
            if(state==0){

                rentVH.appeal.setText("申诉");
                rentVH.appeal.setSelected(true);
            }else {
                rentVH.appeal.setText("申诉状态");
                rentVH.appeal.setSelected(true);
            }
        }

        // Expiry overrides only the status text, after the state branch, so the buttons keep what
        // that branch set.
        if(dataBean.getIs_expire()==1){
            rentVH.tv_state.setText("租赁已到期");
        }

        // Checked last so that cancel_state 2 wins over every earlier branch, disabling the first
        // button even for paid or unpaid orders.
        if(dataBean.getCancel_state()==2){
            rentVH.tv_state.setText("订单异常");
            rentVH.btn.setText("删除");
            rentVH.btn.setEnabled(false);
            rentVH.btn.setBackgroundColor(activity.getResources().getColor(R.color.bg_gray));
        }

        // The action is chosen by pp_state, not rent_state: pp_state 0 without cancel_state 2
        // closes the order, and anything else deletes the record. Both go through a confirm
        // dialog.
        rentVH.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dataBean.getPp_state()==0&&dataBean.getCancel_state()!=2){
                    showDialog("确认关闭订单？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // `position` is the one captured at bind time; removals shift the
                            // other rows and call notifyDataSetChanged, so every row is rebound
                            // with its new index.
                            cancelOrder(position);
                        }
                    });

                }else{
                    showDialog("确认删除订单记录？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteOrder(position);
                        }
                    });

                }
            }
        });
        rentVH.appeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //去付款 详情界面去付款
                if(dataBean.getPp_state()==0){
                    Intent intent = new Intent(activity, GarageRent.class);
                    // Positional array: pi_id, area_code, my_order, month_num, car_code, upc_id,
                    // with numbers turned into strings by concatenation.
                    String[] orderInfo={dataBean.getPi_id()+"",dataBean.getArea_code(),dataBean.getMy_order(),dataBean.getMonth_num()+"",dataBean.getCar_code(),dataBean.getUpc_id()+""};
                    intent.putExtra("DataBean",orderInfo);
                    activity.startActivity(intent);
                }
                else{
                    //申诉
                    int ise= dataBean.getIs_expect_outtime();
                    int state = dataBean.getAllege_state();
                    Log.e("kestrel","ise: "+ise+" 状态："+state);

                    // Without an appeal, the Appeal screen gets the order itself; with one, the
                    // status is fetched and shown in a dialog.
                    if(state==0){
                        Intent intent = new Intent(activity, Appeal.class);
                        BaseOrderBean bean = rentbeans.get(position);
                        intent.putExtra("data", bean);
                        activity.startActivity(intent);
                    }else {
                        getShensuInfo(dataBean.getMy_order(),1);
                    }

                }
            }
        });

        rentVH.order_num.setText("订单号："+dataBean.getMy_order());
        rentVH.tv_plate.setText("车牌："+dataBean.getCar_code());
        rentVH.month_info.setText("提示："+dataBean.getMonth_info());

        // The start date is formatted once as yyyy-MM-dd and reused for the short summary line
        // below.
        String start_date = TimeUtil.getDateTimeFromMillisecond(dataBean.getStart_time(),"yyyy-MM-dd");
        rentVH.start_time.setText("生效时间："+start_date);
        String end_date = TimeUtil.getDateTimeFromMillisecond(dataBean.getEnd_time(),"yyyy-MM-dd");
        rentVH.end_time.setText("到期时间："+end_date);
        rentVH.month_num.setText("租赁月数："+dataBean.getMonth_num());
        // Money is divided by 100 as a float, so 12345 shows as 123.45元 and 5000 as 50.0元.
        rentVH.count.setText("总计："+dataBean.getMoney()/100.0f+"元");
        rentVH.tv_little_adress.setText("车库位置："+dataBean.getAddress_name());
        rentVH.tv_little_time.setText("生效时间："+start_date);
        rentVH.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tapping the header toggles with animation; only the first auto-open is done
                // without it.
                switchToggle(rentVH,position);
            }
        });
        rentVH.lv_navi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(activity, Navigation.class);
                // NaviLatLng is built latitude first, then longitude.
                intent.putExtra("value", new NaviLatLng(dataBean.getLat(), dataBean.getLng()));
                activity.startActivity(intent);

            }
        });

    }
    /**
     * 获取申诉理由，用来展示
     */
    private void getShensuInfo(String order_id, int is_rent) {
        // The parsed "data" object feeds an AppealBean for the status dialog. Any exception while
        // parsing or building the dialog is only logged, so no dialog appears, and no failure
        // listener is passed.
        OrderReqImp.getInstance().reqReadUserMoneyBack(order_id, "2", new HttpManager.OnSuccessListener() {
            @Override
            public void onSuccess(String response) {

                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject  appealData= json.optJSONObject("data");
                    AppealBean bean = new AppealBean();
                    bean.inflateMe(appealData);
                    Log.e("kestrel", bean.toString());
                    createAppealPop(bean);

                } catch (Exception e) {
                    Log.e("kestrel", e.toString());

                }
            }
        },null,null);
    }
    private void switchToggle(RentVH holder,int position){
        // The tap handler's entry point, which always animates.
        switchToggle(holder,position, true);

    }

    /**
     * 切换item的展开或收起状态，isAnimate控制是否使用动画
     */
    private void switchToggle(RentVH holder,int position, boolean isAnimate) {

        // Open or closed is decided from `expands`, not from the layout's own state, so the two
        // must stay in step.
        if(!expands.contains(position)){
            openExpandLayout(holder,position,isAnimate);
        }else{
            closeExpandLayout(holder,position,isAnimate);
        }
    }
    private void closeExpandLayout(RentVH holder,int position,boolean isAnimate) {
        // Collapses the view, drops the position from the bookkeeping and unchecks the plus box
        // that mirrors the state.
        holder.container.collapse(isAnimate);
        if(expands.contains(position)){
            expands.remove((Integer)position);
        }
        holder.iv_plus.setChecked(false);
    }
    private void openExpandLayout(RentVH holder,int position, boolean isAnimate) {
        // Expands the view, records the position once and checks the plus box.
        holder.container.expand(isAnimate);
        if(!expands.contains(position)){
            expands.add(position);
        }
        holder.iv_plus.setChecked(true);
    }

    private void recoverExpandLayout(RentVH holder,int position, boolean isAnimate) {
        if(expands.contains(position)){
            // The position is already recorded, so only the view needs opening.
            holder.container.expand(isAnimate);
        }else{
            closeExpandLayout(holder,position,isAnimate);
        }
    }



    public void setData(List<RentBean.DataBean>rentbeans){
        // posMap is rebuilt within this same call, so replacePos sees the new indexes as soon as
        // setData returns.
        this.rentbeans = rentbeans;
        notifyDataSetChanged();
        map(this.rentbeans);
    }


    public void addData(List<RentBean.DataBean>rentbeans){
        // Additions are dropped when no list is held, for example after setData(null).
        if(this.rentbeans!=null){
            this.rentbeans.addAll(rentbeans);
            notifyDataSetChanged();
            map(this.rentbeans);
        }
    }

    private void deleteOrder(final int  i) {

        // Sends "1" with the order number, pi_id as a string and the area code; a failure shows
        // the server's message.
        OrderReqImp.getInstance().reqDeleteOrder("1", rentbeans.get(i).getMy_order(),
                rentbeans.get(i).getPi_id()+"", rentbeans.get(i).getArea_code(),
                new HttpManager.OnSuccessListener() {
                    @Override
                    public void onSuccess(String response) {
                        // After removal, every index after `i` shifts down. `posMap` is rebuilt,
                        // the row's own expand and selected entries are dropped and later expanded
                        // and selected positions are moved down by one.
                        rentbeans.remove(i);
                        map(rentbeans);
                        if(expands.contains(i)){
                            expands.remove((Integer)i);
                        }
                        refreshExpand(i);
                        refreshSelected(i);
                        notifyDataSetChanged();
                        Utils.toast(activity,"删除订单成功");
                    }
                }, new HttpManager.OnFailListener() {
                    @Override
                    public void onFail(String errormsg) {
                        // The list is left unchanged on failure.
                        Utils.toast(activity,errormsg);
                    }
                }, null);
    }


    private void cancelOrder(final int i) {
        // Same request shape as deleteOrder, but with no failure listener, so a failed close shows
        // nothing.
        OrderReqImp.getInstance().reqCancelOrder("1", rentbeans.get(i).getMy_order(),
                rentbeans.get(i).getPi_id()+"", rentbeans.get(i).getArea_code(),
                new HttpManager.OnSuccessListener() {
                    @Override
                    public void onSuccess(String response) {
                        // Closing an order also removes it from the list, rebuilds `posMap` and
                        // shifts the expanded and selected positions as a delete does.
                        rentbeans.remove(i);
                        map(rentbeans);
                        if(expands.contains(i)){
                            expands.remove((Integer)i);
                        }
                        refreshExpand(i);
                        refreshSelected(i);
                        notifyDataSetChanged();
                        Toast.makeText(activity, "关闭订单成功", Toast.LENGTH_SHORT).show();
                    }
                }, null, null);
    }

    //---------------------edit----

    public void preEdit(){
        // Only turns on the checkboxes; `selected` keeps any earlier entries.
        isOpenEdit = true;
        notifyDataSetChanged();
    }
    public void cancelEditAll(){
        isOpenEdit = false;
        // Leaving edit mode drops every selection so no stale positions survive to the next edit
        // round.
        selected.clear();
        notifyDataSetChanged();
    }

    public void deleteSelected() {

        // An empty selection only gets a toast; no request is sent.
        if(selected== null||selected.size()<1){
            Utils.toast(activity,"没选中任何订单！");
        }else{
            // One delete request goes out per selected position, and the callbacks may return in
            // any order.
            for (final Integer position : selected) {
                // The bean is captured before any request returns, so each callback can find its
                // own row no matter how earlier removals moved the others.
                final RentBean.DataBean dataBean = rentbeans.get(position);
                OrderReqImp.getInstance().reqDeleteOrder("1", dataBean.getMy_order(),
                        dataBean.getPi_id()+"", dataBean.getArea_code(),
                        new HttpManager.OnSuccessListener() {
                            @Override
                            public void onSuccess(String response) {
                                // Removes by object rather than index, since earlier successful
                                // deletes may already have shifted the indexes; `expands` holds
                                // the row's current index `i`.
                                int i = rentbeans.indexOf(dataBean);
                                rentbeans.remove(dataBean);
                                map(rentbeans);

                                if (selected.contains(position)) {
                                    // `position` is an `Integer` here, so this call removes by
                                    // value, not by index.
                                    selected.remove(position);
                                }
                                if(expands.contains(i)){
                                    expands.remove((Integer)i);
                                }
                                refreshExpand(i);
                                notifyDataSetChanged();
                            }
                        }, null, null);
            }
        }

    }
    /**
     * Moves down every expanded position above the deleted one. For example, deleting 2 turns [1,
     * 3, 5] into [1, 2, 4]. The deleted position's own entry must be removed first, because equal
     * entries are left as they are.
     */
    public void refreshExpand(int deletePosition){
        for(int i = 0;i<expands.size();i++ ){
            int expandPosition = expands.get(i);
            if(expandPosition>deletePosition){
                expands.set(i,expandPosition-1);
            }
        }
    }
    /**
     * Drops a deleted row from `selected` and shifts the positions above it down by one, as
     * refreshExpand does for `expands`.
     */
    private void refreshSelected(int deletePosition){
        // Removes by value through the Integer cast, then shifts the rest. For example, deleting 2
        // turns [0, 2, 4] into [0, 4], then into [0, 3].
        selected.remove((Integer)deletePosition);
        for(int k = 0;k<selected.size();k++){
            if(selected.get(k)>deletePosition){
                selected.set(k,selected.get(k)-1);
            }
        }
    }
    public void selectAll(boolean select) {
        // isSelectAll only records the last choice; `selected` is rebuilt from scratch either way.
        isSelectAll = select;
        if (isSelectAll) {
            //将所有的条目选中
            selected.clear();
            // Fills every current index, 0 to size-1, so a later deleteSelected covers the whole
            // list.
            for (int i = 0; i < rentbeans.size(); i++) {
                selected.add(i);
            }
        } else {
            //取消掉所有条目
            selected.clear();
        }
        notifyDataSetChanged();
    }


    /**
     * The cancel button has no listener and just closes; the confirm button runs the given action.
     */
    private void showDialog(String notice,DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        AlertDialog alertDialog = builder.setMessage(notice).
                setNegativeButton("取消", null).
                setPositiveButton("确认",onClickListener).
                create();
        alertDialog.show();
    }
    private void createAppealPop(AppealBean bean) {
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_appeal, null);

        VerticalStepView stepView = (VerticalStepView) view.findViewById(R.id.stepview);

        // Step 2 is the default for any check_state not listed.
        int step = 2;
        String content = bean.getCheck_content();


        // Completing position is 3 minus step: check_state 0 gives 2, check_state 1 or 2 gives 3,
        // and any other value gives 1.
        switch (bean.getCheck_state()) {
            case 0:
                step = 1;
                break;
            case 1:
                step = 0;
                break;
            case 2:
                step = 0;
                // Approval replaces the server's check_content with a message naming the order id.
                content = "您申诉的订单号[" + bean.getOrder_id() + "]已成功通过审核。";
                if (bean.getUm_state() == 1) {
                }

                break;
        }
        // Three fixed stages: appeal submitted and awaiting confirmation, appeal being handled,
        // then the result text.
        List<String> steps = new ArrayList<>();
        steps.add("申诉提交定案，等待系统确认");
        steps.add("申诉受理中，请耐心等待");
        steps.add(content);


        stepView.setStepsViewIndicatorComplectingPosition(steps.size() - step)//设置完成的步数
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


        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The step view gets 20dp of top and bottom padding, converted to pixels by MetricUtil.
        builder.setView(view, 0, MetricUtil.dip2px(activity, 20.0f), 0, MetricUtil.dip2px(activity, 20.0f));
        // The close button's listener does nothing; the dialog closes itself when the button is
        // pressed.
        builder.setTitle("申诉状态").setPositiveButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create().show();
    }

    private void map(List<RentBean.DataBean>rentbeans ){
        // Cleared first, so orders that were removed leave no stale indexes.
        posMap.clear();
        int size = rentbeans.size();
        for(int i = 0;i<size;i++){
            posMap.put(rentbeans.get(i).getMy_order(),i);
        }
    }

    /**
     * Swaps in a fresh copy of an order at the index posMap holds for its order number. The number
     * must be present, since the Integer lookup is unboxed to int. The size and order numbers stay
     * the same, so posMap stays valid.
     */
    public void replacePos(RentBean.DataBean rentBean){
        Log.e("rentBean======>","replacePos");
        if(rentBean!=null){
            int position = posMap.get(rentBean.getMy_order() );
            rentbeans.remove(position);
            rentbeans.add(position,rentBean);
            notifyDataSetChanged();
        }
    }


    /**
     * Caches the card's views; btn and appeal are TextViews used as buttons, and iv_plus mirrors
     * the row's expand state.
     */
    public class RentVH extends RecyclerView.ViewHolder{
        TextView order_num,tv_plate,month_info,start_time,end_time,month_num,count,btn,appeal;
        TextView tv_little_adress,tv_little_time;
        ExpandableLayout container;
        CheckBox iv_plus,checkbox;
        RelativeLayout rl_item;
        TextView tv_state;
        LinearLayout lv_navi;
        public RentVH(View itemView) {
            super(itemView);
            order_num = (TextView) itemView.findViewById(R.id.order_num);
            tv_plate = (TextView) itemView.findViewById(R.id.tv_plate);
            month_info = (TextView) itemView.findViewById(R.id.month_info);
            start_time = (TextView) itemView.findViewById(R.id.start_time);
            end_time = (TextView) itemView.findViewById(R.id.end_time);
            month_num = (TextView) itemView.findViewById(R.id.month_num);
            count = (TextView) itemView.findViewById(R.id.count);
            btn = (TextView) itemView.findViewById(R.id.btn);
            appeal = (TextView)itemView.findViewById(R.id.appeal);
            container = (ExpandableLayout) itemView.findViewById(R.id.container);
            rl_item = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            tv_little_adress = (TextView) itemView.findViewById(R.id.tv_little_adress);
            tv_little_time = (TextView) itemView.findViewById(R.id.tv_little_time);
            iv_plus = (CheckBox) itemView.findViewById(R.id.plus);
            checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
            tv_state = (TextView) itemView.findViewById(R.id.tv_state);
            lv_navi=(LinearLayout)itemView.findViewById(R.id.lv_navi);
        }
    }
    /**
     * Holds the empty-list message row, which needs no binding.
     */
    public class MyNoVH extends RecyclerView.ViewHolder{
        public MyNoVH(View itemView) {
            super(itemView);
        }
    }
}
