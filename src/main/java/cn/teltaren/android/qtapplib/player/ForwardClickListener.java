/*
 * Click handler that moves playback 15 seconds past the controller's current position, then
 * refreshes the progress display and shows the controller again so it stays visible.
 */
package cn.teltaren.android.qtapplib.player;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {
	final QfdMediaController controller;
	
	ForwardClickListener(QfdMediaController controller) {
		this.controller = controller;
	}
	
	public void onClick(View v) {
        int pos = controller.getControlCurrentPos();

        // Jump forward 15 seconds
        pos += 15000;
        controller.seekTo(pos);
        controller.updateProgress();
        controller.show();
	}
}
