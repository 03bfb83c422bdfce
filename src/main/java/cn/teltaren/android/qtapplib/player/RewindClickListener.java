/*
 * Click handler that moves playback 5 seconds before the controller's current position, then
 * refreshes the progress display and shows the controller again so it stays visible.
 */
package cn.teltaren.android.qtapplib.player;

import android.view.View;

class RewindClickListener implements View.OnClickListener {
	final QfdMediaController controller;
	
	RewindClickListener(QfdMediaController controller) {
		this.controller = controller;
	}
	
	public void onClick(View v) {
        int pos = controller.getControlCurrentPos();

        // Jump back 5 seconds
        pos -= 5000;
        controller.seekTo(pos);
        controller.updateProgress();
        controller.show();
	}
}
