/*
 * Collects a recharge amount and a payment method, asks the server for a charge order, and then
 * hands that order to the matching payment client. find() builds the method list and fills in a
 * suggested amount. The pay button goes through showDialog() to onConfirm(), which turns the
 * amount into a request for the endpoint chosen by paySource. onChargeSuccessListener reads
 * paySource again to pick the client. Method 2 also registers a wxpay receiver, which onDestroy()
 * must unregister.
 */
package com.dalreno.wubo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalreno.wubo.MyApplication;
import com.dalreno.wubo.R;
import com.dalreno.wubo.base.BaseActivity;
import com.dalreno.wubo.bean.WXpayBean;
import com.dalreno.wubo.common.HttpManager;
import com.dalreno.wubo.common.pay.AliPay;
import com.dalreno.wubo.common.pay.CCBPay;
import com.dalreno.wubo.common.pay.OrderInfo;
import com.dalreno.wubo.common.pay.PayAPI;
import com.dalreno.wubo.dialog.utils.ToastUtils;
import com.dalreno.wubo.event.OnConfirmListener;
import com.dalreno.wubo.request.OrderReqImp;
import com.dalreno.wubo.util.StringUtils;
import com.dalreno.wubo.util.Utils;
import com.dalreno.wubo.view.ChoosePayView;
import com.dalreno.wubo.view.MCheckBox;
import com.dalreno.wubo.view.MCheckBoxGroup;
import com.dalreno.wubo.view.payExpand.HeadExpand;
import com.dalreno.wubo.view.payExpand.PayComponent;
import com.dalreno.wubo.wxapi.PayActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;

public class Recharge extends BaseActivity implements OnConfirmListener {

	private EditText et_money;
	private HeadExpand headExpand;
	private PayComponent component;
	private ChoosePayView choosePayView;
	/**
	 * Payment method code taken from the tag of the checked item. The codes used are 1, 2, 3 and
	 * 5, and a value of 0 or below counts as no selection.
	 */
	private int paySource;
	/**
	 * No code in this class reads or writes this field; onConfirm() uses its own parameter of the
	 * same name.
	 */
	private int money;

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_recharge);
	}

	@Override
	protected void find() {
		choosePayView = (ChoosePayView)findViewById(R.id.choosePayView);
		// The tags 5, 1, 2 and 3 given here are the codes that onConfirm() and
		// onChargeSuccessListener switch on.
		choosePayView.addPayItemView(5);
		choosePayView.addPayItemView(1);
		choosePayView.addPayItemView(2);
		choosePayView.addPayItemView(3);
		choosePayView.setOnCheckedChangeListener(new MCheckBoxGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(MCheckBox buttonView, boolean isChecked) {
				paySource = (Integer) buttonView.getTag();
			}
		});
		// Preselects method 5 as the default choice.
		choosePayView.setDefaultPayType(5);
		et_money = (EditText) findViewById(R.id.et_money);
		int expect_money = getIntent().getIntExtra("expect_money", 0);
		if (expect_money != 0){
			// Divides by 100 and rounds up to a whole unit, so 250 shows as 3 and 300 shows as 3.
			et_money.setText("" + (expect_money + 99) / 100);
		}
	}

	@Override
	protected void init() {
	}

	@Override
	protected void setListener() {

	}

	public void back(View view) {
		finish();
	}

	public void reCharge(View view) {
		showDialog();
	}

	private void showDialog() {
		AlertDialog alertDialog = new AlertDialog
				.Builder(this)
				.setMessage("是否确认支付？")
				.setNegativeButton("取消", null)
				.setPositiveButton("确认", new DialogInterface
						.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						String str = et_money.getText().toString();
						// Checks for a non-empty numeric string before Long.parseLong runs, so bad
						// input gets a message instead of a NumberFormatException.
						if (TextUtils.isEmpty(str) || !StringUtils.isNumeric(str)) {
							Utils.toast(Recharge.this, "请输入正确的金额");
						} else {
							onConfirm(Long.parseLong(et_money.getText().toString()));
							dialogInterface.dismiss();
						}

					}
				})
				.create();
		alertDialog.show();
	}

	@Override
	public void onConfirm(long money) {

		if (paySource <= 0) {
			Utils.toast(this, "请选择支付方式");
			return;
		}
		// Turns the amount back into text so that two zeros can be appended, which multiplies it
		// by 100: 12 is sent as "1200".
		String price = money + "";
		try {
			// A value above Integer.MAX_VALUE throws here and reaches the catch block. Zero or a
			// negative amount takes the else branch. Both show the same error and send no request.
			int amount = Integer.parseInt(price);
			if (amount >0) {
				price = price + "00";
			}else{
				ToastUtils.ToastMessage(this, "金额输入错误");
				return;
			}
		}
		catch (Exception e){
			ToastUtils.ToastMessage(this, "金额输入错误");
			return;
		}

		String token = MyApplication.application.getLoginBean().getData().getUi_token();
		String stamp = System.currentTimeMillis() + "";
		String url = "";
		// Methods 3 and 5 post to the same endpoint. Any other code shows a not-available message
		// and returns before a request is made.
		switch (paySource) {
			case 1:
				url = "https://app.paycenter.example/v1/zfb_charge.php";
				break;
			case 2:
				url = "https://app.paycenter.example/v1/weixin_charge.php";
				break;
			case 3:
				url = "https://app.paycenter.example/v1/lzf_charge.php";
				break;
			case 5:
				url = "https://app.paycenter.example/v1/lzf_charge.php";
				break;
			default:
				Utils.toast(this, "其他支付方式还未开通！");
				return;
		}
		// The server response goes to onChargeSuccessListener, which decides how to pay.
		OrderReqImp.getInstance().reqCharge(url, paySource + "", price, Utils.getVersionCode(), null, "1", stamp, token, null, null, "1", null
				, onChargeSuccessListener, null, null);

	}

	HttpManager.OnSuccessListener onChargeSuccessListener = new HttpManager.OnSuccessListener() {

		@Override
		public void onSuccess(String response) {

			// paySource is read when the response arrives, not when the request was sent.
			if (paySource == 2) {
				IntentFilter wxPayIntentFilter = new IntentFilter("wxpay");
				// Unregisters the previous receiver before creating a new one, so repeated charges
				// leave only one receiver registered for "wxpay".
				if (wxpay != null) unregisterReceiver(wxpay);
				wxpay = new wxpay();
				registerReceiver(wxpay, wxPayIntentFilter);
				WXpayBean wXpayBean = new Gson().fromJson(response, WXpayBean.class);
				Intent intent = new Intent(Recharge.this, PayActivity.class);
				// PayActivity gets the order info string from the parsed WXpayBean. The analytics
				// event below sends an empty clientIp for this method.
				intent.putExtra("orderinfo", wXpayBean.getData().getOrderInfo());
				startActivity(intent);

				HashMap<String, String> map = new HashMap<>();
				map.put("money", "" + wXpayBean.getData().getMoney());
				map.put("orderId", wXpayBean.getData().getOrder_id());
				map.put("clientIp", "");
				map.put("uuid", MyApplication.application.getLoginBean().getData().getUuid());
				MobclickAgent.onEvent(Recharge.this, "Recharge_Success", map);

			}else {
				OrderInfo orderInfo = null;
				try {
					// If parsing fails, the trace is printed and orderInfo stays null, so no
					// analytics event is logged and no payment starts.
					orderInfo = OrderInfo.json2Me(response);
				} catch (JSONException e) {
					e.printStackTrace();
				}


				if (orderInfo != null){
					HashMap<String, String> map = new HashMap<>();
					map.put("money", orderInfo.payMent);
					map.put("orderId", orderInfo.orderId);
					map.put("clientIp", orderInfo.clientIp);
					map.put("uuid", MyApplication.application.getLoginBean().getData().getUuid());
					MobclickAgent.onEvent(Recharge.this, "Recharge_Success", map);
					switch (paySource){
						// Methods 5 and 3 both use CCBPay, through pay(1) and payByCCBUnion(1)
						// respectively. Method 1 uses AliPay.
						case 5://车包支付
							PayAPI payApi = new CCBPay(Recharge.this, orderInfo);
							payApi.pay(1);

							break;
						case 3://银联支付
                            CCBPay ccbPay = new CCBPay(Recharge.this, orderInfo);
                            ccbPay.payByCCBUnion(1);
                            break;
						case 1://支付宝支付
                            AliPay aliPay = new AliPay(Recharge.this, orderInfo, null);
                            aliPay.pay(1);
							break;
						default:
							break;
					}
				}

			}

		}
	};


	/**
	 * The field and the receiver class share the name wxpay. The field is null until the first
	 * successful method-2 response.
	 */
	public wxpay wxpay;
	public class wxpay extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the "wxpay" action is handled; this is the action the receiver was registered
			// for.
			if ("wxpay".equals(action)) {
				Toast.makeText(context, "微信充值成功", Toast.LENGTH_SHORT).show();
			}
		}


	}

	@Override
	protected void onDestroy() {
		// Unregisters only if a receiver was created, so leaving the screen without a method-2
		// charge makes no unregister call.
		if (wxpay != null) {
			this.unregisterReceiver(wxpay);
		}
		super.onDestroy();
	}


}
