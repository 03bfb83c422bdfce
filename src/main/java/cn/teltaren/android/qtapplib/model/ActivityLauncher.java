/*
 * Wraps a VideoReplayReporter so callers can start a video replay with one call; the reporter is
 * either injected through the first constructor or created by the no-argument one.
 */
package cn.teltaren.android.qtapplib.model;

import cn.teltaren.android.qtapplib.account.VideoReplayReporter;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;

public class ActivityLauncher {

    private VideoReplayReporter launcher;

    public ActivityLauncher(VideoReplayReporter target) {
        this.launcher = target;
    }

    public ActivityLauncher() {
        this(new VideoReplayReporter());
    }

    public void launchActivity(BaseActivity host, int type,
                               String subject, long begin, long end,
                               long current) {
        // Every argument is forwarded unchanged, and null is passed as the last one.
        launcher.reportVideoReplay(host, type, subject, begin, end, current, null);
    }
}
