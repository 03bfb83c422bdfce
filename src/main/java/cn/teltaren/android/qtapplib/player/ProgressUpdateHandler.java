/*
 * Drives the periodic progress refresh: each message 1 updates the controller's progress and
 * schedules the next one only while playing, shown and not seeking.
 */
package cn.teltaren.android.qtapplib.player;

import android.os.Handler;
import android.os.Message;

class ProgressUpdateHandler extends Handler {
	final QfdMediaController controller;
	
	ProgressUpdateHandler(QfdMediaController controller) {
		this.controller = controller;
	}
	
	@Override
    public void handleMessage(Message msg) {
        int pos;
        switch (msg.what) {
        case 1:
            pos = controller.updateProgress();
            if (!controller.seeking && controller.shown && controller.getControlIsPlaying()) {
                msg = obtainMessage(1);
                // The delay lands the next update on the next whole second of playback: at 12345
                // ms it waits 655 ms.
                sendMessageDelayed(msg, 1000 - (pos % 1000) );
            }
            break;
        }
    }
}
