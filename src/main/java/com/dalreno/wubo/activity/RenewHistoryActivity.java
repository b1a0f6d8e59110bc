/*
 * Lists past rent payments page by page in an XRecyclerView. It loads the first page on open and
 * loads more on pull-to-refresh or scroll-to-end. The page field holds the next page to fetch: a
 * refresh resets it to 1 and clears the adapter, and each non-empty response appends rows and
 * advances it.
 */
package com.dalreno.wubo.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dalreno.wubo.R;
import com.dalreno.wubo.adapter.RenewHistoryAdapter;
import com.dalreno.wubo.base.BaseActivity;
import com.dalreno.wubo.bean.RentPayHistoryBean;
import com.dalreno.wubo.common.HttpManager;
import com.dalreno.wubo.request.RentReqImp;
import com.dalreno.wubo.util.Utils;

public class RenewHistoryActivity extends BaseActivity {

    XRecyclerView recycler_view;
    private RenewHistoryAdapter renewHistoryAdapter;
    /**
     * Next page to request. It is advanced only after a response that carries rows, so an empty or
     * failed load asks for the same page next time.
     */
    int page = 1;

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_renew_history);
    }

    @Override
    protected void find() {
        recycler_view = (XRecyclerView) findViewById(R.id.recycler_view);
        //设置滑动到顶部或底部不出现白色区域
        recycler_view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        renewHistoryAdapter = new RenewHistoryAdapter(this);
        recycler_view.setAdapter(renewHistoryAdapter);
        //设置刷新事件
        recycler_view.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                renewHistoryAdapter.clearAll();
                getData(1);
            }

            @Override
            public void onLoadMore() {
                getData(2);
            }
        });
        // Mode 0 marks the first load, which has no refresh or load-more indicator to close.
        getData(0);
    }

    /**
     * mode tells both callbacks which XRecyclerView indicator to close: 1 for refresh, 2 for load
     * more, and any other value for none.
     */
    public void getData(final int mode) {
        RentReqImp.getInstance().reqRentPayHistory(page, new HttpManager.OnSuccessListener() {
            @Override
            public void onSuccess(String response) {
                final RentPayHistoryBean rentPayHistoryBean = new Gson().fromJson(response, RentPayHistoryBean.class);
                if (rentPayHistoryBean.getData() != null && rentPayHistoryBean.getData().size() > 0) {
                    page++;
                    renewHistoryAdapter.addData(rentPayHistoryBean.getData());
                } else {
                    // An empty first page means there are no records at all, so a message is
                    // shown. An empty later page only stops the page from advancing, with no
                    // message.
                    if (page == 1) {
                        Utils.toast(RenewHistoryActivity.this, "无缴费记录");

                    }
                }
                if (mode == 1) {//刷新
                    recycler_view.refreshComplete();
                }
                if (mode == 2) {//加载更多
                    recycler_view.loadMoreComplete();
                }
            }
        }, new HttpManager.OnNetListener() {
            @Override
            public void onNet() {
                //重新获取失败
                if (mode == 1) {//刷新
                    recycler_view.refreshComplete();
                }
                if (mode == 2) {//加载更多
                    recycler_view.loadMoreComplete();
                }
                Utils.toast(RenewHistoryActivity.this, "网络信号差！");
            }
        });
    }


    @Override
    protected void init() {
        setTitle("缴费记录");
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For a result with request code 1000, the returned rent_order_id is handed to the adapter
        // through setAllege_state.
        if (requestCode == 1000 && resultCode == RESULT_OK) {

            renewHistoryAdapter.setAllege_state(data.getStringExtra("rent_order_id"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
