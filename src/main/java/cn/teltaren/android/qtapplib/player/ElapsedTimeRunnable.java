/*
 * Counts watched time in one-second steps. While hideScheduled is true, each run adds 1000 ms to
 * watchedMillis and posts itself again one second later. Otherwise it removes its pending
 * callbacks and the count stops.
 */
package cn.teltaren.android.qtapplib.player;

class ElapsedTimeRunnable implements Runnable {
    final PlayerActivity activity;

    ElapsedTimeRunnable(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.hideScheduled) {
            activity.watchedMillis += 1000;
            activity.mainHandler.postDelayed(activity.elapsedTimeRunnable, 1000);
        } else {
            activity.mainHandler.removeCallbacks(activity.elapsedTimeRunnable);
        }
    }
}
