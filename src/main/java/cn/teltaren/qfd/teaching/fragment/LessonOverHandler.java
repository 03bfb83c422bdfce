/*
 * Handles the once-a-second tick (what 1) for the one-to-one fragment. Each tick adds 1000 ms to
 * the elapsed lesson time; once server time plus elapsed time passes the course end time, it shows
 * a dialog asking whether to end the class.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.qfd.teaching.R;

class LessonOverHandler extends Handler {
    final TeachingOneToOneFragment fragment;

    LessonOverHandler(TeachingOneToOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if(message.what==1) {
            // Counted even while paused, so elapsed time keeps growing during a pause.
            this.fragment.lastLessonTime += 1000L;
            // Example: server time 10,000,000 plus 3,600,000 elapsed exceeds an end time of
            // 13,599,000. isResumed is set right after showing, so later ticks skip the dialog;
            // the same flag also stops PeriodicTickRunnable from reposting.
            if(!this.fragment.isPaused && this.fragment.olineBean.isLessonOn() && this.fragment.lastLessonTime + this.fragment.currentServerTime > this.fragment.courseBean.getEndTime() && !this.fragment.isResumed) {
                AlertDialogUtil.showAlertDialog(this.fragment.activity, "", this.fragment.getResources().getString(R.string.confirm_classes_over_tips), this.fragment.getResources().getString(R.string.cancle), this.fragment.getResources().getString(R.string.sure), (View.OnClickListener)null, new LessonOverDialogListener(this));
                this.fragment.isResumed = true;
            }
        }

    }
}
