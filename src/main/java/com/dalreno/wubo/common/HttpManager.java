/*
 * Builds and sends a signed form POST through OkHttpUtils and routes the reply to listeners.
 * Callers chain setRequestType(REQUESTTYPE_POST) first, since it creates the postBuilder that
 * setParam, setFileParam and init write into, then set the path, parameters, signature values and
 * listeners, and finish with commit. commit takes the top activity from MyApplication.activities,
 * may show its load dialog, and init adds the signature and login fields and executes. A reply
 * whose errorno is "0" goes to the success listener, any other errorno to the fail listener, and
 * network errors or unparsable bodies to the net listener, the last two with toast defaults.
 */
package com.dalreno.wubo.common;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.dalreno.wubo.MyApplication;
import com.dalreno.wubo.base.BaseActivity;
import com.dalreno.wubo.bean.LoginBean;
import com.dalreno.wubo.util.MD5Util;
import com.dalreno.wubo.util.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpManager {
	/**
	 * Values hashed into the sign parameter, in insertion order: those from setSignParam, then
	 * "0", then ui_id. The list persists across commits until clear, so each init appends to it
	 * again.
	 */
	private List signValues = new ArrayList();

	private Activity activity;
	/**
	 * uiidEnable adds ui_id, ui_token and ui_nd when a user is logged in; signUiid additionally
	 * puts ui_id into the signature.
	 */
	boolean uiidEnable = true;
	boolean signUiid = true;
	PostFormBuilder postBuilder;
	String url;

	public static final int REQUESTTYPE_POST = 0;
	public static final int REQUESTTYPE_GET = 1;

	public interface OnHttpListener {
		void onHTTP(String result);
	}

	public interface OnSuccessListener {
		void onSuccess(String result);
	}

	public interface OnFailListener {
		void onFail(String errormsg);
	}

	public interface OnNetListener {
		void onNet();
	}

	private OnHttpListener onHttpListener;

	OnSuccessListener onSuccessListener;
	OnFailListener onFailListener;
	OnNetListener onNetListener;

	/**
	 * Finishes and sends the request; runs only from commit, after an activity was found. Example:
	 * setSignParam("a","b") with a logged-in user whose ui_id is 7 gives signValues
	 * ["a","b","0","7"] before hashing.
	 */
	private void init() {
		signValues.add("0");
		if (uiidEnable && MyApplication.application.getLoginBean() != null) {
			// ui_id joins the signature only when uiidEnable and signUiid are both true and a user
			// is logged in. signUiid alone has no effect.
			if (signUiid) {
				signValues.add(""
						+ MyApplication.application.getLoginBean().getData()
								.getUi_id());
			}
		}
		// A null or empty url shows a toast and returns before anything is sent, so no callback
		// runs.
		if (TextUtils.isEmpty(url)) {
			Utils.toast(MyApplication.application, "url为空");
			return;
		}

		postBuilder.url(url);
		/** 签名 */
		postBuilder.addParams("sign", MD5Util.getSignature(signValues, "YOUR_SIGN_KEY"));
		postBuilder.addParams("dtype", "0");

		if (uiidEnable && MyApplication.application.getLoginBean() != null) {
			postBuilder.addParams("ui_id", ""
					+ MyApplication.application.getLoginBean().getData()
							.getUi_id());
			LoginBean loginBean = MyApplication.application.getLoginBean();
			if (loginBean != null && loginBean.getData() != null) {
				postBuilder
						.addParams("ui_token",
								loginBean.getData()
										.getUi_token());
				postBuilder.addParams("ui_nd", loginBean.getData()
						.getUi_nd());
			}

		}
		// The callback reads the listener fields when the reply arrives, so listener setters
		// called after commit still take effect.
		RequestCall requestCall = postBuilder.build();
		requestCall.execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int i) {

				// Without a caller net listener, a default one is created and stored, so later
				// failures of this instance reuse it; it toasts no network or weak signal based on
				// Utils.inspectNet.
				if (onNetListener == null) {
					onNetListener = new OnNetListener() {
						@Override
						public void onNet() {
							try {
								boolean isNet = Utils.inspectNet(activity);
								if (!isNet) {
									Utils.toast(activity, "没有网络！");
								} else {
									Utils.toast(activity, "网络信号差！");
								}
							} catch (Exception e2) {
								e2.printStackTrace();
							}
						}
					};

				}
				onNetListener.onNet();

				// Hides the load dialog only for BaseActivity screens, matching the show in
				// commit.
				if (activity != null) {//可能传进来的不是baseActivity
					if ((activity instanceof BaseActivity)) {
						((BaseActivity) activity).hideLoadDialog();
					}
				}
			}

			@Override
			public void onResponse(String result, int i) {
				Log.e("response", result);
				try {
					// The raw listener gets every body before parsing, including failures and
					// bodies that are not JSON.
					if (onHttpListener != null) {
						onHttpListener.onHTTP(result);
					}

					JSONObject jsonObject = new JSONObject(result);
					String errorno = jsonObject.getString("errorno");
					// A missing errorno throws a JSONException, which is caught below and ends
					// the request as onError does.
					if (errorno.equals("0")) {
						if (onSuccessListener != null) {
							onSuccessListener.onSuccess(result);
						}

					} else {
						// As with the net listener, a default fail listener that toasts errormsg
						// is stored when none was set.
						if (onFailListener == null) {
							onFailListener = new OnFailListener() {
								@Override
								public void onFail(String errormsg) {

									Utils.toast(
											MyApplication.application,
											errormsg);
								}
							};
						}
						// A reply without errormsg throws here and also ends in onError.
						String errormsg = jsonObject.getString("errormsg");
						onFailListener.onFail(errormsg);
					}

					if (activity != null) {//可能传进来的不是baseActivity
						if ((activity instanceof BaseActivity)) {
							((BaseActivity) activity).hideLoadDialog();
						}
					}
				} catch (JSONException e) {
					// Parse failures are reported like network errors, with a null Call.
					e.printStackTrace();// 解析body
					onError(null, e, i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/** 是否使用了UIID */
	public HttpManager setUIIDEnable(boolean enable) {
		this.uiidEnable = enable;
		return this;
	}

	/** 是否使用UIID签名 true签名，false不签名 */
	public HttpManager setsignUIID(boolean enable) {
		this.signUiid = enable;
		return this;
	}

	public HttpManager setParam(Map<String, String> params) {
		postBuilder.params(params);
		return this;
	}

	public HttpManager setFileParam(String name, String fileName, File file) {
		postBuilder.addFile(name, fileName, file);
		return this;
	}

	/**
	 * 设置签名参数
	 */
	public HttpManager setSignParam(String... signParam) {
		// Appends in argument order; order matters because the signature is computed over the list
		// as ordered.
		for (int i = 0; i < signParam.length; i++) {
			signValues.add(signParam[i]);
		}
		return this;
	}

	public HttpManager setPath(String path) {
		this.url = path;
		return this;
	}

	/**
	 * @param requestType
	 *            传{@link #REQUESTTYPE_GET} 或者 {@link #REQUESTTYPE_POST}
	 * @return
	 */
	public HttpManager setRequestType(int requestType) {
		if (requestType == REQUESTTYPE_POST) {
			postBuilder = OkHttpUtils.post();
			return this;
		} else if (requestType == REQUESTTYPE_GET) {
			OkHttpUtils.get();
		} else {
			return null;
		}
		return this;
	}

	public void commit() {
		commit(true);
	}

	public void commit(boolean isShowDialog) {
		// Treats the last entry of MyApplication.activities as the current screen. If that list is
		// empty, activity is null.
		activity = MyApplication.activities.isEmpty() ? null : MyApplication.activities.get(MyApplication.activities
				.size() - 1);
		// With no activity on record, nothing is sent and no listener is called.
		if (activity != null) {

			if (isShowDialog) {
				if (activity instanceof BaseActivity) {
					((BaseActivity) activity).showLoadDialog();
				}
			}
			init();
		}
	}

	public HttpManager setOnSuccessListener(OnSuccessListener listener) {
		this.onSuccessListener = listener;
		return this;
	}

	public HttpManager setOnFailListener(OnFailListener listener) {
		this.onFailListener = listener;
		return this;
	}

	public HttpManager setOnNetListener(OnNetListener listener) {
		this.onNetListener = listener;
		return this;
	}

	public HttpManager setOnHttpListener(OnHttpListener listener) {
		this.onHttpListener = listener;
		return this;
	}

	/**
	 * 清空
	 */
	public void clear() {
		// Resets fields so the instance can serve a new request; setRequestType must be called
		// again, since postBuilder becomes null.
		signValues.clear();
		uiidEnable = true;
		signUiid = true;
		postBuilder = null;
		url = null;
		activity = null;
		onSuccessListener = null;
		onFailListener = null;
		onNetListener = null;
	}

}
