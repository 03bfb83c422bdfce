/*
 * Click handler that calls setCanDownload(true) on the media controller, which stores the flag and
 * resets the download icon.
 */
package cn.teltaren.android.qtapplib.player;

import android.view.View;

class EnableDownloadClickListener implements View.OnClickListener {
    final PlayerActivity activity;

    EnableDownloadClickListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mediaController.setCanDownload(true);
    }
}
