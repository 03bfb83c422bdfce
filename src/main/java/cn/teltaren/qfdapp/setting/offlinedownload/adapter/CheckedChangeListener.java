/*
 * Records one row's checkbox change in DownloadAdapter. It stores the state under the row's
 * position in checkedStates, moves selectedCount up or down by one, and reports the new count to
 * the adapter's selection listener, which must already be set.
 */
package cn.teltaren.qfdapp.setting.offlinedownload.adapter;

import android.widget.CompoundButton;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final DownloadAdapter adapter;
    final int position;

    CheckedChangeListener(DownloadAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        adapter.checkedStates.put(position, isChecked);
        if (isChecked) {
            adapter.selectedCount++;
            adapter.selectionListener.onSelectionChanged(adapter.selectedCount);
        } else {
            adapter.selectedCount--;
            adapter.selectionListener.onSelectionChanged(adapter.selectedCount);
        }
    }
}
