/*
 * Click handler that dismisses the AreaPickerPopup it was built with; the popup attaches it to its
 * cancel view.
 */
package cn.teltaren.qfdapp.setting.userinfo.area;

import android.view.View;

class ClickDismissListener implements View.OnClickListener {

    final AreaPickerPopup popup;

    ClickDismissListener(AreaPickerPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        this.popup.dismiss();
    }
}
