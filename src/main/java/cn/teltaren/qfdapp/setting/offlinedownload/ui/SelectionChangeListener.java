/*
 * Updates the fragment's delete button and select-all icon whenever the adapter's selection
 * changes. The button state follows the count the adapter passes in. The icon comes from counting
 * checked file rows again and comparing that count with the adapter's row count minus the
 * fragment's headerCount.
 */
package cn.teltaren.qfdapp.setting.offlinedownload.ui;

import cn.teltaren.qfdapp.setting.R;
import cn.teltaren.qfdapp.setting.offlinedownload.adapter.DownloadAdapter;

import java.util.HashMap;

class SelectionChangeListener implements DownloadAdapter.SelectionListener {

    SettingOfflineDownloadingFileFragment fragment;

    SelectionChangeListener(SettingOfflineDownloadingFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelectionChanged(int number) {
        int checkedFileCount = 0;
        int total = 0;
        HashMap<Integer, Boolean> states = fragment.adapter.getCheckedStates();
        if (states != null && fragment.downloadFiles != null && fragment.downloadFiles.size() > 0) {
            // header rows (type 0 and 1) are not counted
            for (int i = 0; i < fragment.downloadFiles.size(); i++) {
                if (fragment.downloadFiles.get(i).getType() != 0
                        && fragment.downloadFiles.get(i).getType() != 1) {
                    // Each file row index needs an entry in the checked-state map, because a null
                    // entry cannot be unboxed.
                    checkedFileCount = states.get(i) ? ++checkedFileCount : checkedFileCount;
                }
            }
            total = checkedFileCount;
        }


        if (number > 0) {
            fragment.deleteButton.setEnabled(true);
            fragment.deleteButton
                    .setBackgroundColor(fragment.getResources().getColor(R.color.red));
        } else if (number == 0) {
            fragment.deleteButton.setEnabled(false);
            fragment.deleteButton
                    .setBackgroundColor(fragment.getResources().getColor(R.color.line_gray));
        }

        // Example: two headers and five files give 7 rows, so all five files must be checked to
        // show the checked icon.
        if (total
                == fragment.adapter.getCount() - fragment.headerCount) {
            fragment.selectAllBox.setButtonDrawable(R.drawable.checkbox_checked_icon);
        } else {
            fragment.selectAllBox.setButtonDrawable(R.drawable.checkbox_uncheck_icon);
        }
    }


}
