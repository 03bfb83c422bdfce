/*
 * After a 300 ms background pause, it shows the statistics layout and draws the snapshot layout
 * into a bitmap. The bitmap is saved in the account's incomplete-media cache under a name taken
 * from the current time in milliseconds, and the saved path becomes the video thumbnail. When
 * lessonStartTime is 0, that path is also written to the upload-video table for the course. A
 * refresh broadcast follows when the update returns 1.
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

class VideoThumbTask extends AsyncTask<Void, Void, Void> {

    final TeachingOlineFragment fragment;

    VideoThumbTask(TeachingOlineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Void[] params) {
        try {
            // The pause runs off the UI thread. An interruption is swallowed, and onPostExecute
            // still runs.
            Thread.sleep(300);
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        fragment.testStatisticsLayout.setVisibility(View.VISIBLE);
        int width = fragment.snapViewLayout.getWidth();
        int height = fragment.snapViewLayout.getHeight();
        // A view that has not been laid out reports zero width or height, and createBitmap rejects
        // zero sizes. In that case the capture is skipped and the earlier thumbnail value is kept.
        if (width > 0 && height > 0) {
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            fragment.snapViewLayout.draw(canvas);
            String url = FileUtil.getAccountCacheUncompleteMediaDir();
            FileUtil.checkAndMakeDir(url);
            String timeUrl = System.currentTimeMillis() + "";
            // The directory string is joined directly to the time, with no separator added: a time
            // of 1234567890123 ms gives the directory path followed by "1234567890123".
            String dbUrl = url + timeUrl;
            String result1 = ImageUtil.saveBitmapAsFile(bitmap, dbUrl);
            fragment.onlineBean.setVideoThumb(result1);
        }
        if (fragment.lessonStartTime == 0) {
            UploadVideoDbHelper uploadVideoDbHelper = new UploadVideoDbHelper();
            try {
                // This uses the stored thumbnail even when the capture was skipped. Any exception
                // is logged and not rethrown.
                int res = uploadVideoDbHelper.updateVideoThumbUrl(fragment.courseSchedule.getCourseId(), fragment.onlineBean.getVideoThumb());
                if (res == 1) {
                    BroadCastUtil.sendRereshSettingUploadListBroadCast();
                }
            } catch (Exception e) {
                DebugUtils.d("hxd", e.toString());
            }
        }
    }

}
