/*
 * Shows a JavaScript-enabled WebView loaded with the URL from the "payurl" extra, with a title
 * chosen by the "isByUnion" extra. Links with the mbspay: scheme are kept out of the WebView. When
 * allowed, and when the bank's client package is installed, such a link is handed to that app and
 * this screen closes.
 */
package com.dalreno.wubo.common.pay;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalreno.wubo.R;
import com.dalreno.wubo.base.BaseActivity;

/**
 * 支付
 */
public class CCBPayActivity extends BaseActivity {
	WebView webview;
	TextView tv_title;
	String url;

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_ccbpay);
	}

	@Override
	protected void find() {
		webview = (WebView) findViewById(R.id.ccbpay_webview);
		tv_title = (TextView) findViewById(R.id.tv_title);
	}

	@Override
	protected void init() {
		Intent intent = getIntent();
		url = intent.getStringExtra("payurl");
		if (intent.getBooleanExtra("isByUnion", false)) {
			tv_title.setText("银联支付");
		} else {
			tv_title.setText("龙支付");
		}
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true for every mbspay: link keeps the WebView from loading it, even
				// when no app takes it over.
				if (url.startsWith("mbspay:")) {
					// 已安装建行客户端时交给客户端处理
					if (getIntent().getBooleanExtra("isOpenCCBAndroid", true)) {
						PackageManager packageManager = getPackageManager();
						Intent checkIntent = packageManager
								.getLaunchIntentForPackage("com.chinamworld.main");
						// A null launch intent means the package is not installed, so the link is
						// dropped and the page stays as it is.
						if (checkIntent != null) {
							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(url));
							startActivity(intent);
							finish();
						}
					}
					return true;
				}
				// Any other link loads inside the WebView itself.
				return false;
			}
		});
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl(url);

	}

	@Override
	protected void setListener() {

	}
	public void back(View v) {
		finish();
	}
}
