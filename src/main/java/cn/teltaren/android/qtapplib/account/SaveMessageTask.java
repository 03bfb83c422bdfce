/*
 * Stores one push message through the parent's database helper on a pool thread. It then sends
 * MESSAGE_REFRESH with arg1 set to RESULT_OK to the parent's Handler so the Handler's owner can
 * reload. The input parameter must be a GetuiMessageBean.
 */
package cn.teltaren.android.qtapplib.account;

import android.os.Message;

import cn.teltaren.android.qtapplib.bean.GetuiMessageBean;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

class SaveMessageTask extends ThreadPoolTask {

	final PushMessageHandler parent;

	SaveMessageTask(PushMessageHandler parent, String taskName) {
		super(taskName);
		this.parent = parent;
	}

	@Override
	public void doTask(Object inputParam) {
		GetuiMessageBean msg = (GetuiMessageBean) (inputParam);
		parent.messageDbHelper
				.insertMessage(msg);
		Message message=this.parent.handler
						.obtainMessage(PushMessageHandler.MESSAGE_REFRESH);
		message.arg1=PushMessageHandler.RESULT_OK;
		this.parent.handler.sendMessage(message);
		
	}

}
