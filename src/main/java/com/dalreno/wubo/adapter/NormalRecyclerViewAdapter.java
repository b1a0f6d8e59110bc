/*
 * Shows messages as swipe-to-delete rows, or one placeholder row when there is no data, and
 * reports item taps and delete-button taps to the hosting Context. Each message row's
 * SlidingButtonView tells this adapter when its menu opens and when it is touched. The adapter
 * keeps at most one open menu in mMenu: opening one records it, and touching a different row
 * closes it. Tapping a row's content while any menu is open only closes that menu. Unread messages
 * are marked by selecting the row icon, and a content tap clears it.
 */
package com.dalreno.wubo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalreno.wubo.R;
import com.dalreno.wubo.database.bean.MessageBean;
import com.dalreno.wubo.util.TimeUtil;
import com.dalreno.wubo.view.SlidingButtonView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表的编辑(多Item布局 ＆　侧滑删除)
 */
public class NormalRecyclerViewAdapter extends RecyclerView.Adapter<NormalRecyclerViewAdapter.MyViewHolder> implements SlidingButtonView.IonSlidingButtonListener {
    public static final int NO_DATA = 1;
    public static final int DATA = 0;
    /**
     * Replaced by the constructor argument; setData then copies new items into whichever list is
     * held.
     */
    public List<MessageBean> data = new ArrayList<>();
    private Context mContext;
    /**
     * Taken from the constructor's context, so that Context must implement
     * IonSlidingViewClickListener or the cast throws ClassCastException.
     */
    private IonSlidingViewClickListener mIDeleteBtnClickListener;
    /**
     * The row whose sliding menu is currently open, or null when none is.
     */
    private SlidingButtonView mMenu = null;

    public NormalRecyclerViewAdapter(Context context, List<MessageBean> data) {
        mContext = context;
        this.data = data;
        mIDeleteBtnClickListener = (IonSlidingViewClickListener) context;
    }

    @Override
    public int getItemCount() {
        return data != null && data.size() > 0 ? data.size() : 1;
    }

    /**
     * With an existing list, the new items are copied into it, so the caller's list object is not
     * retained. Passing the same instance already held keeps it as it is. A null argument throws.
     */
    public void setData(List<MessageBean> data) {
        if (this.data != null && this.data != data) {
            this.data.clear();
            this.data.addAll(data);
        } else {
            this.data = data;
        }
        notifyDataSetChanged();
    }

    public void addData(List<MessageBean> data) {
        // Appends into the held list, which must be non-null.
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return data != null && data.size() > 0 ? DATA : NO_DATA;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if (data == null || data.size() < 1)
            return;
        final MessageBean bean = data.get(position);
        String title = bean.getTitle();
        String content = bean.getMessage();
        holder.title.setText(title);
        holder.content.setText(content);

        // date holds a numeric string parsed as a long, and a non-numeric value makes
        // Long.parseLong throw NumberFormatException; TimeUtil.getSpaceTime turns it into the
        // displayed time text.
        long time = Long.parseLong(bean.getDate());
        String stime = TimeUtil.getSpaceTime(time);
        // The selected icon state marks an unread message.
        if (bean.isRead()) {
            holder.icon.setSelected(false);
        } else {
            holder.icon.setSelected(true);
        }

        holder.time.setText(stime);

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // The content area's width is set to the display width on every bind.
        holder.layout_content.getLayoutParams().width = width;

        holder.layout_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while any menu is open only closes that menu; otherwise the icon is
                // deselected and the host receives the position and bean captured at bind time.
                if (menuIsOpen()) {
                    closeMenu();
                } else {
                    holder.icon.setSelected(false);
                    mIDeleteBtnClickListener.onItemClick(v, position, bean);
                }
            }
        });
        holder.btn_Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The position is read when the button is tapped rather than captured at bind,
                    // so it reflects the holder's current layout position.
                    int n=holder.getLayoutPosition();
                    mIDeleteBtnClickListener.onDeleteBtnClick(v, n);
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = null;
        View view;
        switch (viewType) {
            case DATA:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_message_list, parent, false);
                holder = new MyViewHolder(view);
                break;
            case NO_DATA:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_no_msg, parent, false);
                // The placeholder uses the two-argument constructor, which skips the view lookups
                // and the cast to SlidingButtonView.
                holder = new MyViewHolder(view, 0);
                break;
        }
        return holder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView btn_Delete;
        public TextView title;
        public TextView content;
        public TextView time;
        public ImageView icon;
        public ViewGroup layout_content;

        public MyViewHolder(final View itemView) {
            super(itemView);
            btn_Delete = (TextView) itemView.findViewById(R.id.tv_delete);
            title = (TextView) itemView.findViewById(R.id.title);
            content = (TextView) itemView.findViewById(R.id.content);
            time = (TextView) itemView.findViewById(R.id.time);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            layout_content = (ViewGroup) itemView.findViewById(R.id.layout_content);
            ((SlidingButtonView) itemView).setSlidingButtonListener(NormalRecyclerViewAdapter.this);

        }

        public MyViewHolder(View view, int i) {
            super(view);
        }

    }

    public interface IonSlidingViewClickListener {
        void onItemClick(View view, int position, MessageBean bean);

        void onDeleteBtnClick(View view, int position);
    }

    @Override
    public void onMenuIsOpen(View view) {
        // Records the row whose menu just opened; any row held before is overwritten without being
        // closed here.
        mMenu = (SlidingButtonView) view;
    }

    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        // When a row is touched while a different row's menu is open, that other menu is closed;
        // touching the open row itself leaves it open.
        if (menuIsOpen()) {
            if (mMenu != slidingButtonView) {
                closeMenu();
            }
        }
    }

    /**
     * 关闭菜单
     */
    public void closeMenu() {
        // Needs mMenu to be non-null, which is why the callers check menuIsOpen first.
        mMenu.closeMenu();
        mMenu = null;
    }

    public Boolean menuIsOpen() {
        if (mMenu != null) {
            return true;
        }
        return false;
    }


}
