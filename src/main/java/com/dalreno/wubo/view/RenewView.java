/*
 * Shows one car code above a collapsible list of its rental records. Tapping the header collapses
 * an open list, or else fetches the records and expands the list once the response arrives.
 * onResume opens the list without animation the first time this car is the current plate, and
 * after that it only refreshes a list that is already expanded.
 */
package com.dalreno.wubo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalreno.wubo.MyApplication;
import com.dalreno.wubo.R;
import com.dalreno.wubo.adapter.RenewAdapter;
import com.dalreno.wubo.bean.RentInfoBean;
import com.dalreno.wubo.common.HttpManager;
import com.dalreno.wubo.request.RentReqImp;

public class RenewView extends FrameLayout {

	private MyListView listView;
	ExpandableLayout container;

	boolean isFirst = true;
	String carcode;

	public RenewView(Context context, String carcode) {
		super(context);
		this.carcode = carcode;
		init();
	}

	public void init() {
		addView(LayoutInflater.from(getContext()).inflate(R.layout.layout_renew_view, null));
		listView = (MyListView) findViewById(R.id.recycler_view);
		container = (ExpandableLayout) findViewById(R.id.container);
		((TextView)findViewById(R.id.tv_car_code)).setText(carcode);
		findViewById(R.id.li).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (container.isExpanded())
					container.collapse(true);
				else
					reqRentList(true, true);
			}
		});

	}

	private RenewAdapter renewAdapter;

	/**
	 * open asks for the list to expand after the data loads, and animate is passed on to expand.
	 * The adapter is created on the first response and reused after that.
	 */
	public void reqRentList(final boolean open, final boolean animate) {
		RentReqImp.getInstance().reqRentList(carcode, new HttpManager.OnSuccessListener() {

			@Override
			public void onSuccess(String response) {
				Gson gson = new Gson();
				RentInfoBean rentInfoBean = gson.fromJson(response, RentInfoBean.class);

				if (renewAdapter == null) {
					renewAdapter = new RenewAdapter(getContext());
					listView.setAdapter(renewAdapter);
				}
				renewAdapter.setData(rentInfoBean.getData());
				// When at least one record arrives, the first record's ui_nd value is copied into
				// the logged-in user's data held by the application.
				if(rentInfoBean.data != null && rentInfoBean.data.size()>0)
					MyApplication.application.getLoginBean().getData().setUi_nd(rentInfoBean.data.get(0).getUi_nd());
				
				if(open && !container.isExpanded())
					container.expand(animate);
			}
		});
	}

	public void onResume() {
		// isFirst stays true until this car matches the current plate, so a view for some other
		// car does not auto-open. Later refreshes pass open=false and leave the expanded state as
		// it is.
		if (isFirst && MyApplication.application.getCurPlateBean().getData().get(0).getCar_code().equals(carcode)) {
			isFirst = false;
			reqRentList(true,false);
		} else {
			if (container.isExpanded())
				reqRentList(false,false);
		}
	}
}
