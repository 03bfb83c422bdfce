package cn.teltaren.qfdapp.setting.offlinedownload.ui;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.android.qtapplib.player.PlayerActivity;
import cn.teltaren.android.qtapplib.utils.IntentUtil;
import cn.teltaren.android.qtapplib.utils.QFDIntentUtil;

import java.io.File;

class FileItemClickListener implements AdapterView.OnItemClickListener {

    final SettingOfflineDownloadingFileFragment fragment;

    FileItemClickListener(SettingOfflineDownloadingFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DownloadFileInfoBean bean = fragment.adapter.getFileBean(position);
        // Only items whose file status is 6 open a player: a downloaded video (its local file) the video player,
        // a recorded lesson the script player. Clicks on items with any other status do nothing.
        // The course-enter report is sent before the player starts.
        if (bean.getFile_status() == 6) {
            fragment.homePageModel.reportCourseEnter(bean.getFile_id());
            if (bean.getLocal_url() != null) {
                IntentUtil.startVideoPlayer(fragment.getActivity(), Uri.fromFile(new File(bean.getLocal_url())).toString(),
                        bean.getFile_name(), bean.getFile_id(), PlayerActivity.TYPE_REVIEW);
            } else {
                QFDIntentUtil.startScriptPlayerActivity(fragment.getActivity(), bean.getFile_id(), bean.getFile_name());
            }
        }
    }
}
