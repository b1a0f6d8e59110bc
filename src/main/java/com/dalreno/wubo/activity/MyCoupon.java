/*
 * Shows the user's coupons on three pages (unused, used and expired), each a RecyclerView inside a
 * ViewPager with tabs and a row of three radio buttons with labels and count badges. init builds
 * the three lists, adapters and pages, then requests the coupons through PlateReqImp with this
 * activity as listener. onSuccess parses the response, and showCoupon sorts the coupons into the
 * three lists, updates the badge counts and hands the lists to the adapters. find wires page
 * changes and button checks to each other, so a swipe updates the buttons and a button moves the
 * pager.
 */
package com.dalreno.wubo.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalreno.wubo.R;
import com.dalreno.wubo.adapter.ConpounPagerAdapter;
import com.dalreno.wubo.adapter.MyConpounAdapter;
import com.dalreno.wubo.base.BaseActivity;
import com.dalreno.wubo.bean.ConpounBean;
import com.dalreno.wubo.common.HttpManager;
import com.dalreno.wubo.request.PlateReqImp;
import com.dalreno.wubo.view.CircleTextView;

import java.util.ArrayList;
import java.util.List;

public class MyCoupon extends BaseActivity implements HttpManager.OnSuccessListener {
	private RadioButton radiobtn1, radiobtn2, radiobtn3;
	private TextView text1, text2, text3;
	private CircleTextView num1, num2, num3;
	private ViewPager viewpager;
	private List<String> mTitleList;
	/**
	 * Pages in tab order: index 0 unused, 1 used, 2 expired, matching mTitleList, radiobtn1-3,
	 * text1-3 and num1-3.
	 */
	private List<RecyclerView> data;
	private RecyclerView lv_noUse;
	private RecyclerView lv_hadUse;
	private RecyclerView lv_inValid;
	private TabLayout tabLayout;
	private ConpounBean conpounBean;
	private MyConpounAdapter noUseAdapter;
	private MyConpounAdapter hadUseAdapter;
	private MyConpounAdapter inValidAdapter;
	private ConpounPagerAdapter adapter;
	/**
	 * These lists are created once in init and given to the adapters; showCoupon clears and
	 * refills the same instances.
	 */
	private ArrayList<ConpounBean.DataBean> noUse;
	private ArrayList<ConpounBean.DataBean> hadUse;
	private ArrayList<ConpounBean.DataBean> inValid;

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_my_coupon);
	}

	@Override
	protected void find() {
		tabLayout = (TabLayout) findViewById(R.id.tablayout);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		radiobtn3 = (RadioButton) findViewById(R.id.radiobtn3);
		radiobtn2 = (RadioButton) findViewById(R.id.radiobtn2);
		radiobtn1 = (RadioButton) findViewById(R.id.radiobtn1);
		
		num3 = (CircleTextView) findViewById(R.id.num3);
		num2 = (CircleTextView) findViewById(R.id.num2);
		num1 = (CircleTextView) findViewById(R.id.num1);
		
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		

		
		// Selecting a page checks the matching button and colours its label blue, setting the
		// other two labels to black.
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					// When a button tap led here, that button is already checked, so
					// setChecked(true) changes nothing and its listener does not fire again; this
					// keeps button and pager from calling each other in a loop.
					radiobtn1.setChecked(true);
					radiobtn2.setChecked(false);
					radiobtn3.setChecked(false);
					
					text1.setTextColor(getResources().getColor(R.color.new_blue));
					text2.setTextColor(getResources().getColor(R.color.text_black));
					text3.setTextColor(getResources().getColor(R.color.text_black));
					break;
				case 1:
					radiobtn1.setChecked(false);
					radiobtn2.setChecked(true);
					radiobtn3.setChecked(false);
					
					text2.setTextColor(getResources().getColor(R.color.new_blue));
					text1.setTextColor(getResources().getColor(R.color.text_black));
					text3.setTextColor(getResources().getColor(R.color.text_black));
					break;
				case 2:
					radiobtn1.setChecked(false);
					radiobtn2.setChecked(false);
					radiobtn3.setChecked(true);
					
					text3.setTextColor(getResources().getColor(R.color.new_blue));
					text2.setTextColor(getResources().getColor(R.color.text_black));
					text1.setTextColor(getResources().getColor(R.color.text_black));
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Unchecking the other two by hand makes the buttons act as a single choice; moving the
		// pager then runs onPageSelected, which recolours the labels.
		radiobtn1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					radiobtn2.setChecked(false);
					radiobtn3.setChecked(false);
					viewpager.setCurrentItem(0, true);
				}
			}
		});
		radiobtn2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					radiobtn1.setChecked(false);
					radiobtn3.setChecked(false);
					viewpager.setCurrentItem(1, true);
				}
			}
		});
		radiobtn3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					radiobtn2.setChecked(false);
					radiobtn1.setChecked(false);
					viewpager.setCurrentItem(2, true);
				}
			}
		});
	}

	@Override
	protected void init() {
		data = new ArrayList<>();
		noUse = new ArrayList<>();
		hadUse = new ArrayList<>();
		inValid = new ArrayList<>();
		mTitleList = new ArrayList<>();
		mTitleList.add("未使用");
		mTitleList.add("已使用");
		mTitleList.add("已过期");
		lv_noUse = new RecyclerView(this);
		// The RecyclerViews are built in code, each with a vertical layout manager, which a
		// RecyclerView needs before it shows any items.
		lv_noUse.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		lv_hadUse = new RecyclerView(this);
		lv_hadUse.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		lv_inValid = new RecyclerView(this);
		lv_inValid.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		
		

		noUseAdapter = new MyConpounAdapter(this, noUse);
		hadUseAdapter = new MyConpounAdapter(this, hadUse);
		inValidAdapter = new MyConpounAdapter(this, inValid);
		
		lv_noUse.setAdapter(noUseAdapter);
		lv_hadUse.setAdapter(hadUseAdapter);
		lv_inValid.setAdapter(inValidAdapter);
		data.add(lv_noUse);
		data.add(lv_hadUse);
		data.add(lv_inValid);

		adapter = new ConpounPagerAdapter(this, data, mTitleList);
		viewpager.setAdapter(adapter);
		tabLayout.setupWithViewPager(viewpager);
		tabLayout.setTabsFromPagerAdapter(adapter);

		// The request is sent only after the adapters and lists exist, because the response fills
		// them through showCoupon.
		PlateReqImp.getInstance().reqReadMycoupon(this, null, null);

	}

	@Override
	protected void setListener() {

	}

	/**
	 * 显示优惠券
	 * 
	 */
	private void showCoupon(ConpounBean conpounBean) {
		// A null bean, which Gson returns for an empty response, leaves the lists and badges as
		// they were.
		if (conpounBean != null) {
			noUse.clear();
			hadUse.clear();
			inValid.clear();
			// A user without coupons may get a null data list.
			if (conpounBean.getData() != null && conpounBean.getData().size() > 0) {
				for (int i = 0; i < conpounBean.getData().size(); i++) {
					ConpounBean.DataBean dataBean = conpounBean.getData().get(i);
					// is_effect 0 puts a coupon in the expired list whatever its upc_state;
					// otherwise upc_state 0 means unused and any other value means used. For
					// example, is_effect 1 with upc_state 0 goes to noUse, and is_effect 0 with
					// upc_state 1 goes to inValid.
					if (dataBean.getIs_effect() == 0) {
						inValid.add(dataBean);
					} else {
						if (dataBean.getUpc_state() == 0) {
							noUse.add(dataBean);
						} else {
							hadUse.add(dataBean);
						}
					}
				}
			}
			// Badge counts follow the page order (num1 unused, num2 used, num3 expired); a
			// response with no coupons sets all three to 0.
			num3.setMText(inValid == null ? "0" : inValid.size() + "");
			num2.setMText(hadUse == null ? "0" : hadUse.size() + "");
			num1.setMText(noUse == null ? "0" : noUse.size() + "");

			// The adapters get the lists only after all three are filled, so each page receives
			// its complete set at once.
			noUseAdapter.setData(noUse);
			hadUseAdapter.setData(hadUse);
			inValidAdapter.setData(inValid);
		}
	}

	public void back(View view) {
		finish();
	}

	@Override
	public void onSuccess(String response) {
		// The parsed bean is kept in the field as well as passed to showCoupon.
		conpounBean = new Gson().fromJson(response, ConpounBean.class);
		showCoupon(conpounBean);
	}
}
