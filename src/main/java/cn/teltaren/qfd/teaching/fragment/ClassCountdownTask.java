/*
 * Self-rescheduling one-second tick: while the fragment's countdownSeconds is not negative, each
 * run sends message 1 to countdownHandler and posts itself again 1000 ms later.
 */
package cn.teltaren.qfd.teaching.fragment;

/**倒计时任务*/
class ClassCountdownTask implements Runnable {
	
	final TeachingOneToManyPhoneFragment fragment;
	
	ClassCountdownTask(TeachingOneToManyPhoneFragment fragment)
	{
		super();
		this.fragment=fragment;
	}
	
	@Override
	public void run() {
		if (fragment.countdownSeconds>=0) {
			fragment.countdownHandler.sendEmptyMessage(1);
			fragment.countdownHandler.postDelayed(this, 1000);
		}
	}

}
