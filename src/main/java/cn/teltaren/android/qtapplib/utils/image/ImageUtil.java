/*
 * Provides bitmap helpers: an LRU memory cache sized to a tenth of the heap, downsampled decoding,
 * JPEG compression to a size limit, saving bitmaps to timestamped temp files, video thumbnails and
 * size-styled image URLs. File-based compression first decodes through decodeSampledBitmapFromFile
 * and calculateInSampleSize to shrink the pixel dimensions, then lowers JPEG quality to meet a
 * byte budget. initImageCache must create the cache before setImageCache or
 * getBitmapFromImageCache is called, and onDestroy drops it again.
 */
package cn.teltaren.android.qtapplib.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.utils.DateUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ImageUtil {
    private static Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
    /**
     * Null until initImageCache runs, and null again after onDestroy; setImageCache and
     * getBitmapFromImageCache dereference it without a check.
     */
    private static LruCache<String, Bitmap> mMemoryCache;
    private static int maxMemory = 0;
    private static int cacheSize = 0;

    /**
     * 初始化图片缓冲空间大小
     */
    public static void initImageCache() {
        // Repeated calls keep the existing cache.
        if (mMemoryCache == null) {
            // Both values are in kilobytes; for example a 256 MB heap gives 262144 KB and a cache
            // budget of 26214 KB.
            maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            cacheSize = maxMemory / 10;

            mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
                // Sizes are counted in KB to match the budget; a 1000x1000 ARGB_8888 bitmap weighs
                // 4,000,000 bytes, or 3906 KB.
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // 重写此方法来衡量每张图片的大小，默认返回图片数量。
                    return bitmap.getByteCount() / 1024;
                }
            };
        }
    }

    /**
     * Android's LruCache throws a NullPointerException for a null key or value, and it evicts the
     * least recently used entries to stay within the KB budget.
     */
    public static void setImageCache(String key, Bitmap value) {
        mMemoryCache.put(key, value);
    }

    public static Bitmap getBitmapFromImageCache(String key) {
        return mMemoryCache.get(key);
    }

    /**
     * 压缩jpeg格式文件
     *
     * @param filePath  文件路径
     * @param recycle   是否回收
     * @param maxSize   压缩的最大值maxSize(K)
     * @return 返回文件路径
     */
    public static String compressAndSaveJPEG(Context context, String filePath, boolean recycle, int maxSize, final boolean isDeleteOriginalFile) throws IOException {
        int quality = 100;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Decodes with a 400x600 target; if the file cannot be decoded, null is returned before
        // any temp file is created.
        Bitmap bmp = decodeSampledBitmapFromFile(filePath, 400, 600);

        if (bmp == null) {
            return null;
        }

        // The result goes to a new temp path, so the original file is removed only when
        // isDeleteOriginalFile is set.
        String mTempFilePath = FileUtil.generatreConfTempImagePath(context);
        FileOutputStream out = new FileOutputStream(mTempFilePath);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        boolean written = false;
        try {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            // Quality drops in steps of 2 until the output is at most maxSize KB or quality reaches 0.
            // Integer division floors the size, so for maxSize 100 an output of 100.9 KB is accepted.
            while (bos.toByteArray().length / 1024 > maxSize && quality > 0) {
                // Quality runs 100, 98, down to 0, so there are at most 50 re-encodings, and the
                // quality-0 output is still written even when it is over the limit.
                quality = quality - 2;
                bos.reset();
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            }
            // Recycling has to wait until after the last compress, because the loop still needs
            // the pixels.
            if (recycle) {
                bmp.recycle();
            }

            bos.writeTo(out);
            out.flush();
            written = true;
        } finally {
            // The output stream is closed here only when an exception stops the write from
            // completing; that exception then propagates to the caller.
            if (!written) {
                FileUtil.closeStream(out);
            }
        }
        // A failure while closing returns null, even though the data may already have been flushed
        // to the temp file.
        try {
            bos.close();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // Deletion runs later on a long-task thread, so the original file may still exist when
        // this method returns.
        if (isDeleteOriginalFile) {
            ThreadPoolManager.postLongTask(new ThreadPoolTask("deleteTempPic") {
                @Override
                public void doTask(Object obj) {
                    FileUtil.deleteFile(filePath);
                }
            });
        }

        return mTempFilePath;
    }

    /**
     * 压缩图片大小
     *
     * @param filePath  文件路径
     * @param reqWidth  要显示的宽度
     * @param reqHeight 要显示的高度
     * @return 返回图片
     */
    public static Bitmap decodeSampledBitmapFromFile(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only decode reads dimensions without allocating pixels. A value of -1 means
        // the decoder could not read them, so EXIF tags are tried instead, each defaulting to 1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        if (options.outHeight == -1
                || options.outWidth == -1) {
            try {
                ExifInterface exif = new ExifInterface(filePath);
                options.outHeight = exif.getAttributeInt(
                        ExifInterface.TAG_IMAGE_LENGTH, 1);
                options.outWidth = exif.getAttributeInt(
                        ExifInterface.TAG_IMAGE_WIDTH, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The second decode allocates pixels at the chosen sample size and yields null if the file
        // still cannot be decoded.
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 计算图片的压缩比
     *
     * @param options
     * @param reqWidth  要显示的宽度
     * @param reqHeight 要显示的高度
     * @return 返回压缩值
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // No downsampling happens unless a side exceeds its target. When the image is wider than
        // tall, the ratio uses height over reqHeight; otherwise it uses width over reqWidth. For
        // example 4000x3000 against 400x600 gives round(3000/600) = 5, and 3000x4000 gives
        // round(3000/400) = 8.
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        return inSampleSize;
    }

    public static File getImageTempFile() {
        File mImageTempFile = null;
        // The name has one-second resolution. If that file already exists, createNewFile returns
        // false and the existing File is returned.
        String FileName = DateUtil.getYYmmddhhmmss(new Date()) + ".jpg";
        boolean result = FileUtil.checkAndMakeDir(FileUtil
                .getAccountCacheImageDir());
        // Returns null when the directory or the file cannot be created.
        if (!result) {
            DebugUtils.printLogE("FileUtil", "创建文件夹失败！！！");
        } else {
            mImageTempFile = new File(FileUtil.getAccountCacheImageDir()
                    + FileName);
            try {
                mImageTempFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
                mImageTempFile = null;
                DebugUtils.printLogE("FileUtil", "创建文件失败！！！");
            }
        }
        return mImageTempFile;
    }

    public static File saveMyBitmap(Bitmap mBitmap) {
        File mImageTempFile = null;
        mImageTempFile = getImageTempFile();
        if (mImageTempFile == null)
            return null;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(mImageTempFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            DebugUtils.printLogE("FileUtil", "创建文件失败！！！");
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        // The multiplication happens before the division. For example, 300000 bytes gives 349 and
        // keeps the JPEG, while anything over 1048576 bytes is re-encoded as JPEG at a proportionally
        // lower quality.
        int value = (1024 * 1024 * 100) / bos.size();
        if (value < 100) {
            bos.reset();
            mBitmap.compress(Bitmap.CompressFormat.JPEG, value, bos);
        }

        try {
            bos.writeTo(out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // A write failure returns null, while the temp file already created stays on disk.
            mImageTempFile = null;
            DebugUtils.printLogE("ImageUtil", "保存文件失败！！！");
        } finally {
            try {
                if (bos != null)
                    bos.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return mImageTempFile;
    }


    /**
     * 压缩jpeg格式文件
     *
     * @param imageFile 图片文件
     * @param maxSize 图片大小上限
     * @return 返回压缩后的文件，无需压缩时返回原文件
     */
    public static File compressImageFile(File imageFile, int maxSize) {
        // Downsamples toward 2048x1536 before measuring, so the image is decoded even when the
        // original file ends up being returned.
        Bitmap bmp = ImageUtil.decodeSampledBitmapFromFile(imageFile.getAbsolutePath(), 2048, 1536);
        if (bmp == null)
            return null;
        FileOutputStream out = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            // maxSize is compared with the byte count. With maxSize 204800 and a 409600-byte
            // encoding, value is 50, so the image is re-encoded at quality 50.
            int value = maxSize * 100 / bos.size();
            // At or under the limit, the original file is returned unchanged; the finally block
            // still recycles the decoded bitmap.
            if (value >= 100)
                return imageFile;
            bos.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, value, bos);

            // The smaller encoding goes to a new temp file, and the source file is left in place.
            imageFile = ImageUtil.getImageTempFile();
            if (imageFile == null)
                return null;
            out = new FileOutputStream(imageFile);

            bos.writeTo(out);
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            DebugUtils.printLogE("FileUtil", "创建文件失败！！！");
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            // A write failure yields null through this assignment rather than through an early
            // return.
            imageFile = null;
            DebugUtils.printLogE("ImageUtil", "保存文件失败！！！");
        } finally {
            try {
                if (bmp != null && !bmp.isRecycled())
                    bmp.recycle();
                if (bos != null)
                    bos.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return imageFile;
    }


    public static Bitmap getVideoThumb(String path) {
        if (path == null || path.trim().length() == 0) {
            return null;
        }

        // Creates a micro thumbnail, then extractThumbnail center-crops and scales it to 196x256;
        // OPTIONS_RECYCLE_INPUT recycles the intermediate bitmap.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path,
                MediaStore.Images.Thumbnails.MICRO_KIND);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, 196, 256,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }





    public static String saveBitmapAsFile(Bitmap bitmap, String filePath) {
        if (filePath == null || filePath.trim().length() <= 0) {
            return null;
        }

        long ms1 = System.currentTimeMillis();
        FileOutputStream out = null;
        ByteArrayOutputStream bos = null;
        try {
            out = new FileOutputStream(filePath);
            bos = new ByteArrayOutputStream();
            // Uses the same 1 MB budget as saveMyBitmap: a 2 MB encoding gives value 50 and is
            // redone at quality 50. A failed compress returns null.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)) {
                int value = (1024 * 1024 * 100) / bos.size();
                if (value < 100) {
                    bos.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, value, bos);
                }
                bos.writeTo(out);
                out.flush();
            } else {
                return null;
            }
        } catch (Throwable e) {
            DebugUtils.printLogE("ImageUtil", "保存文件失败！！！");
            DebugUtils.d("hxd", "saveBitmapAsFile filePath" + filePath + " time:" + (System.currentTimeMillis()-ms1));
            return null;
        } finally {
            FileUtil.closeStream(bos);
            FileUtil.closeStream(out);
            // Once the path check has passed, the bitmap is recycled on success and failure alike,
            // so the caller must not draw it afterwards.
            if(!bitmap.isRecycled())
                bitmap.recycle();
        }

        return filePath;
    }
    
	/**
	 * Only drops the LRU cache; the next use of the cache needs initImageCache again.
	 */
	public static void onDestroy() {
		mMemoryCache = null;
		maxMemory = 0;
		cacheSize = 0;
	}

	private static final String IMAGE_URL_ONE = "@style@ksyunstyle100x100";
	private static final String IMAGE_URL_TWO = "@style@ksyunstyle200x200";
	private static final String IMAGE_URL_THREE = "@style@ksyunstyle400x300";
	
	public static String getImageUrl(String url,int size) {
		// Only URLs containing the configured host get a style suffix; empty URLs and all other
		// URLs come back unchanged.
		if (!TextUtils.isEmpty(url) && url.contains(ProjectConfig.JINSHANYUN_ADDRESS)) {
			String sizeUrl = null;
	
			// Sizes 1, 2 and 3 append the 100x100, 200x200 and 400x300 styles. Any other size
			// leaves sizeUrl null, so null is returned for a matching URL.
			switch (size) {
			case 1:
				sizeUrl = url + IMAGE_URL_ONE;

				break;
			case 2:
				sizeUrl = url + IMAGE_URL_TWO;
				break;
			case 3:
				sizeUrl = url + IMAGE_URL_THREE;
				break;
			}
			
			return sizeUrl;
		}
		return url;
	}
}
