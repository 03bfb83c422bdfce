/*
 * Ticks the splash countdown once per second through message 1, and ends the splash when the count
 * reaches zero.
 */
package cn.teltaren.android.qtapplib.helper;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler {
    final SplashAdController splash;

    CountdownHandler(SplashAdController splash) {
        super();
        this.splash = splash;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (1 == msg.what) {
            if (0 == splash.countdown) {
                splash.finishSplash();
            } else {
                if (splash.skipButton.isEnabled()) {
                    // Shows the value before decrementing it: a duration of 3 displays 3, 2, 1,
                    // and the fourth tick finishes.
                    splash.skipButton.setText("跳过 " + splash.countdown--);
                } else {
                    splash.skipButton.setText("" + splash.countdown--);
                }
                splash.timer.sendEmptyMessageDelayed(1, 1000);
            }
        }
    }
}
