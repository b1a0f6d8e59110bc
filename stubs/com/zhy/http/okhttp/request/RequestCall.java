/* Stand-in for okhttputils' RequestCall (over okhttp3): runs the request off the main thread. */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
	private final Request request;

	public RequestCall(Request request) {
		this.request = request;
	}

	/**
	 * Unlike okhttputils, this stub never calls the callback's onBefore or onAfter, and it always
	 * passes 0 as the request id.
	 */
	public void execute(final Callback callback) {
		final Call call = OkHttpUtils.client().newCall(request);
		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(final Call c, final IOException e) {
				OkHttpUtils.onMain(new Runnable() {
					public void run() {
						callback.onError(c, e, 0);
					}
				});
			}

			@Override
			public void onResponse(final Call c, Response response) {
				try {
					if (!response.isSuccessful()) {
						throw new IOException("HTTP " + response.code());
					}
					final Object result = callback.parseNetworkResponse(response, 0);
					OkHttpUtils.onMain(new Runnable() {
						@SuppressWarnings("unchecked")
						public void run() {
							callback.onResponse(result, 0);
						}
					});
				} catch (final Exception e) {
					OkHttpUtils.onMain(new Runnable() {
						public void run() {
							callback.onError(c, e, 0);
						}
					});
				} finally {
					response.close();
				}
			}
		});
	}
}
