/*
 * Acts as the classroom-closing countdown timer: while closeCountdownSeconds is at least 0, each
 * run sends what == 1 to the fragment's mHandler and reposts itself one second later.
 */
package cn.teltaren.qfd.teaching.fragment;

/** 关闭教室倒计时的计时器，每秒发送一次计时事件 */
final class ElapsedTimerRunnable implements Runnable {
	
	final TeachingOlineFragment fragment;
	
	ElapsedTimerRunnable(TeachingOlineFragment parent){
		this.fragment = parent;
	}

    @Override
    public void run() {
        // The check comes before sending. Once the counter is negative, the runnable neither sends
        // nor reposts, and the loop ends.
        if (this.fragment.closeCountdownSeconds >= 0) {
        	this.fragment.mHandler.sendEmptyMessage(1);
        	this.fragment.mHandler.postDelayed(this, 1000);
        }
    }
   
}
