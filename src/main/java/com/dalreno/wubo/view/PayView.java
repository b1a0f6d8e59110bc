/*
 * Builds a vertical group of payment-option rows from a fixed table of five entries, each holding
 * an icon, a label and an integer type code. addPayItemView inflates one row per requested code,
 * puts divider lines between rows and records each row in views. setDefaultPayType then walks
 * views and selects a row by the code stored in its tag, so it only reaches rows added before it
 * is called.
 */
package com.dalreno.wubo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalreno.wubo.R;
import com.dalreno.wubo.view.payExpand.ItemBean;

import java.util.ArrayList;

public class PayView extends MCheckBoxGroup {
	private ArrayList<ItemBean> itemBeans = new ArrayList<>();

	public ArrayList<MCheckBox> views;

	public PayView(Context context) {
		super(context);
		initView();
	}

	public PayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public PayView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		setOrientation(VERTICAL);
		views = new ArrayList<>();
		itemBeans.add(new ItemBean(R.mipmap.ico_pay_weixin, "微信支付", 2));
		itemBeans.add(new ItemBean(R.mipmap.ico_pay_alipay, "支付宝支付", 1));
		itemBeans.add(new ItemBean(R.mipmap.ico_pay_union, "银联支付", 3));
		itemBeans.add(new ItemBean(R.mipmap.ico_pay_ccb, "龙支付", 5));
		itemBeans.add(new ItemBean(R.mipmap.ico_pay_quick, "快捷支付", 4));
	}

	/**
	 * Linear scan that returns the first entry with this code, or null when none matches;
	 * getPayItem uses the result without a null check, so callers must pass a code from the table.
	 */
	public ItemBean getItemBeanByType(int paytype) {
		ItemBean found = null;
		for (ItemBean itemBean : itemBeans) {
			if (itemBean.getPayType() == (paytype)) {
				found = itemBean;
				break;
			}
		}
		return found;
	}

	/**
	 * Codes (2, 1) give: divider, row 2, divider, row 1. A divider always comes first and none
	 * follows the last row, so an empty call adds only the leading divider.
	 */
	public void addPayItemView(int... payTypes) {
		View line = getLine();
		this.addView(line);
		for (int i = 0; i < payTypes.length; i++) {
			MCheckBox payItem = getPayItem(payTypes[i]);
			View line1 = getLine();
			this.addView(payItem);
			if ((i + 1) != payTypes.length) {
				this.addView(line1);
			}
			views.add(payItem);
		}
	}

	public View getLine() {

		return LayoutInflater.from(getContext()).inflate(R.layout.include_line, this, false);
	}

	public MCheckBox getPayItem(int paytype) {

		MCheckBox rootView = (MCheckBox) LayoutInflater.from(getContext()).inflate(R.layout.item_pay_2, this, false);

		ImageView iv_icon = (ImageView) rootView.findViewById(R.id.iv_icon);
		TextView tv_name = (TextView) rootView.findViewById(R.id.tv_name);
		ItemBean itemBean = getItemBeanByType(paytype);
		iv_icon.setImageResource(itemBean.getIconRes());
		tv_name.setText(itemBean.getName());
		// setDefaultPayType compares against this boxed code.
		rootView.setTag(paytype);
		return rootView;
	}

	public void setDefaultPayType(int type) {
		for (MCheckBox mCheckBox : views) {
			CheckBox iv_check_mark = (CheckBox) mCheckBox.findViewById(R.id.iv_check_mark);
			// The matching row is selected through a click on its inner check box, so its click
			// handling runs as it would for a tap; every other row is unchecked directly.
			if ((Integer) mCheckBox.getTag() == type) {
				iv_check_mark.performClick();
			}else{
				mCheckBox.setChecked(false);
			}

		}
	}
}
