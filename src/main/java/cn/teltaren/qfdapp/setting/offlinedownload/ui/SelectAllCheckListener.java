/*
 * Passes the select-all check box state to the adapter's selectAll; the adapter's selection
 * listener then updates the delete button.
 */
package cn.teltaren.qfdapp.setting.offlinedownload.ui;

import android.widget.CompoundButton;

class SelectAllCheckListener implements CompoundButton.OnCheckedChangeListener {


    SettingOfflineDownloadingFileFragment fragment;

    SelectAllCheckListener(SettingOfflineDownloadingFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        fragment.adapter.selectAll(isChecked);
    }

}
