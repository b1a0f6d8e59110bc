/*
 * Displays the string passed in the "CCBPARAM" extra on a single text view and logs it; no other
 * handling of the payment result happens here.
 */
package com.dalreno.wubo.common.pay;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.dalreno.wubo.R;

public class CCBCallbackActivity extends AppCompatActivity {
	TextView tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ccbcallback);
		String res = getIntent().getStringExtra("CCBPARAM");
		Log.e("alder", "ccbcallback: " + res);
		tv = (TextView) findViewById(R.id.ccb_toast);
		tv.setText(res);
	}
}
