/*
 * Shows a search screen list with a search-history header always at position 0, followed by one
 * row per search result. The header view is built in onCreateViewHolder, and the adapter keeps its
 * ll_item and tv_title views in fields. That lets createHis rebuild the history rows in place
 * whenever setHisData or addHisData runs, without notifyDataSetChanged. Result rows map position p
 * to searchBeens[p - 1] and report that index through OnItemClickListener. History rows report
 * taps and deletions through OnHisItemClickListener.
 */
package com.dalreno.wubo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalreno.wubo.R;
import com.dalreno.wubo.bean.SearchBean;
import com.dalreno.wubo.database.bean.PosHistoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索列表
 */

public class PosListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The parent passed when the header was created; createHis inflates the history rows against
     * it so they get its layout params.
     */
    private ViewGroup parent;
    private static final int HISTORY_ITEM = 0;
    private static final int SEARCH_ITEM = 1;
    /**
     * Caps the history rows shown: 5 saved entries show the first 3, and 2 entries show 2.
     */
    private static final int MAX_HISTORY = 3;
    List<SearchBean> searchBeens = new ArrayList<>();
    //历史搜索的View
    private LinearLayout ll_item;
    private TextView tv_title;
    //历史搜索数据
    private List<PosHistoryBean> posHistoryList = new ArrayList<>();

    Context context;

    OnItemClickListener onItemClickListener;

    public PosListAdapter(Context context) {
        this.context = context;
    }


    @Override
    public int getItemCount() {
        // Adds one row for the header: 4 results give 5 rows, and null or empty results give just
        // the header.
        return searchBeens != null && searchBeens.size() >= 1 ? searchBeens.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the history header; every later position is a result row.
        return position == 0 ? HISTORY_ITEM : SEARCH_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case HISTORY_ITEM:
                // Saved before getPosItemView runs, because the header and its rows are inflated
                // against it.
                this.parent = parent;
                holder = new PosHistoryVH(getPosItemView());
                break;
            case SEARCH_ITEM:
                view = LayoutInflater.from(context).inflate(R.layout.item_new_search_list, parent, false);
                holder = new SearchListVH(view);
                break;
        }
        return holder;
    }

    /**
     * 历史搜索
     *
     * @return
     */
    private View getPosItemView() {
        View view = LayoutInflater.from(context).inflate(R.layout.item_position_search, parent, false);
        ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        // Fills the header right away from whatever history is already held.
        createHis();

        return view;
    }

    /**
     * 加载历史搜索列表
     */
    private void createHis() {
        // Before the header view exists there is nothing to fill; the history is drawn once the
        // header is created.
        if (ll_item == null)
            return;
        // Old rows are removed first, so each call rebuilds the list rather than appending to it.
        if (ll_item.getChildCount() > 0) {
            ll_item.removeAllViews();
        }
        // A null or empty history shows the no-history title and no rows.
        if (posHistoryList == null || posHistoryList.size() < 1) {
            tv_title.setText("历史搜索：无历史搜索！");
            return;
        }
        tv_title.setText("历史搜索：");
        int length = MAX_HISTORY;
        if (MAX_HISTORY > posHistoryList.size()) {
            length = posHistoryList.size();
        }
        for (int i = 0; i < length; i++) {
            // Copies the loop index for the click listener, which reports this index rather than
            // the entry's id.
            final int finalI = i;
            View item = LayoutInflater.from(context).inflate(R.layout.item_position_search_list, parent, false);
            TextView name = (TextView) item.findViewById(R.id.name);
            RelativeLayout rl_del = (RelativeLayout) item.findViewById(R.id.rl_del);
            name.setText(posHistoryList.get(i).getName());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onHisItemClickListener != null) {
                        onHisItemClickListener.onItemClick(finalI);
                    }
                }
            });
            rl_del.setOnClickListener(getHisItemDelListener(i));
            ll_item.addView(item);
        }
    }

    /**
     * 历史搜索删除按钮监听
     *
     * @param index
     * @return
     */
    private View.OnClickListener getHisItemDelListener(final int index) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onHisItemClickListener != null) {
                    // Looks up the entry at click time and reports its id; the index refers to the
                    // list as it stood when the rows were built.
                    onHisItemClickListener.onHisDelItemClick(posHistoryList.get(index).getId());
                }
            }
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Position 0 is the header, which createHis fills rather than this method, so results are
        // offset by one.
        if (position > 0) {
            SearchListVH searchListVH = (SearchListVH) holder;
            searchListVH.name.setText(searchBeens.get(position - 1).getName());
            searchListVH.address.setText(searchBeens.get(position - 1).getAddress());
            searchListVH.ll_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // Reports the index into searchBeens, not the adapter position: the row at
                        // position 3 reports 2.
                        onItemClickListener.onItemClick(position - 1);
                    }
                }
            });
        }

    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public static class SearchListVH extends RecyclerView.ViewHolder {
        TextView name;
        TextView address;
        LinearLayout ll_container;

        public SearchListVH(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            address = (TextView) itemView.findViewById(R.id.address);
            ll_container = (LinearLayout) itemView.findViewById(R.id.ll_item);
        }

    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnHisItemClickListener onHisItemClickListener;

    public void setOnHisItemClickListener(OnHisItemClickListener onHisItemClickListener) {
        this.onHisItemClickListener = onHisItemClickListener;
    }

    //接口
    public interface OnHisItemClickListener {

        //删除item
        void onHisDelItemClick(int id);

        //item点击
        void onItemClick(int position);
    }


    public static class PosHistoryVH extends RecyclerView.ViewHolder {

        public PosHistoryVH(View itemView) {
            super(itemView);
        }

    }

    public void setData(List<SearchBean> searchBeens) {
        // Accepts null, which leaves only the header row.
        this.searchBeens = searchBeens;
        notifyDataSetChanged();
    }

    public void addData(List<SearchBean> searchBeens) {
        // Needs a non-null list already held, so it throws if setData was last given null.
        this.searchBeens.addAll(searchBeens);
        notifyDataSetChanged();
    }

    /**
     * 历史数据
     *
     * @param posHistoryList
     */
    public void setHisData(List<PosHistoryBean> posHistoryList) {
        // A null list is accepted and shows the no-history title.
        this.posHistoryList = posHistoryList;
        createHis();
    }

    /**
     * 新增数据
     *
     * @param posHistoryList
     */
    public void addHisData(List<PosHistoryBean> posHistoryList) {
        // Needs a non-null history list already held.
        this.posHistoryList.addAll(posHistoryList);
        createHis();
    }
}
