/*
 * Lets the user change one profile field (nickname, sex or driving licence), chosen by the integer
 * "modify" extra read in init. init shows either the text box or the sex rows for that code. The
 * row listeners record the chosen sex, and save checks the input for the same code before sending
 * the field through UserReqImp with this activity as the success listener. onSuccess replaces the
 * app-wide login data with the parsed response and closes with result 206.
 */
package com.dalreno.wubo.activity;

import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalreno.wubo.MyApplication;
import com.dalreno.wubo.R;
import com.dalreno.wubo.base.BaseActivity;
import com.dalreno.wubo.bean.LoginBean;
import com.dalreno.wubo.common.HttpManager;
import com.dalreno.wubo.request.UserReqImp;
import com.dalreno.wubo.util.Utils;

public class ModifyInfo extends BaseActivity implements HttpManager.OnSuccessListener {
	private ImageView male,famale,secret;
	private LinearLayout ll_sex;
	private RelativeLayout rl_male,rl_famale,rl_secret;
	/**
	 * Holds "male", "women" or "no" once a sex row is tapped; it stays null until then, which
	 * checkSex rejects.
	 */
	private String sex;
	/**
	 * Code from the "modify" extra, or -1 when the extra is absent; init and save both switch on
	 * it, so any code other than 200, 202 or 203 shows no input and save sends nothing.
	 */
	private int requestNum;
	private TextView title;
	private EditText et_input;


	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_modify_info);
	}

	@Override
	protected void find() {
		title = (TextView) findViewById(R.id.title);
		et_input = (EditText) findViewById(R.id.et_input);
		
		ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
		rl_male = (RelativeLayout) findViewById(R.id.rl_male);
		rl_famale = (RelativeLayout) findViewById(R.id.rl_famale);
		rl_secret = (RelativeLayout) findViewById(R.id.rl_secret);
		male = (ImageView) findViewById(R.id.male);
		famale = (ImageView) findViewById(R.id.famale);
		secret = (ImageView) findViewById(R.id.secret);
	}

	@Override
	protected void init() {
		// init uses title, et_input and ll_sex, so find must already have run.
		requestNum  = getIntent().getIntExtra("modify",-1);
		switch (requestNum) {
		case 200:
			title.setText("修改昵称");
			// Both text branches reuse the same et_input; only its hint and, for 203, its input
			// rules differ.
			et_input.setVisibility(View.VISIBLE);
			et_input.setHint("请输入您的昵称");
			break;
		case 202:
			title.setText("修改性别");
			ll_sex.setVisibility(View.VISIBLE);
			break;
		case 203:
			title.setText("修改驾驶证");
			et_input.setVisibility(View.VISIBLE);
			et_input.setHint("请输入您的驾驶证");
			// The key listener limits typing to 0-9 and the check character X (x).
			et_input.setInputType(InputType.TYPE_CLASS_PHONE);
			et_input.setKeyListener(DigitsKeyListener.getInstance("1234567890Xx"));
			// The length filter caps input at 18 characters, so checkCarLicence only has to catch
			// shorter entries.
			et_input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
			break;
		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		// Each row clears the other two check marks and sets its own, so one image shows the check
		// after any tap and the last tap decides sex.
		rl_male.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				famale.setImageResource(R.drawable.trsparent);
				secret.setImageResource(R.drawable.trsparent);
			    male.setImageResource(R.mipmap.coupon_check_true);
			    sex = "male";
			}
		});
		rl_famale.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				male.setImageResource(R.drawable.trsparent);
				secret.setImageResource(R.drawable.trsparent);
				famale.setImageResource(R.mipmap.coupon_check_true);
				sex = "women";
			}
		});
		rl_secret.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				male.setImageResource(R.drawable.trsparent);
				famale.setImageResource(R.drawable.trsparent);
				secret.setImageResource(R.mipmap.coupon_check_true);
				sex = "no";
			}
		});
	}
	
	public void back(View view){
		finish();
	}
	
	/**
	 * Switches on the same code as init, so it checks and sends only the field that init made
	 * visible; the first argument names the field being changed.
	 */
	public void save(View view){
		UserReqImp imp=UserReqImp.getInstance();
		switch (requestNum) {
		case 200:
			if (checkNickName()) {
				imp.reqChangeUserinfo("nickname", et_input.getText().toString(), this, null, null);
			}
			break;
		case 202:
			if (checkSex()) {
				imp.reqChangeUserinfo("sex", sex, this, null, null);				
			}
			
			break;
		case 203:
			if (checkCarLicence()) {
				imp.reqChangeUserinfo("driving_licence", et_input.getText().toString(), this, null, null);				
			}
			
			break;
			default:
				break;
		}
	}
	private boolean checkSex(){
		if (TextUtils.isEmpty(sex)) {
			Toast.makeText(this, "没有选择哦",Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	private boolean checkNickName(){
		// Only a zero-length string fails; input made of spaces passes and is sent as typed.
		if (TextUtils.isEmpty(et_input.getText().toString())) {
			Toast.makeText(this, "不能为空",Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	private boolean checkCarLicence(){
		// Exactly 18 characters are required: 17 digits fail with a toast, while 17 digits plus X
		// pass.
		if (et_input.getText().toString().length()!=18) {
			Toast.makeText(this, "驾驶证号位数有误",Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	@Override
	public void onSuccess(String response) {
		LoginBean loginBean = new Gson().fromJson(response, LoginBean.class);
		MyApplication.application.setLoginBean(loginBean);
		Utils.toast(getApplicationContext(), "修改成功");
		setResult(206);
		finish();	}

	

}
