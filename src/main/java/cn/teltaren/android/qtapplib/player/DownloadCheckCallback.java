/*
 * Receives the controller's download check. When willDownload is true, it loads the course for
 * courseId and then starts the download; otherwise it only shows a short toast.
 */
package cn.teltaren.android.qtapplib.player;

import cn.teltaren.android.qtapplib.utils.ToastUtils;

class DownloadCheckCallback implements QfdMediaController.DownloadListener2{
    final PlayerActivity activity;

    DownloadCheckCallback(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadCheck(boolean willDownload) {
        if(willDownload) {
            activity.loadCourse(activity.courseId);
            activity.startDownload();
        }else{
            ToastUtils.showShortToast(activity,"该视频已在下载序列中");
        }
    }
}
