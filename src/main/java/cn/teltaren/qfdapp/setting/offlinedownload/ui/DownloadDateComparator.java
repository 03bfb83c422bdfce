/*
 * Sorts download records newest first by download date, which buildDisplayList uses to order the
 * section of records with status 6.
 */
package cn.teltaren.qfdapp.setting.offlinedownload.ui;

import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;

import java.util.Comparator;

class DownloadDateComparator implements Comparator<DownloadFileInfoBean> {

    SettingOfflineDownloadingFileFragment fragment;

    DownloadDateComparator(SettingOfflineDownloadingFileFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public int compare(DownloadFileInfoBean o1, DownloadFileInfoBean o2) {
        return compareByDate(o1, o2);
    }

    public int compareByDate(DownloadFileInfoBean o1, DownloadFileInfoBean o2) {
        // Descending order: dates 200 and 100 give -1, so 200 comes first; equal dates give 0.
        return (o1.getDownload_date() > o2.getDownload_date() ? -1
                : (o1.getDownload_date() == o2.getDownload_date() ? 0 : 1));
    }

}
