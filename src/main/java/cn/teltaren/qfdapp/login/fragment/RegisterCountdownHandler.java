/*
 * Drives the get-code countdown on register step one through getCodeText and fragment.handler. On
 * message 100 with seconds left, it disables the text, shows the count and reposts after one
 * second; at zero it resets to 60. Messages 200 and 1 both reset to 60 and re-enable the text, and
 * message 1 also shows the register tips dialog.
 */
package cn.teltaren.qfdapp.login.fragment;

import android.os.Handler;
import android.os.Message;

import cn.teltaren.qfdapp.login.R;

class RegisterCountdownHandler extends Handler {

    final AppLoginRegisterStepOneFragment fragment;

    RegisterCountdownHandler(AppLoginRegisterStepOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 100) {
            if (fragment.countdownSeconds > 0) {
                if (fragment.getCodeText != null) {
                    fragment.getCodeText.setEnabled(false);
                    fragment.getCodeText.setText(fragment.getString(R.string.login_again_getcode, fragment.countdownSeconds));
                    // The next tick is posted only while getCodeText exists.
                    fragment.handler.sendEmptyMessageDelayed(100, 1000L);
                }

                AppLoginRegisterStepOneFragment fragment = this.fragment;
                // The count drops after it is displayed, so from 60 the text shows 60 down to 1
                // before the reset.
                fragment.countdownSeconds = fragment.countdownSeconds - 1;
            } else {
                fragment.countdownSeconds = 60;
                if (fragment.getCodeText != null) {
                    fragment.getCodeText.setEnabled(true);
                    fragment.getCodeText.setText(R.string.login_getcode);
                }
            }
        } else if (msg.what == 200) {
            fragment.countdownSeconds = 60;
            if (fragment.getCodeText != null) {
                fragment.getCodeText.setEnabled(true);
                fragment.getCodeText.setText(R.string.login_getcode);
            }
        } else if (msg.what == 1) {
            fragment.countdownSeconds = 60;
            if (fragment.getCodeText != null) {
                fragment.getCodeText.setEnabled(true);
                fragment.getCodeText.setText(R.string.login_getcode);
            }
            // 弹出提示对话框
            fragment.showRegisterTipsDialog();
        }
    }

}
