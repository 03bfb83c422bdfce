/*
 * Carries one text command to the main thread, hands it to MessageDispatcher.deliverCommand, and
 * prints and swallows any exception.
 */
package cn.teltaren.qfd.teaching.chat;

import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

class SingleCommandTask extends ThreadPoolTask {
	final MessageDispatcher dispatcher;
	final String command;

	SingleCommandTask(MessageDispatcher dispatcher, String tag, String command) {
		super(tag);
		this.dispatcher = dispatcher;
		this.command = command;
	}

	@Override
	public void doTask(Object arg) {
		try{
			dispatcher.deliverCommand(command);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
