package cn.teltaren.qfdapp.setting.personalcenter.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Applies counts from PersonCenterUnwatchedCountTask to the offline-course red point.
 */
class PersonCenterMessageHandler extends Handler {
    final SettingPhonePersonCenterFragment fragment;

    PersonCenterMessageHandler(SettingPhonePersonCenterFragment fragment) {
        this.fragment = fragment;
    }

    public void handleMessage(Message msg) {
        // Only what 1 is handled, and other values are ignored.
        switch (msg.what) {
            // 未观看的下载文件数
            case 1: {
                int num = msg.arg1;
                // Guards against a message that arrives while the menu view is not set.
                if (fragment.functionLayout != null) {
                    // The red point shows only when more than 0 files are unwatched.
                    fragment.functionLayout.updateItemViewByDescImage(fragment.offlineCourseId, num > 0);
                }
                break;
            }
        }
    }
}
