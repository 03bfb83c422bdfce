/*
 * Runnable that hides the activity's controls by calling hideControls() each time it runs.
 */
package cn.teltaren.android.qtapplib.player;

class ProgressRunnable implements Runnable {
    final PlayerActivity activity;

    ProgressRunnable(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideControls();
    }
}
