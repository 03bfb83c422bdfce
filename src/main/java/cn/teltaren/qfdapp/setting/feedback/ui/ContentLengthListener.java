/*
 * Passes each length report from the 400-character text watcher to the activity. Submit is enabled
 * only when the length is above zero, and the counter text is refreshed.
 */
package cn.teltaren.qfdapp.setting.feedback.ui;

import cn.teltaren.android.qtapplib.utils.LimiteTextWatcher;

class ContentLengthListener implements LimiteTextWatcher.UpdateEditTextStringLength {

    final SettingPhoneFeedbackActivity activity;

    ContentLengthListener(SettingPhoneFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void updateEditTextStringLength(int length) {
        this.activity.updateSubmitState(length>0);
        this.activity.updateCountText(length);
    }
}
