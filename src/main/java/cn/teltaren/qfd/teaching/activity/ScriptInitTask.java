/*
 * Pool task that makes the activity's media controller visible, printing any throwable; the data
 * argument is ignored.
 */
package cn.teltaren.qfd.teaching.activity;

import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

class ScriptInitTask extends ThreadPoolTask{

	final ScriptPlayerActivity activity;

	ScriptInitTask(ScriptPlayerActivity activity, String name)
	{
		super(name);
		this.activity = activity;
	}

	@Override
	public void doTask(Object data) {
		try {
			activity.setMediaControllerVisible(true);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
