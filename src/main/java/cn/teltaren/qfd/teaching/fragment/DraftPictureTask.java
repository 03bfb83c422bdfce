/*
 * Hands a draft-box bitmap to the fragment's pageHandler from a thread-pool thread as a what == 3
 * message, then logs how many milliseconds passed since startTime.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.graphics.Bitmap;
import android.os.Message;

import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.utils.DebugUtils;

final class DraftPictureTask extends ThreadPoolTask {
	final long startTime;

	// 草稿箱图片
	final Bitmap picture;

	final TeachingOlineFragment fragment;

	DraftPictureTask(TeachingOlineFragment parent, String taskName,
			Bitmap bitmap, long time) {
		super(taskName);
		this.fragment = parent;
		this.picture = bitmap;
		this.startTime = time;
	}

	@Override
	public void doTask(Object obj) {
		// Pending what == 3 messages are removed first, so when several draft pictures are queued
		// quickly, only the newest one reaches the handler.
		this.fragment.pageHandler.removeMessages(3);
		Message msg = new Message();
		msg.what = 3;
		msg.obj = this.picture;
		// A delay of 0 still goes through the handler's queue, so the bitmap is handled on the
		// handler's thread and not on the pool thread.
		this.fragment.pageHandler.sendMessageDelayed(msg, 0);
		// The logged value is the current time minus the startTime given to the constructor. For
		// example, 1200 ms after startTime it logs 1200.
		DebugUtils.d("hxd",
				"ShowDraftPictureData time:"
						+ (System.currentTimeMillis() - this.startTime));
	}

}
