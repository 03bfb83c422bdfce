/*
 * Handles the per-second tick posted by OneToOneClassCountdownTask while the classroom counts down
 * to closing. When the fragment isn't paused, it shows a closing hint during the last 30 seconds
 * and, at zero, a single "教室已关闭" dialog. At one second, a user with role 1 starts recording video.
 * Every tick then decrements remainingEndSeconds.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.os.Handler;
import android.os.Message;

import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;

class OneToOneCountdownHandler extends Handler {
    final TeachingOneToOneFragment fragment;

    OneToOneCountdownHandler(TeachingOneToOneFragment fragment1) {
        this.fragment = fragment1;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            if (!fragment.isPaused) {

                // The flag is set before the dialog is shown, so no later tick reopens it.
                if (fragment.remainingEndSeconds == 0 && !fragment.isCloseDialogShown) {
                    fragment.isCloseDialogShown = true;
                    AlertDialogUtil.showDialogForOneButton(fragment.activity, "教室已关闭", "确定", new CountdownRetryClickListener(this));

                }
                // Covers 30 down to 0, so at 0 the hint appears together with the dialog; at 25 it
                // reads "25秒后关闭教室".
                if (fragment.remainingEndSeconds <= 30) {
                    String tips = fragment.remainingEndSeconds + "秒后关闭教室";
                    fragment.showHint(tips, false);
                }
            }
            // This check sits outside the pause test, so recording starts even while the fragment
            // is paused.
            if (fragment.remainingEndSeconds == 1 && UserInfoHelper.getUserInfo().getRole() == 1) {
                fragment.startRecordingVideo();
            }
            // Decremented on every tick, paused or not. This is what eventually stops
            // OneToOneClassCountdownTask.
            --fragment.remainingEndSeconds;
        }
    }
}
