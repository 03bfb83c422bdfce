/*
 * Carries a batch of chat messages and its timestamp to the main thread. When run, it passes both
 * to MessageDispatcher.dispatchMessages and prints and swallows any exception the listener throws.
 */
package cn.teltaren.qfd.teaching.chat;

import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

import java.util.List;

class MessageReceivedTask extends ThreadPoolTask {
	final MessageDispatcher dispatcher;
	final List messages;
	final long timestamp;

	MessageReceivedTask(MessageDispatcher dispatcher, String tag, List messages, long timestamp) {
		super(tag);
		this.dispatcher = dispatcher;
		this.messages = messages;
		this.timestamp = timestamp;
	}

	@Override
	public void doTask(Object arg) {
		try{
			dispatcher.dispatchMessages(messages, timestamp);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
