/*
 * Runs on a thread pool to turn a camera or gallery result Intent into an image file for the
 * account info activity. It decodes a bitmap and saves it with ImageUtil into activity.imageFile.
 * When a file results, it posts message 3 to the activity handler and clears FileUtil.mTmpFile.
 */
package cn.teltaren.qfdapp.setting.userinfo.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;

import java.io.FileInputStream;
import java.io.InputStream;

class PickedImageTask extends ThreadPoolTask {
    final SettingPhoneAccountInfoActivity activity;

    PickedImageTask(SettingPhoneAccountInfoActivity activity, String threadName) {
        super(threadName);
        this.activity = activity;
    }

    @Override
    public void doTask(Object obj) {
        Bitmap bitmap = null;
        try {
            Intent intent = (Intent) obj;
            // From API 23 the bitmap is decoded from the Intent's data URI, or from
            // FileUtil.mTmpFile when there is no URI. Older versions read the bitmap from the
            // "data" extra.
            if (Build.VERSION.SDK_INT >= 23) {
                Uri uri = intent.getData();
                InputStream in = null;
                try {
                    if (uri != null) {
                        in = this.activity.getContentResolver().openInputStream(uri);
                    } else {
                        in = new FileInputStream(FileUtil.mTmpFile);
                    }
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    // Closing in finally releases the stream even when decoding throws.
                    if (in != null) {
                        in.close();
                    }
                }
            } else {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    bitmap = (Bitmap) extras.getParcelable("data");
                }
            }
            this.activity.imageFile = ImageUtil.saveMyBitmap(bitmap);
            if (this.activity.imageFile != null) {
                this.activity.handler.sendEmptyMessage(3);
                FileUtil.mTmpFile = null;
            }
        } catch (Throwable throwable) {
            DebugUtils.printLogE(throwable.getMessage());
            FileUtil.mTmpFile = null;
        }
    }
}
