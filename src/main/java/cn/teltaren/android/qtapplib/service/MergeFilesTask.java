/*
 * Runs on a pool thread, merges the MP3 files described by the ParamteClass argument through the
 * merge service, then stops that service.
 */
package cn.teltaren.android.qtapplib.service;

import cn.teltaren.android.qtapplib.bean.ParamteClass;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

class MergeFilesTask extends ThreadPoolTask {
	final MergeFilesService service;

	MergeFilesTask(MergeFilesService service,String tag){
		super(tag);
		this.service = service;
	}

	@Override
	public void doTask(Object t) {
		ParamteClass paramteClass = (ParamteClass) t;
		service.mergeMp3Files(paramteClass);
		service.stopSelf();
	}
	
}
