/*
 * Backs a RecyclerView of money records, each drawn as a row with an ExpandableLayout detail
 * section. When the list is null or empty it shows one placeholder row with an empty-state
 * message. The expands list records which positions are open. Clicks change it through
 * switchToggle, and every bind reads it back through recoverExpandLayout, so rows that are
 * recycled show the right open state. isRecharge is fixed at construction and switches the labels
 * between income and expense wording. setData supplies the list, and addData appends to that same
 * list, so addData expects setData to have run first.
 */
package com.dalreno.wubo.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalreno.wubo.R;
import com.dalreno.wubo.bean.RechargeBean;
import com.dalreno.wubo.util.TimeUtil;
import com.dalreno.wubo.util.Utils;
import com.dalreno.wubo.view.ExpandableLayout;

import java.util.ArrayList;
import java.util.List;

public class RechargeAdapter extends RecyclerView.Adapter {
    /**
     * View-type codes returned by getItemViewType: TYPE_DETAIL for real records, and
     * TYPE_NO_DETAIL for the single placeholder shown when there is no data.
     */
    public  static final int TYPE_DETAIL=0;
    public  static final int TYPE_NO_DETAIL=1;
    /**
     * When true, the type label uses income wording, order_type is hidden and tv_little_type shows
     * the creation time instead of the order type.
     */
    boolean  isRecharge=false;

    /**
     * Null until setData runs. Null and empty are treated alike: one placeholder row.
     */
    List<RechargeBean.DataBean> dataBeen;
    Activity   activity;
    /**
     * Positions, not records, of rows that are currently expanded. setData does not clear this
     * list, so open positions carry over when the list is replaced.
     */
    ArrayList<Integer> expands = new ArrayList<>();
    public RechargeAdapter(Activity activity){
        this.activity=activity;
    }
    public RechargeAdapter(Activity activity,boolean isRecharge){
        this.activity=activity;
        this.isRecharge=isRecharge;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder=null;
        switch (viewType){
            case TYPE_DETAIL:
                // Inflated with no parent root, unlike the placeholder row below, which is
                // inflated against parent with attachToRoot false.
                View view = View.inflate(activity, R.layout.item_recharge_detail, null);
                holder=new CommonVH(view);

                break;
            case TYPE_NO_DETAIL:
                View inflate = LayoutInflater.from(activity).inflate(R.layout.item_no_counpon, parent, false);
                TextView noDetail= (TextView) inflate.findViewById(R.id.tv_no_counpon);
                noDetail.setText("没有明细");
                holder=new MyNoVH(inflate);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The placeholder row is bound here too, and its holder is a MyNoVH. Returning early keeps
        // it from reaching the CommonVH cast.
        if(dataBeen==null||dataBeen.size()<1)return;

        final CommonVH myVH= (CommonVH) holder;
        // Row 0 is forced open on every bind, which adds 0 to expands. The recover call below then
        // keeps it open, so collapsing row 0 lasts only until it is rebound.
        if( position==0){
            openExpandLayout(myVH,position,false);
        }

        // Holders are recycled, so a holder last used for an open row must be collapsed when this
        // position is not in expands. This restore is not animated.
        recoverExpandLayout(myVH,position,false);
         // An empty activity name hides the line; any other value is shown with an income or
         // expense prefix depending on isRecharge.
         if(!dataBeen.get(position).getAct_name().equals("")){
             myVH.act_name.setVisibility(View.VISIBLE);
             if(isRecharge){
                 myVH.act_name.setText("收入类型："+dataBeen.get(position).getAct_name());
             }else{
                 myVH.act_name.setText("支出类型："+dataBeen.get(position).getAct_name());

             }

         }else{
             myVH.act_name.setVisibility(View.GONE);
         }
        if(isRecharge){
            myVH.order_type.setVisibility(View.GONE);
            myVH.tv_little_type.setText("下单时间："+ TimeUtil.getDateTimeFromMillisecond(dataBeen.get(position).getCtime(),"yyyy-MM-dd HH:mm"));
        }else{
            // Order-type codes 0, 1, 3 and 2 each set one label on both views. Other values set
            // neither view, so they keep whatever text the recycled holder showed last.
            if(dataBeen.get(position).getOrder_type()==0){
                myVH.order_type.setText("订单类型：临停订单");
                myVH.tv_little_type.setText("订单类型：临停订单");

            }else if(dataBeen.get(position).getOrder_type()==1){
                myVH.order_type.setText("订单类型：预约订单");
                myVH.tv_little_type.setText("订单类型：预约订单");

            }
            else if(dataBeen.get(position).getOrder_type()==3){
                myVH.order_type.setText("订单类型：租赁续租订单");
                myVH.tv_little_type.setText("订单类型：租赁续租订单");

            }
            else if(dataBeen.get(position).getOrder_type()==2){
                myVH.order_type.setText("订单类型：租赁包月订单");
                myVH.tv_little_type.setText("订单类型：租赁包月订单");
            }

        }

        // Money is held in cents and divided by 100f before formatting. For example, 1250 becomes
        // 12.5.
        myVH.tv_little_money.setText("金额："+ Utils.num2Str2(dataBeen.get(position).getMoney() / 100f));
        myVH.count.setText("金额：" + Utils.num2Str2(dataBeen.get(position).getMoney() / 100f));
        // State 0 reads as unprocessed; every other value reads as processed.
        if(dataBeen.get(position).getState()==0){
            myVH.tv_state.setText("处理状态 ："+"未处理");

        }
        else {
            myVH.tv_state.setText("处理状态 ："+"已处理");
        }
        // Uses the default-format overload, while the recharge branch above passes an explicit
        // pattern.
        myVH.tv_ctime.setText("下单时间："+ TimeUtil.getDateTimeFromMillisecond(dataBeen.get(position).getCtime()));
        myVH.order_id.setText("订单号："+Utils.formatOrder(dataBeen.get(position).getOrder_id()));

        // The listener captures the position at bind time. A later notifyDataSetChanged rebinds
        // the row and replaces the listener.
        myVH.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToggle(myVH,position);
            }
        });



    }
    class MyNoVH extends RecyclerView.ViewHolder{

        public MyNoVH(View itemView) {
            super(itemView);
        }
    }
    @Override
    public int getItemCount() {
        // Reports one row when there is no data, so the placeholder appears instead of a blank
        // list.
        if(dataBeen==null||dataBeen.size()<1){
            return 1;
        }
        return dataBeen.size();
    }
    @Override
    public int getItemViewType(int position) {
        if(dataBeen==null||dataBeen.size()<1){
            return TYPE_NO_DETAIL;
        }
        return TYPE_DETAIL;
    }
    public class CommonVH extends RecyclerView.ViewHolder{
        TextView order_type;
        TextView tv_little_type;
        TextView tv_little_money;
        /**
         * Checked state mirrors whether the row is expanded; only the open and close helpers set
         * it.
         */
        CheckBox  iv_plus;
        TextView tv_state;
        TextView tv_ctime;
        TextView order_id;
        TextView  act_name;
        TextView  count;

        RelativeLayout ll_item;

        ExpandableLayout container;

        public CommonVH(View itemView) {
            super(itemView);

            order_type= (TextView) itemView.findViewById(R.id.order_type);
            tv_little_type= (TextView) itemView.findViewById(R.id.tv_little_type);
            tv_little_money= (TextView) itemView.findViewById(R.id.tv_little_money);
            iv_plus= (CheckBox) itemView.findViewById(R.id.plus);
            tv_state= (TextView) itemView.findViewById(R.id.tv_state);
            tv_ctime= (TextView) itemView.findViewById(R.id.tv_ctime);
            order_id= (TextView) itemView.findViewById(R.id.order_id);
            count= (TextView) itemView.findViewById(R.id.count);
            ll_item= (RelativeLayout) itemView.findViewById(R.id.ll_item);

            container = (ExpandableLayout)itemView.findViewById(R.id.container);
            act_name= (TextView) itemView.findViewById(R.id.act_name);
        }

    }
    /**
     * The click path always animates; bind-time restores call the helpers with isAnimate false.
     */
    private void switchToggle(CommonVH holder,int position) {
        switchToggle(holder,position, true);
    }
    private void switchToggle(CommonVH holder,int position,boolean isAnimate) {
        // Decides from expands membership, not from the layout's own state, so expands must stay
        // in sync with what is shown.
        if (!expands.contains(position)) {
            openExpandLayout(holder,position,isAnimate);
        } else {
            closeExpandLayout(holder,position,isAnimate);
        }

    }

    private void closeExpandLayout(CommonVH holder,int position,boolean isAnimate) {
        holder.container.collapse(isAnimate);
        if (expands.contains(position)) {
            // Integer.valueOf makes this List.remove(Object), which removes by value. A plain int
            // would select remove(int) and delete by index.
            expands.remove(Integer.valueOf(position));
        }
        holder.iv_plus.setChecked(false);
    }

    private void openExpandLayout(final CommonVH holder, final int position, boolean isAnimate) {
        holder.container.expand(isAnimate);
        if (!expands.contains(position)) {
            expands.add(position);
        }
        holder.iv_plus.setChecked(true);
            }
    /**
     * Expands the layout without touching expands or the checkbox, because membership already says
     * it is open. Otherwise it fully closes, which also unchecks iv_plus.
     */
    private void recoverExpandLayout(CommonVH holder, int position, boolean isAnimate) {
        if (expands.contains(position)) {
            holder.container.expand(isAnimate);
        } else {
            closeExpandLayout(holder,position,isAnimate);
        }

    }
    /**
     * If another list is already held, it is refilled in place, so the list passed on the first
     * call is the one mutated later. expands is not cleared here.
     */
    public  void setData(List<RechargeBean.DataBean> dataBeen){
        if(this.dataBeen!=null&&this.dataBeen!=dataBeen){
            this.dataBeen.clear();
            this.dataBeen.addAll(dataBeen);

        }else{
            // Reached on the first call, or when the same list instance is passed again. Clearing
            // and refilling a list from itself would empty it, so in that case the caller's list
            // is kept by reference.
            this.dataBeen=dataBeen;

        }

        notifyDataSetChanged();
    }
    /**
     * Appends to the held list, which after setData is the caller's own list, and redraws every
     * row.
     */
    public  void addData(List<RechargeBean.DataBean> dataBeen){
        this.dataBeen.addAll(dataBeen);
        notifyDataSetChanged();
    }
}
