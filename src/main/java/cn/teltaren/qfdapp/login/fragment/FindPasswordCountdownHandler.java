/*
 * Drives the resend-code countdown for find-password step one: message 100 ticks it and message
 * 200 resets it. While seconds remain, a tick disables the get-code button, shows the count and
 * posts another 100 after one second; at zero the count goes back to 60 and the button is
 * re-enabled.
 */
package cn.teltaren.qfdapp.login.fragment;

import android.os.Handler;
import android.os.Message;

import cn.teltaren.qfdapp.login.R;

class FindPasswordCountdownHandler extends Handler {
    final AppLoginFindPassworldStepOneFragment fragment;

    FindPasswordCountdownHandler(AppLoginFindPassworldStepOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == 100) {
            if (fragment.countdownSeconds > 0) {
                if (fragment.getCodeButton != null) {
                    fragment.getCodeButton.setEnabled(false);
                    fragment.getCodeButton.setText(fragment.getString(R.string.login_again_getcode, fragment.countdownSeconds));
                    // With a null button no further tick is scheduled, though the count still
                    // drops once.
                    fragment.countdownHandler.sendEmptyMessageDelayed(100, 1000L);
                }

                AppLoginFindPassworldStepOneFragment fragment = this.fragment;
                // Starting at 3, the ticks show 3, 2 and 1, and the fourth tick resets to 60.
                fragment.countdownSeconds = fragment.countdownSeconds - 1;
            } else {
                fragment.countdownSeconds = 60;
                if (fragment.getCodeButton != null) {
                    fragment.getCodeButton.setEnabled(true);
                    fragment.getCodeButton.setText(R.string.login_getcode);
                }
            }
        } else if (message.what == 200) {
            fragment.countdownSeconds = 60;
            if (fragment.getCodeButton != null) {
                fragment.getCodeButton.setEnabled(true);
                fragment.getCodeButton.setText(R.string.login_getcode);
            }
        }

    }
}
