/*
 * Pool task that asks the push service to send its push stat with argument 0; any exception is
 * printed and swallowed so the task never throws.
 */
package cn.teltaren.android.qtapplib.service;

import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

class PushRetryTask extends ThreadPoolTask {

    final PushMessageHandleService service;

    PushRetryTask(PushMessageHandleService service,String tag){
        super(tag);
        this.service = service;
    }

	@Override
	public void doTask(Object t) {
		try {
			service.sendPushStat(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
