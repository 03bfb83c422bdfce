/*
 * Captures a thumbnail of the snapshot view after a short delay and stores it as the lesson's
 * video thumbnail. The background step only sleeps for 300 ms; onPostExecute then runs on the UI
 * thread, where it draws the view into a bitmap, saves it under the account's unfinished-media
 * directory, and, when lessonStartTime is 0, writes the thumbnail path to the upload database.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.View;

import cn.teltaren.android.qtapplib.datamanager.UploadVideoDbHelper;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;

class SaveThumbTask extends AsyncTask<Void, Void, Void> {
    final TeachingOneToOneFragment fragment;

    SaveThumbTask(TeachingOneToOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The background step only waits 300 ms and returns null, so the view has time to be laid
        // out and drawn before capture.
        return this.waitBeforeCapture(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Statistics view is made visible before the snapshot view is drawn.
        this.fragment.rlTestStatistics.setVisibility(View.VISIBLE);
        int width = this.fragment.rlSnapView.getWidth();
        int height = this.fragment.rlSnapView.getHeight();
        // With a zero width or height no bitmap is made, and the previous video thumbnail value is
        // kept.
        if(width > 0 && height > 0) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            this.fragment.rlSnapView.draw(canvas);
            String mediaDir = FileUtil.getAccountCacheUncompleteMediaDir();
            FileUtil.checkAndMakeDir(mediaDir);
            // The file is named by the current time in milliseconds inside the media directory,
            // which is created first if needed.
            this.fragment.olineBean.setVideoThumb(ImageUtil.saveBitmapAsFile(bitmap, mediaDir + System.currentTimeMillis()));
        }

        // Only then is the database updated, using whatever video thumbnail value the bean holds,
        // even if no new capture was made.
        if(this.fragment.lessonStartTime == 0L) {
            UploadVideoDbHelper dbHelper = new UploadVideoDbHelper();

            try {
                int updated = dbHelper.updateVideoThumbUrl(this.fragment.courseBean.getCourseId(), this.fragment.olineBean.getVideoThumb());
                // The upload-list refresh broadcast is sent only when exactly one row was updated;
                // any exception is logged and skipped.
                if(updated == 1) {
                    BroadCastUtil.sendRereshSettingUploadListBroadCast();
                }
            } catch (Exception e) {
                DebugUtils.d("hxd", e.toString());
            }
        }

    }

    protected Void waitBeforeCapture(Void... params) {
        try {
            Thread.sleep(300L);
        } catch (Exception e) {
        }

        return null;
    }

}
