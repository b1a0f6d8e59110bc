/*
 * Drives picking a picture for an Activity: a two-button alert dialog leads either straight to
 * GalleryFinal's single-image gallery or, after a permission check, to its camera. Each
 * openGallery call re-initialises GalleryFinal with a configuration whose cropping follows the
 * enableCrop field, and results go to whatever callback was set through setOnHanlderResultCallback
 * at that moment. The host Activity must forward permission results to onRequestPermissionsResult
 * so the camera opens once the user grants them. Universal Image Loader is initialised on
 * construction, only if no earlier code initialised it.
 */
package com.dalreno.wubo.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.PauseOnScrollListener;
import cn.finalteam.galleryfinal.ThemeConfig;

import com.dalreno.wubo.R;
import com.dalreno.wubo.gallery.GlideImageLoader;
import com.dalreno.wubo.gallery.GlidePauseOnScrollListener;
import com.dalreno.wubo.util.PermissionUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

public class DialogManager {
    Activity activity;
    /**
     * The camera and gallery codes are handed to GalleryFinal, and REQUEST_CODE_PERMISSIONS is
     * matched in onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback;
    private final int REQUEST_CODE_PERMISSIONS = 1111;

    public DialogManager(Activity activity) {
        this.activity = activity;
        initImageLoader(activity);
    }
    /**
     * The positive button opens the gallery and the negative one goes through the permission check
     * to the camera; enableCrop is not touched, so it keeps the value from the last call of the
     * other overload, false at first.
     */
    public void dialog(String notice,String title,String firBtn,String secBtn,String picurl) {
        View mView = LayoutInflater.from(activity).inflate(R.layout.imageview_of_dialog,null);
        ImageView imageView = (ImageView) mView.findViewById(R.id.custom_ad_image);
        Log.e("ramon","picurl: "+picurl);

        // A null or empty URL hides the image view, so the dialog shows only text and buttons.
        if (picurl!=null && !picurl.equals("")){
            imageView.setVisibility(View.VISIBLE);

            // Skips Picasso's memory cache for both reading and writing, and decodes an 800x800
            // centre crop in RGB_565, which uses two bytes per pixel instead of four.
            Picasso.with(activity).load(picurl).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).resize(800,800).centerCrop().config(Bitmap.Config.RGB_565).into(imageView);

        }else{
            imageView.setVisibility(View.GONE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setMessage(notice).setTitle(title).setView(mView).setPositiveButton(firBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openGallery(0);
                    }
                }
        ).setNegativeButton(secBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestGalleryPermission();

                    }
                }
        ).create().show();
    }
    boolean enableCrop=false;
    /**
     * enableCrop stays in the field, so later openGallery calls use it, including calls from the
     * other dialog overload.
     */
    public void dialog(String notice,String title,String firBtn,String secBtn,boolean enableCrop) {
        this.enableCrop=enableCrop;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setMessage(notice).setTitle(title).setPositiveButton(firBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openGallery(0);
                    }
                }
        ).setNegativeButton(secBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestGalleryPermission();

                    }
                }
        ).create().show();
    }

    // 相册取
    protected void getImageFromAlbum() {
        // The picked image returns to the Activity's onActivityResult with request code 400, not
        // through the GalleryFinal callback.
        Intent intent = new Intent();

        intent.setType("image/*");

        intent.setAction(Intent.ACTION_GET_CONTENT);

        activity.startActivityForResult(intent, 400);
    }

    // 相机取
    protected void getImageFromCamera() {
        // The photo returns to the Activity's onActivityResult with request code 401.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        String state = android.os.Environment.getExternalStorageState();

        // The camera is launched only while external storage is mounted; otherwise a toast asks
        // the user to insert an SD card.
        if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
            activity.startActivityForResult(cameraIntent,
                    401);
        } else {
            Toast.makeText(activity, "请确认已经插入SD卡",
                    Toast.LENGTH_LONG).show();
        }
    }
    /**
     * All three must be held before the camera opens.
     */
    String permissions[]={ Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private void requestGalleryPermission() {
		// If everything is already granted the camera opens at once; otherwise the system prompt
		// is shown and onRequestPermissionsResult finishes the job.
		if(PermissionUtil.hasPermissions(activity, permissions)){
			openGallery(1);
		}else{

			PermissionUtil.requestPermissions(activity,REQUEST_CODE_PERMISSIONS,permissions);
		}
    }
    /**
     * type 0 opens the single-image gallery and any other value opens the camera, both with the
     * same function configuration.
     */
    public void openGallery(int type){
        ThemeConfig themeConfig = ThemeConfig.DARK;

        FunctionConfig.Builder functionConfigBuilder =  new FunctionConfig.Builder();

        ImageLoader imageLoader = new GlideImageLoader();
        PauseOnScrollListener pauseOnScrollListener = new GlidePauseOnScrollListener(false, true);
        // Crop mode forces a square crop and also enables editing; without it both crop and edit
        // are off.
        if (enableCrop){
            functionConfigBuilder.setEnableCrop(true);
            functionConfigBuilder.setCropSquare(true);
            functionConfigBuilder.setEnableEdit(true);
            functionConfigBuilder.setForceCrop(true);
        }else{
            functionConfigBuilder.setEnableCrop(false);
            functionConfigBuilder.setEnableEdit(false);
        }

        FunctionConfig functionConfig = functionConfigBuilder.build();

        CoreConfig coreConfig = new CoreConfig.Builder(activity, imageLoader, themeConfig)
                .setFunctionConfig(functionConfig)
                .setPauseOnScrollListener(pauseOnScrollListener)
                .setNoAnimcation(true) // 去除动画
                .build();
        // Re-initialising on every call lets a changed enableCrop or callback take effect for the
        // next pick.
        GalleryFinal.init(coreConfig);
        if (type==0){
            GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY, functionConfig, mOnHanlderResultCallback);
        }else {
            GalleryFinal.openCamera(REQUEST_CODE_CAMERA, functionConfig, mOnHanlderResultCallback);
        }
    }


    private void initImageLoader(Context context) {
        // The loader is a process-wide singleton, so only the first DialogManager to run this
        // configures it.
        if (!com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
            config.threadPriority(Thread.NORM_PRIORITY - 2);
            config.denyCacheImageMultipleSizesInMemory();
            config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
            config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
            // LIFO loads the most recently requested images first.
            config.tasksProcessingOrder(QueueProcessingType.LIFO);
            config.writeDebugLogs(); // Remove for release app
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config.build());
        }
    }

    public void setOnHanlderResultCallback(GalleryFinal.OnHanlderResultCallback onHanlderResultCallback){
        mOnHanlderResultCallback = onHanlderResultCallback;
    }

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		if (requestCode==REQUEST_CODE_PERMISSIONS){
			// The camera opens only if every requested permission was granted; a denial does
			// nothing and shows no message.
			if(PermissionUtil.checkHaveAllPermissions(grantResults)){
				openGallery(1);
			}

		}
	}

}
