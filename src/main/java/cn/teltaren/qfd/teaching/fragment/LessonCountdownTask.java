/*
 * One-second loop for the online fragment. While the time before lesson is not negative, each run
 * sends message 1 to mUiHandler and posts itself again after 1000 ms.
 */
package cn.teltaren.qfd.teaching.fragment;

/**上课倒计时*/
class LessonCountdownTask implements Runnable {

	final TeachingOlineFragment fragment;
	
	LessonCountdownTask(TeachingOlineFragment fragment)
	{
		this.fragment=fragment;
	}
	
	@Override
	public void run() {
		if (fragment.onlineBean.getTimeBeforeLesson()>=0) {
			fragment.mUiHandler.sendEmptyMessage(1);
			fragment.mUiHandler.postDelayed(this, 1000);
		}
	}

}
