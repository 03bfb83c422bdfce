/*
 * Play/pause click handler that toggles the controller's playback state, then calls show() so the
 * bar is visible and its play icon is refreshed.
 */
package cn.teltaren.android.qtapplib.player;

import android.view.View;

class ControlClickListener implements View.OnClickListener {
    final QfdMediaController controller;

    ControlClickListener(QfdMediaController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(final View view) {
        controller.togglePlayPause();
        controller.show();
    }
}
