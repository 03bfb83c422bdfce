/*
 * Drives the get-code countdown on the main login screen: message 100 ticks it, and message 200
 * resets it to 60 and re-enables the button. A tick with seconds left disables the button, shows
 * the count and reposts 100 after one second; at zero the count resets.
 */
package cn.teltaren.qfdapp.login.fragment;

import android.os.Handler;
import android.os.Message;

import cn.teltaren.qfdapp.login.R;

class MainCountdownHandler extends Handler {

    final AppLoginMainFragment fragment;

    MainCountdownHandler(AppLoginMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 100) {
            if (fragment.countdownSeconds > 0) {
                if (fragment.getCodeButton != null) {
                    fragment.getCodeButton.setEnabled(false);
                    fragment.getCodeButton.setText(fragment.getString(R.string.login_again_getcode, fragment.countdownSeconds));
                    // Reposting goes through fragment.countdownHandler, so ticks continue only if
                    // that field refers to this handler.
                    fragment.countdownHandler.sendEmptyMessageDelayed(100, 1000L);
                }

                AppLoginMainFragment fragment = this.fragment;
                // The decrement follows the display, so from 60 the button shows 60 down to 1
                // before the reset.
                fragment.countdownSeconds = fragment.countdownSeconds - 1;
            } else {
                fragment.countdownSeconds = 60;
                if (fragment.getCodeButton != null) {
                    fragment.getCodeButton.setEnabled(true);
                    fragment.getCodeButton.setText(R.string.login_getcode);
                }
            }
        } else if (msg.what == 200) {
            fragment.countdownSeconds = 60;
            if (fragment.getCodeButton != null) {
                fragment.getCodeButton.setEnabled(true);
                fragment.getCodeButton.setText(R.string.login_getcode);
            }
        }
    }
}
