/*
 * Order list screen with two swipeable tabs, short-term parking orders (type 0) and rental orders
 * (type 1), each an XRecyclerView backed by its own adapter. request loads ten orders per page for
 * a type and either replaces the list (refresh, page reset to 1) or appends to it (load more, page
 * incremented), ending the list's spinner on success or network failure. An edit mode shows a
 * bottom bar whose select-all and delete act on the visible tab. While started, the activity
 * listens on EventBus for pushed order updates and state messages, which patch single rows or
 * reload a tab and close the cancel progress dialog.
 */
package com.dalreno.wubo.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dalreno.wubo.R;
import com.dalreno.wubo.adapter.CommonAdapter;
import com.dalreno.wubo.adapter.OrderPagerAdapter;
import com.dalreno.wubo.adapter.RentAdapter;
import com.dalreno.wubo.base.BaseActivity;
import com.dalreno.wubo.bean.OrderBean;
import com.dalreno.wubo.bean.RentBean;
import com.dalreno.wubo.common.HttpManager;
import com.dalreno.wubo.database.bean.MessageBean;
import com.dalreno.wubo.request.OrderReqImp;
import com.dalreno.wubo.service.StateMsg;
import com.dalreno.wubo.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderManage extends BaseActivity implements View.OnClickListener {


    private ViewPager viewpager;
    private TabLayout tabLayout;
    private LinearLayout rl_contoller;
    private CheckBox cbox_select_all;
    private TextView tv_edit;
    /**
     * True while edit mode is on; toggle flips it.
     */
    private boolean isEdit = false;
    private OrderPagerAdapter pagerAdapter;
    /**
     * ViewPager pages in tab order: index 0 common, index 1 rent, matching the type codes used by
     * request.
     */
    private List<RecyclerView> data;
    private XRecyclerView comRecycleView;
    private XRecyclerView rentRecycleView;
    private CommonAdapter commonAdapter;
    private RentAdapter rentAdapter;
    /**
     * Cancel-progress dialog, created lazily by showCheckDialog and closed by the EventBus
     * handlers below.
     */
    private ProgressDialog loadDialog;
    /**
     * Tab titles; showPager lists COMMON first and RENT second, matching the page order.
     */
    public static final String COMMON = "临停车位订单";
    public static final String RENT = "租赁车位订单";
    /**
     * Last page requested per tab; 1 after a refresh and raised by one before each load-more, e.g.
     * two load-mores after init request pages 2 then 3.
     */
    private int commonPage = 1;
    private int rentPage = 1;
    private int setOrAdd = 0;

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the register in onStart, so events are delivered only while the screen is
        // started.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        // A cancel still pending when the screen was left is polled again, since its result may
        // have been posted while nothing was registered.
        if (loadDialog != null && loadDialog.isShowing() && commonAdapter.loopCheckService != null) {
            startService(commonAdapter.loopCheckService);
        }
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_order_manage);
    }

    @Override
    protected void find() {
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        rl_contoller = (LinearLayout) findViewById(R.id.rl_contoller);
        cbox_select_all = (CheckBox) findViewById(R.id.cbox_select_all);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
    }

    @Override
    protected void init() {
        // The pager must be built first, because request's callbacks write into the adapters and
        // lists it creates.
        showPager();
        getOrder();
    }

    /**
     * Loads page 1 of both tabs in replace mode.
     */
    private void getOrder() {
        request(0, commonPage, 0);
        request(1, rentPage, 0);
    }

    private void showPager() {
        data = new ArrayList<>();
        comRecycleView = new XRecyclerView(this);
        rentRecycleView = new XRecyclerView(this);
        comRecycleView.setLayoutManager(new LinearLayoutManager(this));
        rentRecycleView.setLayoutManager(new LinearLayoutManager(this));
        commonAdapter = new CommonAdapter(this);
        rentAdapter = new RentAdapter(this);
        comRecycleView.setAdapter(commonAdapter);
        rentRecycleView.setAdapter(rentAdapter);
        comRecycleView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rentRecycleView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        data.add(comRecycleView);
        data.add(rentRecycleView);
        List<String> mTitleList = new ArrayList<>();
        mTitleList.add(COMMON);
        mTitleList.add(RENT);
        pagerAdapter = new OrderPagerAdapter(this, data, mTitleList);
        viewpager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewpager);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
    }

    /**
     * Fetches one page of ten orders of the given type; setOrAdd 0 replaces the adapter's data and
     * ends pull-to-refresh, any other value appends and ends load-more. Type and mode are captured
     * by the callbacks, so overlapping requests each finish their own list.
     */
    private void request(final int type, int page, final int setOrAdd) {
        OrderReqImp.getInstance().reqMyOrder(type + "", page + "", "10", new HttpManager.OnSuccessListener() {
            @Override
            public void onSuccess(String response) {
                // Each type has its own bean class: type 0 parses as OrderBean, anything else as
                // RentBean.
                if (type == 0) {
                    OrderBean commonBean = new Gson().fromJson(response, OrderBean.class);
                    if (setOrAdd == 0) {
                        commonAdapter.setData(commonBean.getData());
                        comRecycleView.refreshComplete();
                    } else {
                        commonAdapter.addData(commonBean.getData());
                        comRecycleView.loadMoreComplete();
                    }
                } else {
                    RentBean rentBean = new Gson().fromJson(response, RentBean.class);
                    if (setOrAdd == 0) {
                        rentAdapter.setData(rentBean.getData());
                        rentRecycleView.refreshComplete();
                    } else {
                        rentAdapter.addData(rentBean.getData());
                        rentRecycleView.loadMoreComplete();
                    }
                }

            }
        }, null, new HttpManager.OnNetListener() {
            // On a network failure no data changes, but the matching spinner is still ended so the
            // list can be pulled again.
            @Override
            public void onNet() {
                if (type == 0) {
                    if (setOrAdd == 0) {
                        comRecycleView.refreshComplete();
                    } else {
                        comRecycleView.loadMoreComplete();
                    }
                } else {
                    if (setOrAdd == 0) {
                        rentRecycleView.refreshComplete();
                    } else {
                        rentRecycleView.loadMoreComplete();
                    }
                }
            }
        });

    }

    @Override
    protected void setListener() {
        tv_edit.setOnClickListener(this);
        // Per tab, pull-to-refresh reloads page 1 and scrolling to the end fetches the next page.
        comRecycleView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refresh(0);
            }

            @Override
            public void onLoadMore() {
                add(0);
            }
        });
        rentRecycleView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refresh(1);
            }

            @Override
            public void onLoadMore() {
                add(1);
            }
        });
        // Select-all acts only on the tab currently shown.
        cbox_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (viewpager.getCurrentItem() == 0) {
                    commonAdapter.selectAll(b);
                } else {
                    rentAdapter.selectAll(b);
                }
            }
        });
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Changing tabs clears the box; CompoundButton fires its listener only on a real
                // change, so selectAll(false) runs only if the box had been checked.
                cbox_select_all.setChecked(false);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Both tabs reload from page 1 on return, so changes made on other screens show.
        refresh(0);
        refresh(1);
    }

    /**
     * The pre-increment means the page counter already holds the new page when the request is
     * sent.
     */
    public void add(int type) {
        if (type == 0) {
            setOrAdd = 1;
            request(type, ++commonPage, setOrAdd);
        } else {
            setOrAdd = 1;
            request(type, ++rentPage, setOrAdd);
        }
    }

    //type 0 为common  1 为rent
    public void refresh(int type) {
        if (type == 0) {
            commonPage = 1;
            setOrAdd = 0;
            request(type, commonPage, setOrAdd);
        } else {
            rentPage = 1;
            setOrAdd = 0;
            request(type, rentPage, setOrAdd);
        }
    }

    /**
     * Enters or leaves edit mode for both adapters at once, so both tabs are always in the same
     * mode; the select-all and delete bar is visible only while editing.
     */
    public void toggle() {
        if (!isEdit) {
            rl_contoller.setVisibility(View.VISIBLE);
            tv_edit.setText("取消");
            commonAdapter.preEdit();
            rentAdapter.preEdit();
            isEdit = true;
        } else {
            rl_contoller.setVisibility(View.GONE);
            tv_edit.setText("编辑");
            commonAdapter.cancelEditAll();
            rentAdapter.cancelEditAll();
            isEdit = false;
        }
    }

    public void back(View view) {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_edit:
                toggle();
                break;
        }
    }

    /**
     * Flips the checkbox, which reaches the visible tab's adapter through its change listener.
     */
    public void selectAll(View view) {
        cbox_select_all.toggle();
    }

    public void deleteAll(View view) {
        // The tab index is read before the dialog opens, so confirming deletes from the tab that
        // was shown when delete was tapped.
        final int currentItem = viewpager.getCurrentItem();
        showDialog("确认删除？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (currentItem == 0) {
                    commonAdapter.deleteSelected();
                } else {
                    rentAdapter.deleteSelected();
                }
            }
        });
    }

    private void showDialog(String notice, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog alertDialog = builder
                .setMessage(notice)
                .setNegativeButton("取消", null)
                .setPositiveButton("确认", onClickListener)
                .create();
        alertDialog.show();
    }

    /**
     * Push update for one order, delivered on the main thread. Type 2 replaces a rental row and
     * type 3 a common row via replacePos, and type 3 also stops the polling service since its
     * answer has arrived; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventFromJpush(MessageBean bean) {
        if (bean.getType() == 2) {//租赁订单
            RentBean.DataBean dataBean = new Gson().fromJson(bean.getMessageJson(), RentBean.DataBean.class);
            rentAdapter.replacePos(dataBean);
            hideCheckDialog();
        } else if (bean.getType() == 3) {//common订单
            OrderBean.DataBean dataBean = new Gson().fromJson(bean.getMessageJson(), OrderBean.DataBean.class);
            commonAdapter.replacePos(dataBean);
            hideCheckDialog();
            if (commonAdapter.loopCheckService!=null){
                stopService(commonAdapter.loopCheckService);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StateMsg stateMsg) {
        int type = stateMsg.getType();
        int state = stateMsg.getState();
        // The dialog is closed for every state message, before the type is examined.
        hideCheckDialog();
        switch (type) {
            // Common order states: 5 and 6 are cancel success and failure, 2 and 3 booking success
            // and failure, 1 pending; any state then reloads tab 0.
            case 0://车位订单
                if (state == 5) {
                    Utils.toast(this, "取消预约成功");
                } else if (state == 6) {
                    Utils.toast(this, "取消预约失败");
                } else if (state == 2) {
                    Utils.toast(this, "预约成功");
                } else if (state == 3) {
                    Utils.toast(this, "预约失败");
                } else if (state == 1) {
                    Utils.toast(this, "预约中");
                }
                refresh(0);
                break;
            // Rental states: 0 unpaid, 1 in progress, 2 success, 3 failure; tab 1 is then
            // reloaded.
            case 1://租赁订单
                if (state == 1) {
                    Utils.toast(this, "租赁中");
                } else if (state == 0) {
                    Utils.toast(this, "未支付");
                } else if (state == 2) {
                    Utils.toast(this, "租赁成功");
                } else if (state == 3) {
                    Utils.toast(this, "租赁失败");
                }
                refresh(1);
                break;
        }
        // Checked after the switch and for any type, so a timeout with type 0 or 1 also reloads
        // that tab.
        if (state == 20) {//检测超时
            Utils.toast(this, "状态查询超时");
        }
    }

    /**
     * Reuses one dialog; it cannot be cancelled by the user, so it stays until an EventBus handler
     * above calls hideCheckDialog.
     */
    public void showCheckDialog() {
        if (loadDialog == null)
            loadDialog = new ProgressDialog(this);
        loadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadDialog.setTitle("提示");
        loadDialog.setMessage("取消中..");
        loadDialog.setIndeterminate(false);
        loadDialog.setCancelable(false);
        loadDialog.show();
    }

    /**
     * Does nothing when the dialog was never created or is already closed.
     */
    public void hideCheckDialog() {
        if (loadDialog != null && loadDialog.isShowing())
            loadDialog.dismiss();
    }
}
