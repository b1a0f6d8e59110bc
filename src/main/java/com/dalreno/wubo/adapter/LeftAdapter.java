/*
 * Shows a list of provinces in which only one row can be checked. Tapping a row records its
 * position, rebinds all rows so only that row's RadioButton is checked, and passes the position to
 * the callback set with setCallBack.
 */
package com.dalreno.wubo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalreno.wubo.R;
import com.dalreno.wubo.bean.ProvinceBean;
import com.dalreno.wubo.event.OnItemClickCallBack;

import java.util.ArrayList;

public class LeftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<ProvinceBean> data;
    Context context;
    /**
     * -1 means no row is checked yet.
     */
    int selPosition = -1;
    OnItemClickCallBack callBack;
    RadioButton lastSel;

    public LeftAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = View.inflate(context, R.layout.item_city, null);
        return new MyLeftVH(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyLeftVH myLeftVH = (MyLeftVH) holder;
        myLeftVH.tv_province.setText(data.get(position).getProvince());
        myLeftVH.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured at bind is stored before the redraw so that
                // onBindViewHolder checks only this row. callBack must be set before any tap.
                selPosition = position;
                notifyDataSetChanged();
                callBack.onSelect(position);

            }
        });
        // Set explicitly both ways because recycled holders keep their old checked state.
        if (position == selPosition) {
            myLeftVH.iv_bg.setChecked(true);
        } else {
            myLeftVH.iv_bg.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return data == null || data.size() < 1 ? 0 : data.size();
    }

    /**
     * The first list is kept by reference. Later calls clear it and copy the new items in, so the
     * list passed first is the one that gets changed.
     */
    public void setList(ArrayList<ProvinceBean> data) {
        if (this.data == null)
            this.data = data;
        else {
            this.data.clear();
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setCallBack(OnItemClickCallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack {
        void onSelect(int position);
    }

    private class MyLeftVH extends RecyclerView.ViewHolder {
        public TextView tv_province;
        public RadioButton iv_bg;

        public MyLeftVH(View itemView) {
            super(itemView);
            tv_province = (TextView) itemView.findViewById(R.id.tv_province);
            iv_bg = (RadioButton) itemView.findViewById(R.id.iv_bg);
        }
    }

}
