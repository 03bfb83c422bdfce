/*
 * Handles each progress step: it shows currentProgress, raises it by one and reschedules itself
 * until the value passes targetProgress, then clears progressRunning so setTargetProgress can
 * start a new loop.
 */
package cn.teltaren.qfd.teaching.view;

import android.os.Handler;
import android.os.Message;

import cn.teltaren.android.qtapplib.utils.DebugUtils;

/**
 * 进度条 Handler 回调。
 * 逐帧更新进度条，直到达到目标值。
 */
class ProgressHandlerCallback implements Handler.Callback {
    final EnterClassroomView owner;

    ProgressHandlerCallback(EnterClassroomView enterClassroomView) {
        this.owner = enterClassroomView;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Equality means this runs once, on the message that shows 100. It notifies the listener,
        // starts the fade-out and cancels the countdown; the code below then moves current to 101.
        if (this.owner.currentProgress == 100) {
            DebugUtils.d("hxd", "mCurrentMaxProgress == MaxProgress");
            this.owner.updateProgress(100);
            this.owner.listener.onProgressComplete();
            this.owner.fadeOutMain();
            this.owner.cancelCountdown();
        }
        if (this.owner.currentProgress <= this.owner.targetProgress) {
            this.owner.updateProgress(this.owner.currentProgress);
            EnterClassroomView enterView = this.owner;
            enterView.currentProgress = enterView.currentProgress + 1;
            // The delay is 20 ms while current is below the previous target, otherwise 100 ms.
            // With target 60 and lastTarget 30, values up to 30 fill five times faster.
            if (this.owner.lastTarget < this.owner.targetProgress
                    && this.owner.lastTarget > this.owner.currentProgress) {
                this.owner.progressHandler.sendEmptyMessageDelayed(1, 20L);
            } else {
                this.owner.progressHandler.sendEmptyMessageDelayed(1, 100L);
            }
        } else {
            // Current is past the target, so the loop stops until setTargetProgress posts again;
            // lowering the target below current also ends it here.
            this.owner.progressRunning = false;
        }
        return false;
    }
}
