/* Stand-in for okhttputils' FileCallBack: saves the body to dir/name, reporting progress on the main thread. */
package com.zhy.http.okhttp.callback;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

public abstract class FileCallBack extends Callback<File> {
	private final String destFileDir;
	private final String destFileName;

	public FileCallBack(String destFileDir, String destFileName) {
		this.destFileDir = destFileDir;
		this.destFileName = destFileName;
	}

	public void inProgress(float progress, long total, int id) {
	}

	@Override
	public File parseNetworkResponse(Response response, final int id) throws Exception {
		final long total = response.body().contentLength();
		File dir = new File(destFileDir);
		dir.mkdirs();
		File file = new File(dir, destFileName);
		byte[] buf = new byte[8192];
		long sum = 0;
		try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				sum += len;
				final float progress = total > 0 ? sum * 1.0f / total : 0;
				OkHttpUtils.onMain(new Runnable() {
					public void run() {
						inProgress(progress, total, id);
					}
				});
			}
		}
		return file;
	}
}
