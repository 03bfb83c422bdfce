package cn.teltaren.qfdapp.setting.offlinedownload.adapter;

import android.view.View;

import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.android.qtapplib.utils.QFDIntentUtil;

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
        // The status is read at click time. Only status 6 opens the player, and other statuses do
        // nothing here.
        switch (fileBean.getFile_status()) {
            case 6:
                QFDIntentUtil.startScriptPlayerActivity(adapter.context, fileBean.getFile_id(), fileBean.getFile_name());
                break;
            default:
                break;
        }
    }
}
