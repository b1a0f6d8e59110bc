/*
 * Edits one attribute of a car passed in as the "curLicense" extra: its brand when the "action"
 * extra is 0, otherwise its colour, picked from generated radio buttons. reqSave checks the input
 * and sends the car's code and id with a field name and new value through PlateReqImp. onSuccess
 * copies the returned brand, colour and run_url into the same car object and hands it back with
 * result 301, which back also does without saving.
 */
package com.dalreno.wubo.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalreno.wubo.R;
import com.dalreno.wubo.base.BaseActivity;
import com.dalreno.wubo.bean.PlateBean;
import com.dalreno.wubo.common.HttpManager;
import com.dalreno.wubo.request.PlateReqImp;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyLicenseInfo extends BaseActivity implements HttpManager.OnSuccessListener {

	private TextView title;
	private int action;
	private EditText et_input;
	private RadioGroup radio_color;
	/**
	 * Car being edited; reqSave reads its code and id, and onSuccess writes the server's values
	 * into it before returning it.
	 */
	private PlateBean.DataBean license;
	/**
	 * Colour code of the checked button, or -1 while none is checked, which reqSave refuses with a
	 * toast.
	 */
	private int selColor = -1;
	private HashMap<Integer, String> colors;
	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_modify_license_info);
	}
	

	@Override
	protected void find() {
		title = (TextView) findViewById(R.id.title);
		et_input = (EditText) findViewById(R.id.et_input);
		radio_color = (RadioGroup) findViewById(R.id.radio_color);
	}

	@Override
	protected void init() {
		Intent intent = getIntent();
		// Any action other than 0, including the -1 default, opens the colour picker.
		action = intent.getIntExtra("action",-1);
		license = (PlateBean.DataBean) intent.getSerializableExtra("curLicense");
		if (action==0) {
			title.setText("修改品牌");
			et_input.setVisibility(View.VISIBLE);
		}else {
			title.setText("选择颜色");
			radio_color.setVisibility(View.VISIBLE);
			createItem();
		}
		
	}
	
	private void createItem() {
		colors = new HashMap<>();
		colors.put(0,"未定");
		colors.put(1,"黑色");
		colors.put(2,"白色");
		colors.put(3,"银色");
		colors.put(4,"金色");
		colors.put(5,"红色");
		colors.put(6,"黄色");
		colors.put(7,"绿色");
		colors.put(8,"蓝色");
		colors.put(9,"橙色");
		colors.put(10,"灰色");
		// Keys run from 0 to 10 without gaps, so the index i works as the key, and each button's
		// tag equals the colour code later sent to the server.
		for (int i = 0; i < colors.size(); i++) {
			RadioButton radioButton = new RadioButton(this);
			radioButton.setText(colors.get(i));
			radioButton.setTag(i);
			radioButton.setButtonDrawable(R.drawable.sel_checkbox);
			int px = (int) getResources().getDimension(R.dimen.margin);
			radioButton.setPadding(px, px, px, px);
			radio_color.addView(radioButton);
		}
	}

	@Override
	protected void setListener() {
		radio_color.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				// The listener gets only the checked button's id, so it scans the children for
				// that id and reads its tag; checking the third button, for example, stores 2.
				for (int i = 0; i < radioGroup.getChildCount(); i++) {
					if(radioGroup.getChildAt(i).getId()==checkedId){
						selColor = (Integer) radioGroup.getChildAt(i).getTag();
					}
				}
			}
		});
	}
	
	public void save(View view){
		reqSave();
	}


	private void reqSave() {
		PlateReqImp imp=PlateReqImp.getInstance();
		if (action==0) {
			String input = et_input.getText().toString();
			if (TextUtils.isEmpty(input)) {
				Toast.makeText(this, "不能为空",Toast.LENGTH_SHORT).show();
			}else {
				// uc_id is turned into a string by concatenation; each branch sends one field name
				// with its new value.
				imp.reqUpdateCar(license.getCar_code(), ""+license.getUc_id(),
						"car_brand",input,this,null,null);
			}
		}else {
			if(selColor==-1){
				Toast.makeText(this, "请选择一种颜色",Toast.LENGTH_SHORT).show();
			}else {
				imp.reqUpdateCar(license.getCar_code(), ""+license.getUc_id(),
						"uc_color",""+selColor,this,null,null);
			}
		}
	}
	
	public void back(View view) {
		Intent intent = new Intent();
		intent.putExtra("retCurLicense",license);
		setResult(301, intent);
		finish();
	}

	@Override
	public void onSuccess(String response) {
		// If a key is missing, fields set before it keep their new values and later ones stay as
		// before, and the toast and result 301 still follow.
		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONObject data = jsonObject.getJSONObject("data");
			license.setCar_brand(data.getString("car_brand"));
			license.setUc_color(data.getInt("uc_color"));
			license.setRun_url(data.getString("run_url"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Toast.makeText(this, "修改成功",Toast.LENGTH_SHORT).show();

		Intent intent = new Intent();
		intent.putExtra("retCurLicense",license);
		setResult(301, intent);
		finish();
		
	}

}
