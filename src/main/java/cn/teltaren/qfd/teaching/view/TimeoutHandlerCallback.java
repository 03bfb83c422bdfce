/*
 * Switches the enter view to the conf_problem panel when CountdownRunnable posts message 1 after a
 * countdown that was not cancelled; it runs on the handler's looper thread, ignores the message
 * and returns false.
 */
package cn.teltaren.qfd.teaching.view;

import android.os.Handler;
import android.os.Message;

/**
 * 入室超时 Handler 回调。
 * 若倒计时结束仍未进入课室，显示会议异常状态。
 */
class TimeoutHandlerCallback implements Handler.Callback {
    final EnterClassroomView owner;

    TimeoutHandlerCallback(EnterClassroomView enterClassroomView) {
        this.owner = enterClassroomView;
    }

    @Override
    public boolean handleMessage(Message msg) {
        this.owner.showState(EnterClassroomView.EnterState.conf_problem);
        return false;
    }
}
