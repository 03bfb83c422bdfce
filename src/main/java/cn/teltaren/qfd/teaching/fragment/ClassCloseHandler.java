/*
 * Drives the classroom-closing countdown: each message with what code 1 is one tick, and each tick
 * decrements the fragment's shared countdownSeconds. While the fragment is not paused, a tick at
 * 30 shows a long toast announcing closure, and a tick at 0 shows a one-button dialog whose
 * confirm click uploads class statistics and finishes the activity.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.os.Handler;
import android.os.Message;

import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.ToastUtils;

class ClassCloseHandler extends Handler{
    final TeachingOneToManyPhoneFragment fragment;

    ClassCloseHandler(TeachingOneToManyPhoneFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages with any other what code are ignored and do not move the countdown.
        if(msg.what == 1) {
            if(!fragment.paused) {
                if(fragment.countdownSeconds == 0L) {
                    AlertDialogUtil.showDialogForOneButton(fragment.activity, "教室已关闭", "确定", new ExitClickListener(this));
                }

                if(fragment.countdownSeconds == 30L) {
                    ToastUtils.showLongToast(fragment.context, fragment.countdownSeconds + "秒后关闭教室");
                }
            }

            // The decrement happens even while paused, so time spent paused still counts down;
            // after the 0 tick the value goes negative and neither branch fires again.
            fragment.countdownSeconds--;
        }

    }
}
