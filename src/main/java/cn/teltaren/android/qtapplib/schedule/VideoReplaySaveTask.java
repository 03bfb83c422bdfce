/*
 * Replaces the stored video replays for the presenter's section, read when the task runs: each
 * replay gets that section id, rows with the same sectionId are deleted and the list is inserted.
 * Subject plays no part here.
 */
package cn.teltaren.android.qtapplib.schedule;

import cn.teltaren.android.qtapplib.bean.schedule.VideoReplayBean;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

import java.util.List;

class VideoReplaySaveTask extends ThreadPoolTask {

	final ScheduleHomePresenter presenter;
	final List replays;
	VideoReplaySaveTask(ScheduleHomePresenter page, String taskName, List replays) {
		super(taskName);
		this.presenter = page;
		this.replays = replays;
	}

	@Override
	public void doTask(Object param) {
		for (VideoReplayBean info : (List<VideoReplayBean>) replays) {
			info.setSectionId(presenter.sectionId);
		}
		BundleDbHelper db = new BundleDbHelper();
		db.deleteData(VideoReplayBean.class, "sectionId", presenter.sectionId + "");
		db.insertData(VideoReplayBean.class, replays);
	}
}
