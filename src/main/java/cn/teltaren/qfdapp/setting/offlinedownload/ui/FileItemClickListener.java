package cn.teltaren.qfdapp.setting.offlinedownload.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.android.qtapplib.utils.QFDIntentUtil;

class FileItemClickListener implements AdapterView.OnItemClickListener {

    final SettingOfflineDownloadingFileFragment fragment;

    FileItemClickListener(SettingOfflineDownloadingFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DownloadFileInfoBean bean = fragment.adapter.getFileBean(position);
        // Only items whose file status is 6 open the script player. Clicks on items with any other
        // status do nothing. The course-enter report is sent before the player starts.
        if (bean.getFile_status() == 6) {
            fragment.homePageModel.reportCourseEnter(bean.getFile_id());
            QFDIntentUtil.startScriptPlayerActivity(fragment.getActivity(), bean.getFile_id(), bean.getFile_name());
        }
    }
}
