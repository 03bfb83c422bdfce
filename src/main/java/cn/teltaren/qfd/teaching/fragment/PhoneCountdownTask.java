/*
 * Repeats every 1000 ms while the online state's time before lesson is not negative. Each run
 * sends message 1 to timerHandler.
 */
package cn.teltaren.qfd.teaching.fragment;

/**上课倒计时*/
class PhoneCountdownTask implements Runnable {
	
	final TeachingOneToManyPhoneFragment fragment;
	
	PhoneCountdownTask(TeachingOneToManyPhoneFragment fragment)
	{
		super();
		this.fragment=fragment;
	}
	
	@Override
	public void run() {
		if (fragment.onlineState.getTimeBeforeLesson()>=0) {
			fragment.timerHandler.sendEmptyMessage(1);
			fragment.timerHandler.postDelayed(this, 1000);
		}
	}

}
