/*
 * Shows the version name from Utils.getVersionName on the about screen; back closes it.
 */
package com.dalreno.wubo.activity;

import android.view.View;
import android.widget.TextView;

import com.dalreno.wubo.R;
import com.dalreno.wubo.base.BaseActivity;
import com.dalreno.wubo.util.Utils;

public class About extends BaseActivity {
	
	private TextView tv_version;

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_about);
	}

	@Override
	protected void find() {
		tv_version = (TextView) findViewById(R.id.tv_version);
	}

	@Override
	protected void init() {
		tv_version.setText("version:"+ Utils.getVersionName());
	}

	@Override
	protected void setListener() {
		
	}
	
	/**
	 * Public and takes a View, which is the signature a layout onClick attribute needs.
	 */
	public void back(View v){
		finish();
	}
}
