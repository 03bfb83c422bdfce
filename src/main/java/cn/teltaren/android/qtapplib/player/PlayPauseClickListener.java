/*
 * Click handler that passes the controller's canDownload flag to its download listener; it does
 * not start or pause playback itself.
 */
package cn.teltaren.android.qtapplib.player;

import android.view.View;

class PlayPauseClickListener implements View.OnClickListener {
	final QfdMediaController controller;
	
	PlayPauseClickListener(QfdMediaController controller) {
		this.controller = controller;
	}
	
	public void onClick(View v) {
		controller.downloadListener.onDownloadCheck(controller.canDownload);
	}
}
