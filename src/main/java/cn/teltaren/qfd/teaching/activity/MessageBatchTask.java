/*
 * Buffers one incoming chat message in the activity's chatMessages list and flushes that buffer to
 * the chat view at most once per 500 ms, timed by the activity's shared startTime. Before adding,
 * it drops the oldest entry when more than ten are held and removes entries whose dt is 20 seconds
 * or more older than the new message's dt.
 */
package cn.teltaren.qfd.teaching.activity;

import cn.teltaren.android.qtapplib.bean.MessageBean;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

import java.util.Iterator;
import java.util.LinkedList;

class MessageBatchTask extends ThreadPoolTask{

	final ScriptPlayerActivity activity;
	final MessageBean message;

	MessageBatchTask(ScriptPlayerActivity activity, String name, MessageBean bean)
	{
		super(name);
		this.activity = activity;
		this.message = bean;
	}

	@Override
	public void doTask(Object data) {
		try {
			if (activity.chatMessages.size() > 10){
				activity.chatMessages.removeFirst();
			}
			// A copy is iterated so removals from chatMessages don't shift the loop's indexes.
			LinkedList<MessageBean> list = new LinkedList<MessageBean>(activity.chatMessages);
			for (int i = 0; i < list.size(); i++) {
				MessageBean localBean = list.get(i);
				// For example, a new dt of 50000 against a buffered dt of 30000 differs by 20000,
				// so that entry is removed.
				if (Long.parseLong(this.message.getDt()) - Long.parseLong(localBean.getDt())
						>= 20 * 1000) {
					activity.chatMessages.remove(localBean);
				}
			}

			activity.chatMessages.add(this.message);
			// Within 500 ms of the last flush the message only stays buffered, to be shown with a
			// later message that arrives after the interval.
			if (System.currentTimeMillis() - activity.startTime > 500) {
				activity.startTime = System.currentTimeMillis();
				Iterator<MessageBean> iteratorMsg = activity.chatMessages.iterator();
				while (iteratorMsg.hasNext())
				{
					activity.addChatMessage(iteratorMsg.next());
				}
				activity.chatMessages.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
