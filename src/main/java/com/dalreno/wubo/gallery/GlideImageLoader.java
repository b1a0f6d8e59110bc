/*
 * Plugs Glide into GalleryFinal's ImageLoader interface so the picker's thumbnails load through
 * Glide. Paths arrive as file-system paths and get a file URI prefix.
 */
package com.dalreno.wubo.gallery;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.widget.GFImageView;

/**
 * GalleryFinal's image loader over Glide: local pictures, neither memory- nor disk-cached.
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, GFImageView imageView, Drawable defaultDrawable, int width, int height) {
        // The same drawable shows while loading and on failure. override decodes at the requested
        // width and height instead of the photo's full size.
        Glide.with(activity)
                .load("file://" + path)
                .placeholder(defaultDrawable)
                .error(defaultDrawable)
                .override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(imageView);
    }

    @Override
    public void clearMemoryCache() {
        // nothing is kept in memory (skipMemoryCache above)
    }
}
