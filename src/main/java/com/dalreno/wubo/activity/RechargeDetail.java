/*
 * Shows a paged account record in two tabs: expenditure (TYPE_OUT) and income (TYPE_IN). Each tab
 * has its own XRecyclerView, adapter and page counter, and both share one page size. init() loads
 * page 1 of each tab. Pull-to-refresh calls refresh() and scrolling to the end calls add(). Both
 * go through getDetail(), whose callback either replaces or appends the list and then ends the
 * matching loading state.
 */
package com.dalreno.wubo.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dalreno.wubo.R;
import com.dalreno.wubo.adapter.OrderPagerAdapter;
import com.dalreno.wubo.adapter.RechargeAdapter;
import com.dalreno.wubo.base.BaseActivity;
import com.dalreno.wubo.bean.RechargeBean;
import com.dalreno.wubo.common.HttpManager;
import com.dalreno.wubo.request.OrderReqImp;

import java.util.ArrayList;
import java.util.List;

public class RechargeDetail extends BaseActivity {
	public static final String TYPE_OUT = "1";
	public static final String TYPE_IN = "2";
	private TabLayout tabLayout;
	private ViewPager viewpager;
	private ArrayList<RecyclerView> data;
	private RechargeAdapter expendAdapter;
	private RechargeAdapter rechargeAdapter;
	private XRecyclerView expendRecycleView;
	private XRecyclerView rechargeRecycleView;
	private OrderPagerAdapter pagerAdapter;
	/**
	 * Each tab keeps its own page counter, so paging in one tab never moves the other.
	 */
	private int expendPage = 1;//支出页数
	private int rechargePage = 1;//收入页数
	/**
	 * Page size sent with every request, as a string.
	 */
	private int size = 10;//每页数据条数 默认为10
	/**
	 * Shared mode flag. getDetail() captures it as a parameter, so a response is handled in the
	 * mode that was in force when its request was sent.
	 */
	private int setOrAdd = 0;// 0为setdata ,1为addData
	public static final String TYPE_ALL = "0";

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_recharge_detail);
	}

	@Override
	protected void find() {
		tabLayout = (TabLayout) findViewById(R.id.tablayout);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
	}

	@Override
	protected void init() {
		data = new ArrayList<>();
		expendRecycleView = new XRecyclerView(this);
		rechargeRecycleView = new XRecyclerView(this);
		expendRecycleView.setLayoutManager(new LinearLayoutManager(this));
		rechargeRecycleView.setLayoutManager(new LinearLayoutManager(this));
		expendAdapter = new RechargeAdapter(this);
		rechargeAdapter = new RechargeAdapter(this, true);
		expendRecycleView.setAdapter(expendAdapter);
		rechargeRecycleView.setAdapter(rechargeAdapter);

		// The order here must match mTitleList: index 0 is expenditure and index 1 is income.
		data.add(expendRecycleView);
		data.add(rechargeRecycleView);

		List<String> mTitleList = new ArrayList<>();
		mTitleList.add("支出");
		mTitleList.add("收入");

		pagerAdapter = new OrderPagerAdapter(this, data, mTitleList);

		viewpager.setAdapter(pagerAdapter);
		tabLayout.setupWithViewPager(viewpager);
		tabLayout.setTabsFromPagerAdapter(pagerAdapter);

		// Both tabs load their first page at start in replace mode.
		getDetail(TYPE_OUT, expendPage, setOrAdd);
		getDetail(TYPE_IN, rechargePage, setOrAdd);
	}

	private void getDetail(final String type, int page, final int setOrAdd) {
		// No fail or network listener is passed, so a failed request leaves the list unchanged and
		// never ends the loading state.
		OrderReqImp.getInstance().reqVcRecord(type, page + "", size + "", new HttpManager.OnSuccessListener() {
			@Override
			public void onSuccess(String response) {
				RechargeBean rechargeBean = new Gson().fromJson(response, RechargeBean.class);
				// TYPE_OUT goes to the expenditure list. Any other type, including TYPE_IN, goes
				// to the income list.
				if (type.equals(TYPE_OUT)){
					// Mode 0 replaces the list and ends a refresh. Any other mode appends and ends
					// a load-more.
					if (setOrAdd == 0){
						expendAdapter.setData(rechargeBean.getData());
						expendRecycleView.refreshComplete();
					}else{
						expendAdapter.addData(rechargeBean.getData());
						expendRecycleView.loadMoreComplete();
					}
				}else{
					if (setOrAdd == 0){
						rechargeAdapter.setData(rechargeBean.getData());
						rechargeRecycleView.refreshComplete();
					}else{
						rechargeAdapter.addData(rechargeBean.getData());
						rechargeRecycleView.loadMoreComplete();
					}
				}
			}
		}, null, null);
	}

	@Override
	protected void setListener() {
		expendRecycleView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				refresh(TYPE_OUT);
			}

			@Override
			public void onLoadMore() {
				add(TYPE_OUT);
			}
		});
		rechargeRecycleView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				refresh(TYPE_IN);
			}

			@Override
			public void onLoadMore() {
				add(TYPE_IN);
			}
		});
	}

	public void back(View view){
		finish();
	}

	/**
	 * @param type "1"表示支出,"2"表示充值
	 */
	public void add(String type){
		// The page counter is advanced before the request is sent, so after the initial page 1 the
		// first load-more asks for page 2.
		setOrAdd = 1;
		if (type == TYPE_OUT){
			getDetail(type, ++expendPage, setOrAdd);
		}else {
			getDetail(type, ++rechargePage, setOrAdd);
		}
	}

	/**
	 * @param type "1"表示支出,"2"表示充值
	 */
	public void refresh(String type){
		// Resets that tab's counter to 1 so that later load-more calls continue from page 2.
		if (type == TYPE_OUT){
			expendPage = 1;
			setOrAdd = 0;
			getDetail(type,expendPage,setOrAdd);
		}else {
			rechargePage = 1;
			setOrAdd = 0;
			getDetail(type,rechargePage,setOrAdd);
		}
	}
}
