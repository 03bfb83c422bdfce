/*
 * Builds the file-list fragment for each ViewPager page of the offline-download activity, giving
 * every new fragment the activity's handler so it can post messages back.
 */
package cn.teltaren.qfdapp.setting.offlinedownload.ui;

import android.support.v4.app.Fragment;

import cn.teltaren.android.qtapplib.adapter.ScrollOfflineDownloadTabAdapter;

class DownloadPageFactory implements ScrollOfflineDownloadTabAdapter.GetFragmentForPage {

    final SettingStudentOfflineDownloadActivity activity;

    DownloadPageFactory(SettingStudentOfflineDownloadActivity activity){
        this.activity = activity;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // Position indexes subjectNames directly, where SubjectsHandler has inserted the
        // R.string.course_all entry at index 0.
        String subjectName = activity.subjectNames.get(position);
        SettingOfflineDownloadingFileFragment f = SettingOfflineDownloadingFileFragment.newInstance(subjectName);
        f.setCallbackHandler(activity.handler);
        return f;
    }
}
