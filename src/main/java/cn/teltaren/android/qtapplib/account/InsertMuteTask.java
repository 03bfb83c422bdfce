/*
 * Records one mute entry on a pool thread. It builds a MuteListBean from the course id, role and
 * user id given at construction and inserts it through a new BundleDbHelper. The input parameter
 * is ignored.
 */
package cn.teltaren.android.qtapplib.account;

import cn.teltaren.android.qtapplib.bean.schedule.MuteListBean;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

class InsertMuteTask extends ThreadPoolTask {

	final ChatMuteManager parent;
	final String courseId;
	final int role;
	final String userId;

	InsertMuteTask(ChatMuteManager parent, String taskName, String courseId,
			int role, String userId) {
		super(taskName);
		this.parent = parent;
		this.courseId = courseId;
		this.role = role;
		this.userId = userId;
	}

	@Override
	public void doTask(Object inputParam) {
		BundleDbHelper helper = new BundleDbHelper();
		MuteListBean bean = new MuteListBean();
		bean.setCourseId(courseId);
		bean.setRole(role);
		bean.setUserid(userId);
		helper.insertData(MuteListBean.class, bean);
	}
}
