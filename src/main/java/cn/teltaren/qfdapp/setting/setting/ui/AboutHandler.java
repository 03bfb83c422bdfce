/*
 * Refreshes rows of the about screen's list on the main thread after a value has been stored on
 * the host activity. Message 1 puts the update link, or a fixed up-to-date text, into row 1.
 * Message 2 puts the service phone into row 2. Every message hides the progress dialog first.
 */
package cn.teltaren.qfdapp.setting.setting.ui;

import android.os.Handler;
import android.os.Message;

import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.qfdapp.setting.R;

class AboutHandler extends Handler {
	final SettingPhoneAboutActivity hostActivity;

	AboutHandler(SettingPhoneAboutActivity activity) {
		this.hostActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		hostActivity.hidenProgessDialog();
		if (msg.what == 1) {
			if (hostActivity.listLayout != null) {
				// Row 1 gets a clickable background and an arrow only when an update link exists.
				// An empty link leaves its look unchanged.
				if (!StringUtils.isEmpty(hostActivity.updateUrl)) {
					hostActivity.listLayout.updateItemViewByBackground(1, R.drawable.click_white_bg);
					hostActivity.listLayout.updateItemByArrow(1, true);
				}
				hostActivity.listLayout.updateItemViewByDescText(1, StringUtils.isEmpty(hostActivity.updateUrl) ? "已是最新版本" : hostActivity.updateUrl);
			}
		} else if (msg.what == 2) {
			if (hostActivity.listLayout != null) {
				hostActivity.listLayout.updateItemViewByDescText(2, hostActivity.servicePhone);
			}
		}
	}
}
