/*
 * Connects the seek bar to the controller. While the user drags, the time label previews the
 * target and the handler's message-1 refresh is paused. On release, the seek is applied and the
 * refresh restarted.
 */
package cn.teltaren.android.qtapplib.player;

import android.widget.SeekBar;

import cn.teltaren.android.qtapplib.utils.DebugUtils;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final QfdMediaController controller;

    ProgressSeekListener(QfdMediaController controller) {
        this.controller = controller;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
        if (!fromuser) {
            // We're not interested in programmatically generated changes to
            // the progress bar's position.
            return;
        }

        long duration = controller.getControlDuration();
        // Progress is read as thousandths of the duration: 120000 ms at progress 250 gives 30000
        // ms. Only the label changes here; the seek waits for release.
        long newPosition = (duration * progress * 1) / (1000L);
        if (controller.currentTimeText != null)
            controller.currentTimeText.setText(TimeFormatter.formatTime((int) newPosition));
    }

    public void onStartTrackingTouch(SeekBar bar) {
        controller.show();

        controller.seeking = true;
        // Clearing pending message 1 stops the once-a-second refresh from moving the thumb under
        // the user's finger.
        controller.handler.removeMessages(1);
    }

    public void onStopTrackingTouch(SeekBar bar) {
        controller.seeking = false;
        if (controller.seekListener != null) {
            controller.seekListener.onSeek();
        }
        long duration = controller.getControlDuration();
        long newPosition = (duration * bar.getProgress()) / (1000L);

        DebugUtils.printLogE("czq", "play ctrl getProgress = " + bar.getProgress());
        DebugUtils.printLogE("czq", "play ctrl duration = " + duration);

        DebugUtils.printLogE("czq", "play ctrl do seek pos = " + newPosition);

        controller.seekTo((int) newPosition);
        controller.updatePlayButton();
        if (controller.currentTimeText != null) {
            int pos = controller.getControlCurrentPos();
            controller.currentTimeText.setText(TimeFormatter.formatTime(pos));
        }
        controller.show();

        // Restarts the refresh loop stopped in onStartTrackingTouch; without it the progress stays
        // frozen after a drag.
        controller.handler.sendEmptyMessage(1);
    }
}
