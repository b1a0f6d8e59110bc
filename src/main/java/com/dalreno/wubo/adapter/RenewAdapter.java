/*
 * Fills a ListView with rental records, showing one placeholder row when the list is null or
 * empty. Each real row is inflated fresh and shows the lot name and permit time. An active rental
 * also shows the remaining time and a renew button. An expired one shows its end date and can be
 * swiped to reveal a delete action. Renew first asks RentReqImp.reqCanRent and starts
 * RenewActivity with the record only on success. Delete calls reqRentDelete and, on success,
 * removeData drops the record from the list and invalidates the view.
 */
package com.dalreno.wubo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.dalreno.wubo.R;
import com.dalreno.wubo.activity.RenewActivity;
import com.dalreno.wubo.bean.RentInfoBean;
import com.dalreno.wubo.common.HttpManager;
import com.dalreno.wubo.request.RentReqImp;
import com.dalreno.wubo.util.TimeUtil;

import java.util.List;

    /**
     * ListView adapter
     */
    public class RenewAdapter extends BaseAdapter {
        /**
         * Held by reference: setData assigns without copying, and removeData mutates the same list
         * the caller passed.
         */
        List<RentInfoBean.DataBean> data ;
        /**
         * Row kinds chosen by getRowType. TYPE_NO_RENEW is the placeholder shown when there is
         * nothing to list.
         */
        public final static int TYPE_RENEW = 0;
        public final static int TYPE_NO_RENEW = 1;

        Context context;
        public RenewAdapter(Context context) {
            this.context = context;
        }

        public void setData(List<RentInfoBean.DataBean> data) {
            this.data=data;
            notifyDataSetChanged();
        }
        /**
         * Ignores position; the row kind depends only on whether any data exists.
         */
        public int getRowType(int position){
            if(data==null||data.size()==0){
                return TYPE_NO_RENEW;
            }
            return TYPE_RENEW;
        }
        @Override
        public int getCount() {
            // One row for the placeholder when data is null or empty, otherwise one row per
            // record.
            if(data==null||data.size()==0){
                return  1;
            }
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }
        /**
         * Removes by equals on the bean and invalidates the view only when the record was found,
         * so a missing item causes no redraw.
         */
        public void removeData(RentInfoBean.DataBean item){
            if(data.contains(item)){
                data.remove(item);
            notifyDataSetInvalidated();
        }}
        public List<RentInfoBean.DataBean> getData() {
            return data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(getRowType(position)==TYPE_NO_RENEW){
                convertView= LayoutInflater.from(context).inflate(R.layout.item_no_renew,parent,false);

            }else{
                ViewHolder viewHolder =new ViewHolder();
                // convertView is not reused; every call inflates a new row, so listeners and swipe
                // state from an earlier record never carry over.
                convertView= LayoutInflater.from(context).inflate(R.layout.item_test,parent,false);
                viewHolder.btn_renew= (TextView) convertView.findViewById(R.id.btn_renew);
                viewHolder. expire= (TextView) convertView.findViewById(R.id.expire);
                viewHolder. pi_name= (TextView) convertView.findViewById(R.id.pi_name);
                viewHolder.permit_time= (TextView) convertView.findViewById(R.id.permit_time);
                viewHolder.   periodtime= (TextView) convertView.findViewById(R.id.periodtime);
                viewHolder.delete= (TextView) convertView.findViewById(R.id.delete);
                viewHolder.swipeLayout= (SwipeLayout) convertView.findViewById(R.id.swipeLayout);
                convertView.setTag(viewHolder);
                RentInfoBean.DataBean item = data.get(position);
                if(item.getIs_expire()==0){
                    // Remaining minutes are (endtime minus now) divided by 60000, which assumes
                    // endtime is in milliseconds. An end 90 minutes away gives 90, which
                    // formatTime2 renders as 1 hour 30 minutes.
                    viewHolder.periodtime.setText(formatTime2((item.getEndtime() - System.currentTimeMillis()) / (1000 * 60)));
                    // Active rentals cannot be swiped, so their delete action stays hidden.
                    viewHolder.swipeLayout.setSwipeEnabled(false);
                    viewHolder.expire.setText("租赁中");
                    viewHolder.expire.setTextColor(context.getResources().getColor(R.color.red));
                    viewHolder.btn_renew.setVisibility(View.VISIBLE);
                    viewHolder.btn_renew.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The server check gates renewal. RenewActivity starts with the record
                            // as the "data" extra only from the success callback.
                            RentReqImp.getInstance().reqCanRent(item.getCpr_id(), item.getCar_code(), item.getUnit_price(), new HttpManager.OnSuccessListener() {
                                @Override
                                public void onSuccess(String response) {
                                    Intent intent=new Intent(context, RenewActivity.class);
                                    intent.putExtra("data",item);
                                context.startActivity(intent);
                            }});
                        }
                    });
                }else{
                    viewHolder.   expire.setText("已过期");
                    // Only expired rows can be swiped to reveal the delete view.
                    viewHolder.swipeLayout.setSwipeEnabled(true);
                    viewHolder.expire.setTextColor(context.getResources().getColor(R.color.textcolor8));
                    viewHolder.btn_renew.setVisibility(View.GONE);

                    viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The record is removed locally only after the server confirms the
                            // delete.
                            RentReqImp.getInstance().reqRentDelete(item.getCpr_id(), new HttpManager.OnSuccessListener() {
                                @Override
                                public void onSuccess(String response) {
                                            removeData(item);
                                }
                            });
                        }
                    });
                        // Expired rows show the absolute end time instead of a countdown.
                        viewHolder.periodtime.setText(TimeUtil.getDateTimeFromMillisecond(item.getEndtime(), "yyyy-MM-dd HH:mm"));

                }
                viewHolder.pi_name.setText(item.getPi_name());
                viewHolder.permit_time.setText(item.getPermit_time());
            }
            return convertView;
        }

        public class ViewHolder {
            TextView btn_renew;
            TextView expire;
            TextView pi_name;
            TextView permit_time;
            TextView   periodtime  ;
            TextView delete;
            SwipeLayout swipeLayout;
        }

        /**
         * Splits minutes into days (1440 each), hours and minutes, and adds only the non-zero
         * parts. For example, 1500 gives 1 day 1 hour, 1445 gives 1 day 0 hours 5 minutes, and
         * 1440 gives 1 day. Zero or negative input returns 0 days.
         */
        public static String formatTime2(long minutes) {
            String time = "";
            if (minutes <= 0) {
                return "0天";
            } else {
                StringBuffer string = new StringBuffer("");
                // The cast applies to minutes before the division, so all three parts are computed
                // in int arithmetic.
                int day =  (int)minutes / 1440;
                int hour = (int)minutes % 1440 / 60;
                int minute = (int)minutes % 1440 % 60;
                if(day>0){
                    string.append(day+"天");
                }
                if(hour>0){
                    string.append(hour+"小时");
                }else if(!string.toString().equals("")&&minute!=0){
                    //已有天数且还有分钟时，补上0小时
                    string.append(0+"小时");
                }
                if(minute>0){
                    string.append(minute+"分钟");
                }else if(string.toString().equals("")){
                    string.append("0天");
                }

                time=string.toString();
            }
            return time;
        }
    }
