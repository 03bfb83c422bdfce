/*
 * Turns the presenter's MSG_* codes into calls on the presenter, on the looper it is bound to. The
 * codes cover the query step, the first and each further file download, and starting the upload
 * service with the current command state and the presenter's course id.
 */
package cn.teltaren.qfd.teaching.playback;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.teltaren.android.qtapplib.service.ScriptFileUploadService;

class PresenterHandler extends Handler {
	final ScriptPlayPresenter presenter;

	PresenterHandler(ScriptPlayPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void handleMessage(Message msg) {

		if (msg.what == ScriptPlayPresenter.MSG_START_DOWNLOAD) {
			// A new download run counts transferred bytes from zero before the first file is
			// requested.
			presenter.transferredSize = 0;
			presenter.downloadNextFile();
		} else if (msg.what == ScriptPlayPresenter.MSG_QUERY_INFO) {
			presenter.queryDownloadInfo();
		} else if (msg.what == ScriptPlayPresenter.MSG_DOWNLOAD_NEXT) {
			presenter.downloadNextFile();
		} else if (msg.what == ScriptPlayPresenter.MSG_START_UPLOAD) {
			Intent intent = new Intent(presenter.context,
					ScriptFileUploadService.class);
			Bundle bundle = new Bundle();
			bundle.putInt("cmd", ScriptFileUploadService.currentState);
			bundle.putString("courseId", presenter.courseId);
			intent.putExtras(bundle);
			presenter.context.startService(intent);
		}
	}
}
