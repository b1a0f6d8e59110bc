/*
 * Backs a RecyclerView of rental payment records. addData and clearAll fill it, and each row shows
 * the order, lot, car, months, amount, pay source, time and rental state. Paid rows show an appeal
 * button. With no appeal yet, the button opens the Appeal activity for a result. Once an appeal
 * exists, it fetches the appeal's progress through OrderReqImp and shows it in a dialog with a
 * vertical step view. setAllege_state lets the host mark an order as appealed after that result
 * returns, so the button label switches on the next bind.
 */
package com.dalreno.wubo.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalreno.wubo.R;
import com.dalreno.wubo.activity.Appeal;
import com.dalreno.wubo.activity.RenewHistoryActivity;
import com.dalreno.wubo.bean.AppealBean;
import com.dalreno.wubo.bean.BaseOrderBean;
import com.dalreno.wubo.bean.RentPayHistoryBean;
import com.dalreno.wubo.common.HttpManager;
import com.dalreno.wubo.request.OrderReqImp;
import com.dalreno.wubo.util.MetricUtil;
import com.dalreno.wubo.util.TimeUtil;
import com.dalreno.wubo.util.Utils;
import com.dalreno.wubo.view.stepview.VerticalStepView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RenewHistoryAdapter extends RecyclerView.Adapter {
    Context context;

    /**
     * Owned by the adapter: addData copies elements in and clearAll empties it, so callers' lists
     * are never held.
     */
    List<RentPayHistoryBean.DataBean> data = new ArrayList<>();
    public RenewHistoryAdapter(Context context){
        this.context=context;
    }
    public void addData(List<RentPayHistoryBean.DataBean> data){
        this.data.addAll(data);
        notifyDataSetChanged();
    }
    public void clearAll(){
        data.clear();
        notifyDataSetChanged();
    }
    /**
     * Marks only the first record whose order id matches, then redraws. If nothing matches,
     * nothing changes and no redraw happens.
     */
    public  void setAllege_state(String rent_order_id){
        for (RentPayHistoryBean.DataBean mdata: data) {
            if(mdata.getRent_order_id().equals(rent_order_id)){
                mdata.setAllege_state(1);
                notifyDataSetChanged();
                break;
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_renew_history, parent, false);
        return new HistoryVH(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final HistoryVH mholder = (HistoryVH) holder;
        final RentPayHistoryBean.DataBean itemData = data.get(position);
        mholder.rent_order_id.setText("订单号:" +Utils.formatOrder(itemData.getRent_order_id()));
        mholder.pi_name.setText(itemData.getPi_name());
        mholder.car_code.setText(itemData.getCar_code());
        mholder.permit_time.setText(itemData.getPermit_time());
        mholder.month_num.setText(itemData.getMonth_num()+"个月");
        // Amount in cents, shown in yuan. For example, 9900 becomes 99.0 before Utils.num2Str2
        // formats it.
        mholder.money.setText(Utils.num2Str2(itemData.getMoney()/100f)+"元");
        mholder. pay_type.setText(Utils.getPayName(itemData.getPay_source()))  ;
        mholder.  pay_time.setText(TimeUtil.getDateTimeFromMillisecond(itemData.getUtime()))  ;
        // Set before the pay check on purpose, because an unpaid row overwrites this text with an
        // unpaid label below.
        mholder.   defer_state.setText(getRentState(itemData.getDefer_state()));

        // Only pay_state 1 counts as paid and shows the appeal button. Its label depends on
        // whether an appeal already exists (allege_state not 0).
        if(itemData.getPay_state()==1){
            mholder.appeal.setVisibility(View.VISIBLE);
            if(itemData.getAllege_state()==0){
                mholder.appeal.setText("我要申诉");
            }else{
                mholder.appeal.setText("申诉状态");
            }
        }else{
            //若未付款，则显示未付款状态，不显示申诉按钮
            mholder. appeal.setVisibility(View.GONE);
            mholder.   defer_state.setText("未付款")  ;
        }
        // Set on every row, but it can only fire where the appeal button is visible, which means
        // paid rows.
        mholder.appeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Appeal payload: the unit price is used as the amount, and order type 3 is fixed
                // for rental orders.
                BaseOrderBean baseOrderBean=new BaseOrderBean();
                baseOrderBean.setCar_code(itemData.getCar_code());
                baseOrderBean.setMoney(itemData.getUnit_price());
                baseOrderBean.setArea_code(itemData.getArea_code());
                baseOrderBean.setPi_id(itemData.getPi_id());
                baseOrderBean.setMy_order(itemData.getRent_order_id());
                baseOrderBean.setOrder_type(3);

                // allege_state 0 means no appeal yet, so a new one is started. Any other value
                // shows the status of the existing appeal.
                if(itemData.getAllege_state()==0){


                // The launch casts context to RenewHistoryActivity so the result returns to that
                // activity. Building the adapter with any other Context makes this cast throw
                // ClassCastException.
                Intent intent=new Intent(context, Appeal.class);
                intent.putExtra("data",baseOrderBean);
                ((RenewHistoryActivity) context).startActivityForResult(intent,1000);
            }else{
                // Passes 3 as is_rent, matching the rental order type used for new appeals.
                getShensuInfo(itemData.getRent_order_id(),3);

            }
        }});

    }
    /**
     * Sends is_rent as a string. On success it reads the "data" object into an AppealBean and
     * opens the status dialog. Any exception while parsing or building the dialog is logged, and
     * no dialog appears.
     */
    private void getShensuInfo(String order_id, int is_rent) {
        OrderReqImp.getInstance().reqReadUserMoneyBack(order_id, is_rent+"", new HttpManager.OnSuccessListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject appealData = new JSONObject(response).optJSONObject("data");
                    AppealBean bean =new  AppealBean();
                    bean.inflateMe(appealData);
                    Log.e("jordan", bean.toString());
                    createAppealPop(bean);
                } catch (Exception e) {
                        Log.e("jordan",e.toString());
                }


            }
        },null,null);
    }
    /**
     * Maps check_state to how many trailing steps stay pending. State 0 leaves one pending, so the
     * completed position is 2. States 1 and 2 leave none, giving 3. Any other value leaves two
     * pending, giving 1. State 2 also replaces the third step's text with a success message naming
     * the order id.
     */
    private void createAppealPop(AppealBean bean) {

        View inflate = LayoutInflater.from(context).inflate(R.layout.pop_appeal, null);
        VerticalStepView stepView= (VerticalStepView) inflate.findViewById(R.id.stepview);
        int step=2;
        String content=bean.getCheck_content();
        switch (bean.getCheck_state()){
            case 0:
                step=1;
                break;
            case 1:
                step=0;
                break;
            case 2:
                step=0;
                content="您申诉的订单号["+bean.getOrder_id()+"]已成功通过审核。";
                if(bean.getUm_state()==1){
                }
                break;
            default:
                break;
        }

        // Always three steps. The last step shows the server's check content unless check_state 2
        // replaced it above.
        List<String> steps = new ArrayList<>();
        steps.add("申诉提交定案，等待系统确认");
        steps.add("申诉受理中，请耐心等待");
        steps.add(content);

            // The completed position is the step count minus the pending steps computed above, so
            // with 3 steps it ranges from 1 to 3.
            stepView
                    .setStepsViewIndicatorComplectingPosition(steps.size() - step)//设置完成的步数
                    .reverseDraw(false)
                    .setStepViewTexts(steps)//总步骤
                    .setLinePaddingProportion(0.85f)//设置indicator线与线间距的比例系数
                    .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(context, R.color.uncompleted_color))//设置StepsViewIndicator完成线的颜色
                    .setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(context, R.color.uncompleted_color))//设置StepsViewIndicator未完成线的颜色
                    .setStepViewComplectedTextColor(ContextCompat.getColor(context, R.color.completed_text_color))//设置StepsView text完成线的颜色
                    .setStepViewUnComplectedTextColor(ContextCompat.getColor(context, R.color.disable))//设置StepsView text未完成线的颜色
                    .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(context, R.drawable.attention))//设置StepsViewIndicator CompleteIcon
                    .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(context, R.drawable.default_icon))//设置StepsViewIndicator DefaultIcon
                    .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(context, R.drawable.complted));//设置StepsViewIndicator AttentionIcon

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        // The view is inset by 20dp top and bottom, converted to pixels for setView.
        alertDialog.setView(inflate, 0, MetricUtil.dip2px(context, 20), 0, MetricUtil.dip2px(context, 20))//设置view和上下左右边距 ，px单位
                .setTitle("申诉状态")
                .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    // The handler is empty; AlertDialog closes itself when its positive button is
                    // pressed.
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();

    }
    /**
     * Codes 0 to 4 map to labels, with 3 and 4 sharing the same failure text. Any other code
     * returns an empty string.
     */
    public String getRentState(int defer_state){
        String rentState="";
        switch (defer_state){
            case 0:
                rentState="未租赁";
                break;
            case 1:
                rentState="处理中";
                break;
            case 2:
                rentState="租赁成功";
                break;
            case 3:
                rentState="租赁失败";
                break;
            case 4:
                rentState="租赁失败";
                break;
        }
        return  rentState;
    }
    @Override
    public int getItemCount() {
        // No placeholder row here, unlike the other adapters, so an empty list shows nothing.
        return  data.size();
    }

    public class HistoryVH extends RecyclerView.ViewHolder{

        TextView  rent_order_id;
        TextView  pi_name;
        TextView  car_code;
        TextView  permit_time;
        TextView  month_num;
        TextView  money;
        TextView   pay_type  ;
        TextView  pay_time  ;
        TextView   defer_state  ;
        TextView appeal;

        public HistoryVH(View itemView) {
            super(itemView);
            rent_order_id= (TextView) itemView.findViewById(R.id.rent_order_id);
            pi_name= (TextView) itemView.findViewById(R.id.pi_name) ;
            car_code= (TextView) itemView.findViewById(R.id.car_code)  ;
            permit_time= (TextView) itemView.findViewById(R.id.permit_time)  ;
            month_num= (TextView) itemView.findViewById(R.id.month_num)  ;
            money= (TextView) itemView.findViewById(R.id.money)  ;
            pay_type= (TextView) itemView.findViewById(R.id.pay_type)  ;    ;
            pay_time= (TextView) itemView.findViewById(R.id.pay_time)  ;

            defer_state= (TextView) itemView.findViewById(R.id.defer_state)  ;
            appeal= (TextView) itemView.findViewById(R.id.appeal)  ;

        }




    }
}
