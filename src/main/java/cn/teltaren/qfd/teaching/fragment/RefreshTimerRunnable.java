/*
 * Acts as the lesson timer: while no class-over dialog has been shown, each run sends what == 1 to
 * the fragment's lessonHandler and reposts itself one second later.
 */
package cn.teltaren.qfd.teaching.fragment;

/** 上课计时器，每秒发送一次计时事件 */
final class RefreshTimerRunnable implements Runnable {

	
	final TeachingOlineFragment fragment;
	
	RefreshTimerRunnable(TeachingOlineFragment parent){
		this.fragment = parent;
	}
	
    @Override
    public void run() {
        // Once classOverDialogShown is true, the next run neither sends nor reposts, and the
        // one-second loop ends.
        if (!this.fragment.classOverDialogShown) {
        	this.fragment.lessonHandler.sendEmptyMessage(1);
        	this.fragment.lessonHandler.postDelayed(this, 1000);
        }
    }
    
}
