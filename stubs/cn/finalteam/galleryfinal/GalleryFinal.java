/*
 * Stand-in for GalleryFinal (cn.finalteam.galleryfinal), the photo picker: there is no device gallery
 * or camera here. The picture the user "picks" or "takes" is the file named by the system property
 * galleryfinal.photo; it is handed to the callback (on the main thread) as a PhotoInfo, centre-cropped
 * to a square first when the FunctionConfig asks for a square crop. No file set or found: failure.
 */
package cn.finalteam.galleryfinal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class GalleryFinal {
	/** The system property naming the picture file. */
	public static final String PHOTO_SETTING = "galleryfinal.photo";

	private static CoreConfig coreConfig;

	public interface OnHanlderResultCallback {
		void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

		void onHanlderFailure(int requestCode, String errorMsg);
	}

	public static void init(CoreConfig config) {
		coreConfig = config;
		if (config.getPauseOnScrollListener() != null && config.getContext() instanceof android.app.Activity) {
			config.getPauseOnScrollListener().setActivity((android.app.Activity) config.getContext());
		}
	}

	public static void openGallerySingle(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
		pick(requestCode, config, callback);
	}

	public static void openCamera(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
		pick(requestCode, config, callback);
	}

	/**
	 * Posts the answer to a later main-loop turn and never opens a screen, where the library opens
	 * its own picker or the camera.
	 */
	private static void pick(final int requestCode, final FunctionConfig config, final OnHanlderResultCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback == null) {
					return;
				}
				String path = System.getProperty(PHOTO_SETTING);
				if (coreConfig == null || path == null || !new File(path).isFile()) {
					callback.onHanlderFailure(requestCode, "没有选择照片");
					return;
				}
				if (config != null && config.isEnableCrop() && config.isCropSquare()) {
					path = cropSquare(path);
					if (path == null) {
						callback.onHanlderFailure(requestCode, "图片裁剪失败");
						return;
					}
				}
				PhotoInfo info = new PhotoInfo();
				info.setPhotoPath(path);
				List<PhotoInfo> list = new ArrayList<>();
				list.add(info);
				callback.onHanlderSuccess(requestCode, list);
			}
		});
	}

	/** The centred square of the picture, written as a JPEG into the app's cache folder. */
	private static String cropSquare(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return null;
		}
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
		File out = new File(coreConfig.getContext().getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			square.compress(Bitmap.CompressFormat.JPEG, 90, stream);
		} catch (IOException e) {
			return null;
		}
		return out.getPath();
	}
}
