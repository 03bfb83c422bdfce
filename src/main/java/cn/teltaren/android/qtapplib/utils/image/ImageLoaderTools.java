package cn.teltaren.android.qtapplib.utils.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.teltaren.android.qtapplib.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoaderTools {
    public static final String prefix_drawable = "drawable://";
    public static final String prefix_sdcard = "file://";

    /**
     * RGB_565 stores 2 bytes per pixel instead of 4, so a 1000x1000 image takes 2,000,000 bytes
     * rather than 4,000,000 in the memory cache.
     */
    public static DisplayImageOptions nativeImageOptions = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(true)
            .build();
    public static DisplayImageOptions netImageOptions = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * Returns silently on a null URL or view, which leaves the view's current image in place.
     */
    public static void displayImage(String url, ImageView nativeImageView) {
        if(url == null || nativeImageView == null)
            return;

        if (url.startsWith("http://") || url.startsWith("https://"))
            ImageLoader.getInstance().displayImage(url, nativeImageView, netImageOptions);
        else ImageLoader.getInstance().displayImage(url, nativeImageView, nativeImageOptions);

    }

    /**
     * Unlike the two-argument form, a null URL still reaches the loader, where
     * showImageForEmptyUri puts defResId in the view; showImageOnFail shows the same drawable when
     * loading fails.
     */
    public static void displayImage(String url, ImageView nativeImageView, int defResId) {
        if(nativeImageView == null)
            return;
        // This local shadows the static netImageOptions. A fresh options object is built on each
        // call because the default resource can differ between calls.
        DisplayImageOptions netImageOptions;

        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            netImageOptions = new DisplayImageOptions.Builder()
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageForEmptyUri(defResId)
                    .showImageOnFail(defResId)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            ImageLoader.getInstance().displayImage(url, nativeImageView, netImageOptions);
        } else {
            netImageOptions = new DisplayImageOptions.Builder()
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageForEmptyUri(defResId)
                    .showImageOnFail(defResId)
                    .cacheInMemory(true)
                    .build();
            ImageLoader.getInstance().displayImage(url, nativeImageView, netImageOptions);
        }
    }
    
    /**
     * Both wrappers only fix which fallback drawable is used.
     */
    public static void displayUserHeadImage(String url, ImageView nativeImageView) {
        displayImage(url, nativeImageView, R.drawable.default_head);
    }
    
    public static void displayImageWithDefaultImage(String url, ImageView nativeImageView) {
        displayImage(url, nativeImageView, R.drawable.default_small_image);
    }

    public static void displayImageNoCache(String url, ImageView nativeImageView, int defResId) {
        if(nativeImageView == null)
            return;
        DisplayImageOptions netImageOptions;

        if (url != null && url.startsWith("http://")) {
            netImageOptions = new DisplayImageOptions.Builder()
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageForEmptyUri(defResId)
                    .showImageOnFail(defResId)
                    .cacheInMemory(false)
                    .cacheOnDisk(false)
                    .build();
            ImageLoader.getInstance().displayImage(url, nativeImageView, netImageOptions);
        } else {
            netImageOptions = new DisplayImageOptions.Builder()
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageForEmptyUri(defResId)
                    .showImageOnFail(defResId)
                    .cacheInMemory(false)
                    .build();
            ImageLoader.getInstance().displayImage(url, nativeImageView, netImageOptions);
        }
    }


    /**
     * Only http and https URLs are loaded; for a null or any other URL it returns without ever
     * calling the listener.
     */
    public static void loadImage(String url, ImageLoadingListener imageLoadListener) {
        if(url == null)
            return;

        if (url.startsWith("http://") || url.startsWith("https://"))
            ImageLoader.getInstance().loadImage(url, imageLoadListener);
    }
}
