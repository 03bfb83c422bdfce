/*
 * Carries one key/value pair from MessageDispatcher.onPair to the main thread. When run, it hands
 * the pair back to dispatchPair and prints and swallows any exception the listener throws.
 */
package cn.teltaren.qfd.teaching.chat;

import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

class CommandReceivedTask extends ThreadPoolTask {

	final String name;
	final String value;
	final MessageDispatcher dispatcher;

	CommandReceivedTask(MessageDispatcher dispatcher, String tag, String name, String value) {
		super(tag);
		this.dispatcher = dispatcher;
		this.name = name;
		this.value = value;
	}

	@Override
	public void doTask(Object arg) {
		try{
			dispatcher.dispatchPair(name, value);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
