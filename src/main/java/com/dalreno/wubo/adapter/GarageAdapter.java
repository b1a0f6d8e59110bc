/*
 * Lists parking garages in a RecyclerView. Garages with rented spaces (carport_total of at least
 * 1) come ahead of those without, and the selected garage comes first within its group. addNewData
 * splits incoming data into cooperate and notCooperate and rebuilds searchBeens from them;
 * selectGarage reorders the same two lists. When more than three garages are listed, an extra
 * blank row is appended. While binding, the first three rows are measured and the list's height is
 * fixed to their total, and refreshHeight undoes this before new data arrives. setList must be
 * called first, since both height paths change rec_list's layout.
 */
package com.dalreno.wubo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.dalreno.wubo.R;
import com.dalreno.wubo.bean.GarageBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class GarageAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Rows as displayed: cooperate followed by notCooperate, rebuilt whenever either list is
     * reordered.
     */
    List<GarageBean.DataBean> searchBeens = new ArrayList<>();
    /**
     * Garages whose carport_total is below 1.
     */
    List<GarageBean.DataBean> notCooperate = new ArrayList<>();
    List<GarageBean.DataBean> cooperate = new ArrayList<>();
    LatLng location;
    OnItemClickListener onItemClickListener;
    /**
     * pi_id of the highlighted garage. It is not reset by addNewData, so the selection survives a
     * reload.
     */
    int selectGarageID;
    private RecyclerView rec_list;
    /**
     * True once rec_list's height has been fixed to the first three rows; reset by refreshHeight.
     */
    private boolean isSetHeight = false;
    /**
     * Running sum of the measured row heights for positions 0 to 2.
     */
    private int height;

    public GarageAdapter(Context context) {
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewholder;
        // Type 0 is a garage row; type 1 is the blank row added after more than three garages.
        if (viewType == 0) {
            View view = View.inflate(context, R.layout.item_search_garage, null);
            viewholder = new SearchListVH(view);
        } else {//type=1
            View space = View.inflate(context, R.layout.item_space, null);
            viewholder = new SpaceVH(space);

        }
        return viewholder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder mholder, final int position) {
        if (getItemViewType(position) == 0) {
            SearchListVH holder = (SearchListVH) mholder;

            final GarageBean.DataBean data = searchBeens.get(position);
            holder.garage_name.setText(data.getPi_name());
            // The selected garage's name is drawn in #ff2501 and every other name in #555555.
            if (data.getPi_id() == selectGarageID)
                holder.garage_name.setTextColor(Color.parseColor("#ff2501"));
            else
                holder.garage_name.setTextColor(Color.parseColor("#555555"));
            // Garages without rented spaces hide the free-space count and the distance.
            boolean notCooperate = data.getCarport_total() < 1;
            //如果无车位和距离
            if (!notCooperate) {
                holder.li_info.setVisibility(View.VISIBLE);
                holder.distance.setVisibility(View.VISIBLE);
                holder.tushi_z.setImageResource(R.mipmap.ptype_v);
                holder.empty_count.setText(data.getCarport_space() + "");
                // An is_fault value of 1 replaces the count just set with 未知 (unknown).
                if (data.getIs_fault() == 1) {//显示未知
                    holder.empty_count.setText("未知");
                }
            } else {
                holder.li_info.setVisibility(View.GONE);
                holder.distance.setVisibility(View.GONE);
            }
            //道闸类型
            int parkType = data.getPark_type();
            // Compares as strings. A value of 2 clears the icon, 1 shows ptype_zandao, and any
            // other value shows ptype_daoza.
            if (!"2".equals(parkType + "")) {//不是无道闸类型
                if ("1".equals(parkType + "")) {//道闸vorx
                    holder.tushi_icon.setImageResource(R.mipmap.ptype_zandao);
                } else {
                    holder.tushi_icon.setImageResource(R.mipmap.ptype_daoza);
                }
            } else {
                holder.tushi_icon.setImageResource(0);//清空图片
            }

            // A distance is shown only when setLocation has supplied a location and the garage has
            // rented spaces.
            if (location != null && !notCooperate) {
                holder.distance.setVisibility(View.VISIBLE);
                holder.imgdistance.setVisibility(View.VISIBLE);
                int distance = calculateDistance(new LatLng(data.getLat(), data.getLng()));
                // Up to 500 m is shown in whole meters; beyond that, in km rounded half-up to two
                // places. For example, 1234 m gives 1.23km and 501 m gives 0.5km.
                if (distance > 500) {
                    float f = new BigDecimal(distance / 1000.0).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();//四舍五入
                    holder.distance.setText(f + "km");
                } else {
                    holder.distance.setText(distance + "m");
                }
            } else {
                holder.imgdistance.setVisibility(View.GONE);
                holder.distance.setVisibility(View.GONE);
            }
            // Uses the position captured at bind. After the listener is told, the tapped garage
            // becomes the selection and every row is rebound to move the highlight.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != onItemClickListener) {
                        onItemClickListener.onItemClick(searchBeens.get(position), position);
                    }
                    selectGarageID = searchBeens.get(position).getPi_id();
                    notifyDataSetChanged();
                }
            });

            // Each of the first three rows is measured unconstrained and its height added, only
            // until the height is fixed.
            if (position < 3 && !isSetHeight) {
                int w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                holder.itemView.measure(w, h);
                height += holder.itemView.getMeasuredHeight();
            }
            if (!isSetHeight) {
                // The height is fixed after row 2, or after the last row when there are fewer than
                // three. For example, with two garages it is set at position 1 to the sum of two
                // rows.
                if (position == 2 || (getItemCount() < 3 && position + 1 == getItemCount())) {
                    isSetHeight = true;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                    rec_list.setLayoutParams(params);
                }
            }
            // Hides the divider under the last garage row. With more than three garages that row
            // is at count minus 2, because the blank row is last; with three or fewer it is at
            // count minus 1.
            if (getItemCount() == position + 2 && getItemCount() > 3) {
                holder.divider.setVisibility(View.GONE);
            } else if ((getItemCount() == position + 1) && (getItemCount() < 3 || getItemCount() == 3)) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
    }


    public void setLocation(LatLng location) {
        this.location = location;
        notifyDataSetChanged();
    }

    public void setList(RecyclerView list) {
        this.rec_list = list;
    }

    /**
     * Returns rec_list to wrap-content, scrolls to the top and clears the measured height so that
     * the next binds measure again.
     */
    public void refreshHeight() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rec_list.setLayoutParams(params);
        rec_list.scrollToPosition(0);
        isSetHeight = false;
        height = 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (searchBeens == null || searchBeens.size() == 0) {
            return 0;
        } else if (searchBeens.size() > 3 && position + 1 == getItemCount()) {
            return 1;
        }
        return 0;
    }


    /**
     * Marks pi_id selected. If the id is found in either group, that garage moves to the front of
     * its group and searchBeens is rebuilt; an unknown id only stores the value, without a redraw.
     */
    public void selectGarage(int pi_id) {
        this.selectGarageID = pi_id;
        for (GarageBean.DataBean item : notCooperate) {
            if (pi_id == item.getPi_id()) {//被选停车场移动到第一个
                // The removal inside the for-each is followed directly by break, so the loop never
                // advances over the changed list.
                notCooperate.remove(item);
                notCooperate.add(0, item);
                searchBeens.clear();
                searchBeens.addAll(cooperate);
                searchBeens.addAll(notCooperate);
                notifyDataSetChanged();
                break;
            }
        }
        for (GarageBean.DataBean item : cooperate) {
            if (pi_id == item.getPi_id()) {//被选停车场移动到第一个
                cooperate.remove(item);
                cooperate.add(0, item);
                searchBeens.clear();
                searchBeens.addAll(cooperate);
                searchBeens.addAll(notCooperate);
                notifyDataSetChanged();
                break;
            }
        }
    }

    private int calculateDistance(LatLng startLatlng) {
        return (int) AMapUtils.calculateLineDistance(startLatlng, location);
    }

    @Override
    public int getItemCount() {
        if (searchBeens == null || searchBeens.size() == 0)
            return 0;
        // For example, 5 garages give 6 rows with the last one blank, while 3 garages give 3 rows.
        return searchBeens.size() > 3 ? searchBeens.size() + 1 : searchBeens.size();
    }


    public class SearchListVH extends RecyclerView.ViewHolder {
        TextView garage_name;
        TextView empty_count;
        TextView distance;
        ImageView tushi_icon;
        ImageView tushi_z;
        LinearLayout li_info;
        ImageView imgdistance;
        View divider;

        public SearchListVH(View itemView) {
            super(itemView);
            garage_name = (TextView) itemView.findViewById(R.id.garage_name);
            empty_count = (TextView) itemView.findViewById(R.id.empty_count);
            distance = (TextView) itemView.findViewById(R.id.distance);
            tushi_icon = (ImageView) itemView.findViewById(R.id.tushi_icon);
            tushi_z = (ImageView) itemView.findViewById(R.id.tushi_z);
            li_info = (LinearLayout) itemView.findViewById(R.id.li_info);
            imgdistance = (ImageView) itemView.findViewById(R.id.imgdistance);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    public class SpaceVH extends RecyclerView.ViewHolder {
        public SpaceVH(View itemView) {
            super(itemView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(GarageBean.DataBean bean, int position);
    }

    public void addNewData(List<GarageBean.DataBean> data) {
        // Resets the fixed height first so the new rows are measured afresh. Null data leaves an
        // empty list.
        refreshHeight();
        searchBeens.clear();
        notCooperate.clear();
        cooperate.clear();
        if (data != null)
            for (GarageBean.DataBean item : data) {
                if (item.getCarport_total() < 1) {//不包租车位
                    // A garage matching the current selection goes to the front of its group; the
                    // others keep their incoming order.
                    if (selectGarageID != item.getPi_id()) {
                        notCooperate.add(item);
                    } else {
                        notCooperate.add(0, item);
                    }
                } else {
                    if (selectGarageID != item.getPi_id()) {
                        cooperate.add(item);
                    } else {
                        cooperate.add(0, item);
                    }
                }
            }
        searchBeens.addAll(cooperate);
        searchBeens.addAll(notCooperate);
        notifyDataSetChanged();
    }

}
