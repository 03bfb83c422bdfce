/*
 * Pool task that hands its single DoodleActionData to AgoraDoodleDelegate.parseAction with false
 * as second argument, printing any throwable instead of propagating it; the data argument of
 * doTask is ignored.
 */
package cn.teltaren.qfd.teaching.activity;

import cn.teltaren.android.qtapplib.agora.delegate.AgoraDoodleDelegate;
import cn.teltaren.android.qtapplib.bean.TeachingData.DoodleActionData;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

class DoodleParseTask extends ThreadPoolTask{

	final ScriptPlayerActivity activity;
	final DoodleActionData actionData;

	DoodleParseTask(ScriptPlayerActivity activity, String name, DoodleActionData actionData)
	{
		super(name);
		this.activity = activity;
		this.actionData = actionData;
	}

	@Override
	public void doTask(Object data) {
		try {
			AgoraDoodleDelegate.parseAction(actionData, false);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
