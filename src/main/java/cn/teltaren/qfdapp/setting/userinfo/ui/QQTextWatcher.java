/*
 * Caps the QQ field at SettingQQActivity.MAX_QQ_LENGTH characters and shows the current length in
 * the activity's counter view after each edit.
 */
package cn.teltaren.qfdapp.setting.userinfo.ui;

import android.text.Editable;
import android.text.TextWatcher;

class QQTextWatcher implements TextWatcher {
    final SettingQQActivity activity;

    QQTextWatcher(SettingQQActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Input past the limit is cut, and the counter shows the length against it, e.g. "5/12".
        if (s.length() > SettingQQActivity.MAX_QQ_LENGTH) {
            // The delete re-enters afterTextChanged, so the counter is set on that inner call and
            // again here, both times to the capped length.
            s.delete(SettingQQActivity.MAX_QQ_LENGTH, s.length());
        }
        activity.countView.setText(s.length() + "/" + SettingQQActivity.MAX_QQ_LENGTH);
    }
}
