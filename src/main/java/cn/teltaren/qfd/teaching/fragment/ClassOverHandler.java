/*
 * Counts lesson time on the main thread. Each message with what == 1 adds one second to the
 * fragment's spareTime. Once joinTime plus spareTime passes the course end time, it shows a single
 * confirmation dialog whose confirm button ends the lesson. The classOverDialogShown flag it sets
 * also stops RefreshTimerRunnable from posting more ticks.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.os.Handler;
import android.os.Message;

import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.qfd.teaching.R;

/** 上课计时处理类，超过结束时间时提示下课 */
class ClassOverHandler extends Handler {
    
	final TeachingOlineFragment fragment;
	
	ClassOverHandler(TeachingOlineFragment parent){
		this.fragment = parent;
	}

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
        	// Time is added even while the page is paused, so elapsed time keeps counting in the
        	// background and only the dialog waits for resume.
        	this.fragment.spareTime += 1000;
            if (!this.fragment.isPaused) {
                // The comparison is strict. If spareTime starts at 0 and endTime is joinTime +
                // 60000, the 60th tick gives exactly 60000, which is not greater, so the dialog
                // waits for the 61st tick.
                if (this.fragment.onlineBean.isLessonOn() &&
                		this.fragment.spareTime + this.fragment.joinTime > this.fragment.courseSchedule.getEndTime() &&
                		!this.fragment.classOverDialogShown) {
                	// The cancel button gets a null listener, so cancelling only closes the
                	// dialog. The confirm button ends the lesson through ClassOverClickListener.
                	AlertDialogUtil.showAlertDialog(this.fragment.hostActivity, "", this.fragment.getResources().getString(R.string.confirm_classes_over_tips),
             				this.fragment.getResources().getString(R.string.cancle), this.fragment.getResources().getString(R.string.sure), null, 
             				new ClassOverClickListener(this));
                	// Setting this flag makes the dialog appear only once, and
                	// RefreshTimerRunnable checks the same flag to stop posting ticks.
                	this.fragment.classOverDialogShown = true;
                }
            }
        }
    }
}
