/*
 * Shows the app's help page in a WebView with JavaScript enabled, loaded in init; the view lookup
 * and listener hooks from BaseActivity are left empty, and back simply closes the page.
 */
package com.dalreno.wubo.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dalreno.wubo.R;
import com.dalreno.wubo.base.BaseActivity;

public class Help extends BaseActivity {
    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_help);
    }

    @Override
    protected void find() {

    }

    @Override
    protected void init() {
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.setVisibility(View.VISIBLE);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl("http://www.garage-service.example/help/app-help.html");
    }

    @Override
    protected void setListener() {

    }

    public void back(View view) {
        finish();
    }
}
