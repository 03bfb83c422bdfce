/*
 * Handles the class-end countdown tick, message 1. While the fragment is not paused, it shows the
 * closing dialog at zero seconds and a toast at thirty seconds. It then decrements the remaining
 * seconds on every tick, paused or not.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.os.Handler;
import android.os.Message;

import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.ToastUtils;

class ClassEndHandler extends Handler {

    final TeachingOneToOnePhoneFragment fragment;

    ClassEndHandler(TeachingOneToOnePhoneFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                if (!fragment.isPaused) {
                    if (fragment.remainingSeconds == 0) {
                        AlertDialogUtil.showDialogForOneButton(
                                fragment.activity, "教室已关闭", "确定",
                                new ClassEndDialogClickListener(this));
                    }
                    if (fragment.remainingSeconds == 30) {
                        ToastUtils.showLongToast(fragment.context, fragment.remainingSeconds + "秒后关闭教室");
                    }
                }
                // This runs even while paused, so the countdown keeps moving. After the tick at 0
                // the value becomes -1, and ClassEndCountdownRunnable then stops posting itself.
                fragment.remainingSeconds--;

                break;
        }
    }
}
