/*
 * A Handler bound to the Looper of the thread that creates it. It turns message 0x31, sent by the
 * load callbacks and the pull-up listener, into onRefreshComplete on the pull list; other codes
 * are ignored.
 */
package cn.teltaren.qfdapp.setting.myfocusteachers.ui;

import android.os.Handler;
import android.os.Message;

class FocusTeacherHandler extends Handler {
	final SettingMyFocusTeacherActivity activity;

	FocusTeacherHandler(SettingMyFocusTeacherActivity context) {
		this.activity = context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0x31:
			this.activity.pullListView.onRefreshComplete();
			break;

		}
	};
}
