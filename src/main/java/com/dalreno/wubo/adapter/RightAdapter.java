/*
 * Shows a list of CityBean items in a RecyclerView, one inflated row per item with the city name
 * in a TextView, and reports row taps by passing the row position to the OnItemClickCallBack given
 * to setCallBack. The rows come from setList, which refreshes the whole view each time it is
 * called; before that, data is null and the adapter reports zero rows.
 */
package com.dalreno.wubo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalreno.wubo.R;
import com.dalreno.wubo.bean.CityBean;
import com.dalreno.wubo.event.OnItemClickCallBack;

import java.util.ArrayList;

public class RightAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setList runs; getItemCount then reports zero rows, so RecyclerView never asks
     * onBindViewHolder to read it.
     */
    ArrayList<CityBean> data;

    Context context;
    /*************************
     * item  VH
     * 此 VH 继承 RecyclerView.ViewHolder
     ****************************/
    private class MyRightVH extends RecyclerView.ViewHolder{

        public TextView tv_city;
        public ImageView iv_bg;

        public MyRightVH(View itemView) {
            super(itemView);
            tv_city=itemView.findViewById(R.id.tv_city);
            iv_bg=itemView.findViewById(R.id.iv_bg);
        }
    }

    /*******
     * 构造
     **********/
    public RightAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets this same layout and holder, which is why onBindViewHolder can cast
        // any holder to MyRightVH.
        View inflate = View.inflate(context, R.layout.item_city1, null);
        return new MyRightVH(inflate);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((MyRightVH) holder).tv_city.setText(data.get(position).getCity());
        ((MyRightVH) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击事件监听
                callBack.onSelect(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Example: a null or empty list gives 0, and a list of 3 gives 3.
        return (data!=null&&data.size()>=1)?data.size():0;
    }

    /*设置数据*/
    public void setList(ArrayList<CityBean> data) {
        // The first list is kept by reference. Later calls with another list clear it and copy the
        // new items in, so that caller's list changes too.
        if (this.data==null||this.data==data) {
            this.data = data;
        } else {
            this.data.clear();
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    public interface CallBack {

        void onSelect(CityBean bean);
    }

    OnItemClickCallBack callBack;
    /*点击监听接口*/
    public void setCallBack(OnItemClickCallBack callBack) {
        this.callBack = callBack;
    }

}
