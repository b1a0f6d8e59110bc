/*
 * Lists message titles in a RecyclerView, with a single placeholder row when the list is null or
 * empty. Message rows are inflated as SlidingButtonView items, and each gets its own sliding
 * listener whose callbacks do nothing. The adapter also implements the same listener interface
 * with empty methods. Binding fills only the title, and setData swaps in a new list and refreshes
 * all rows.
 */
package com.dalreno.wubo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalreno.wubo.R;
import com.dalreno.wubo.database.bean.MessageBean;
import com.dalreno.wubo.view.SlidingButtonView;

import java.util.List;

/**
 * 消息列表的编辑(Recyclerview的多Item布局 &&　侧滑删除)
 */
public class MyMsgAdapter extends RecyclerView.Adapter implements SlidingButtonView.IonSlidingButtonListener {
    public static final int TYPE_MSG = 0;
    public static final int TYPE_NO_MSG = 1;
    Context context;
    List<MessageBean> msgBeen;

    public MyMsgAdapter(Context context, List<MessageBean> msgBeen) {
        this.context = context;
        this.msgBeen = msgBeen;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_MSG:
                //此处slidingbuttonview
                SlidingButtonView slidingButtonView= (SlidingButtonView) LayoutInflater.from(context).inflate(R.layout.item_message_list, parent, false);
                slidingButtonView.setSlidingButtonListener(new SlidingButtonView.IonSlidingButtonListener() {
                    @Override
                    public void onMenuIsOpen(View view) {

                    }

                    @Override
                    public void onDownOrMove(SlidingButtonView slidingButtonView) {

                    }
                });

                holder = new MyVH(slidingButtonView);
                break;
            case TYPE_NO_MSG:
                View view = LayoutInflater.from(context).inflate(R.layout.item_no_msg, parent, false);
                holder = new MyNoVH(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null or empty list only produces the placeholder row, which has nothing to bind, so
        // returning here avoids casting a MyNoVH to MyVH.
        if (msgBeen == null || msgBeen.size() < 1)
            return;
        MessageBean bean = msgBeen.get(position);
        MyVH myVH = (MyVH) holder;
        myVH.title.setText(bean.getTitle());

    }

    @Override
    public int getItemCount() {
        // Same emptiness test as getItemViewType: at least one message gives one row each,
        // otherwise a single placeholder row.
        return msgBeen != null && msgBeen.size() >= 1 ? msgBeen.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return msgBeen != null && msgBeen.size() >= 1 ? TYPE_MSG : TYPE_NO_MSG;
    }

    @Override
    public void onMenuIsOpen(View view) {

    }

    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {

    }

    class MyVH extends RecyclerView.ViewHolder {
        TextView title;
        LinearLayout ll;
        TextView content;
        TextView time;
        ImageView icon;

        public MyVH(View itemView) {
            super(itemView);
            // Only the title view is looked up; the other fields stay null.
            title = (TextView) itemView.findViewById(R.id.title);
        }

    }

    class MyNoVH extends RecyclerView.ViewHolder {

        public MyNoVH(View itemView) {
            super(itemView);
        }
    }

    /**
     * 更新数据
     *
     * @param msgBeen
     */
    public void setData(List<MessageBean> msgBeen) {
        // Null is ignored, and the current list is kept.
        if (msgBeen != null) {
            this.msgBeen = msgBeen;
            notifyDataSetChanged();
        }
    }

}
