package cn.teltaren.qfdapp.setting.offlinedownload.adapter;

import android.net.Uri;
import android.view.View;

import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.android.qtapplib.player.PlayerActivity;
import cn.teltaren.android.qtapplib.utils.IntentUtil;
import cn.teltaren.android.qtapplib.utils.QFDIntentUtil;

import java.io.File;

/**
 * Click handler for a row's control button. It acts on the bean it was built with.
 */
class PlayClickListener implements View.OnClickListener {
    final DownloadAdapter adapter;
    final DownloadFileInfoBean fileBean;

    PlayClickListener(DownloadAdapter adapter, DownloadFileInfoBean fileBean) {
        this.adapter = adapter;
        this.fileBean = fileBean;
    }

    @Override
    public void onClick(View v) {
        // The status is read at click time. Only status 6 opens a player (a video, kept as its local file,
        // in the video player, a recorded lesson in the script player), and other statuses do nothing here.
        switch (fileBean.getFile_status()) {
            case 6:
                if (fileBean.getLocal_url() != null) {
                    IntentUtil.startVideoPlayer(adapter.context, Uri.fromFile(new File(fileBean.getLocal_url())).toString(),
                            fileBean.getFile_name(), fileBean.getFile_id(), PlayerActivity.TYPE_REVIEW);
                } else {
                    QFDIntentUtil.startScriptPlayerActivity(adapter.context, fileBean.getFile_id(), fileBean.getFile_name());
                }
                break;
            default:
                break;
        }
    }
}
