/*
 * Stand-in for the okhttputils library (com.zhy.http.okhttp), written over real okhttp3: only the calls
 * that the app makes. Every request goes to the scheme, host and port named by the system property
 * "wubo.server" (the backend stand-in), keeping the path; callbacks run on the main thread.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class OkHttpUtils {
	private static final OkHttpClient client = new OkHttpClient();

	public static PostFormBuilder post() {
		return new PostFormBuilder();
	}

	public static GetBuilder get() {
		return new GetBuilder();
	}

	public static OkHttpClient client() {
		return client;
	}

	public static void onMain(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	/** The url with its scheme, host and port taken from the "wubo.server" setting. */
	public static HttpUrl target(String url) {
		HttpUrl u = HttpUrl.get(url);
		String server = System.getProperty("wubo.server");
		if (server == null || server.isEmpty()) {
			return u;
		}
		HttpUrl s = HttpUrl.get(server);
		return u.newBuilder().scheme(s.scheme()).host(s.host()).port(s.port()).build();
	}
}
