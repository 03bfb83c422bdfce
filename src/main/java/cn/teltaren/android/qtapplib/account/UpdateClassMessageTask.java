/*
 * Optionally deletes the class messages for a given message's objId, then reports through the
 * parent's Handler whether any class messages remain. MESSAGE_REFRESH carries arg1 0 when the
 * query returns null or an empty list and 1 otherwise; for example, after the last class message
 * is deleted, arg1 is 0.
 */
package cn.teltaren.android.qtapplib.account;

import android.os.Message;

import cn.teltaren.android.qtapplib.bean.GetuiMessageBean;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

import java.util.List;

class UpdateClassMessageTask extends ThreadPoolTask {

	final PushMessageHandler parent;

	UpdateClassMessageTask(PushMessageHandler parent, String taskName) {
		super(taskName);
		this.parent = parent;

	}

	@Override
	public void doTask(Object inputParam) {

		if (inputParam != null) {
			GetuiMessageBean msg = (GetuiMessageBean) inputParam;
			parent.messageDbHelper.deleteClassMessage(msg.getObjId());
		}

		List<GetuiMessageBean> list = parent.messageDbHelper
				.queryClassMessage();
		Message message = parent.handler
				.obtainMessage(PushMessageHandler.MESSAGE_REFRESH);
		if (list == null || list.isEmpty()) {
			message.arg1 = 0;
		} else {
			message.arg1 = 1;
		}
		parent.handler.sendMessage(message);

	}

}
