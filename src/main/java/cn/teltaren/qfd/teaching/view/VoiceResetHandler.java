/*
 * Handler callback for the sidebar's voice timeouts: message 0 unchecks voiceBox1 and message 1
 * unchecks voiceBox2. Returning false lets the Handler's own handleMessage run afterwards.
 */
package cn.teltaren.qfd.teaching.view;

import android.os.Handler;
import android.os.Message;

class VoiceResetHandler implements Handler.Callback {
    final TeachingSidebar owner;

    VoiceResetHandler(TeachingSidebar sidebar) {
        this.owner = sidebar;
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == 0) {
            owner.voiceBox1.setChecked(false);
        } else if (message.what == 1) {
            owner.voiceBox2.setChecked(false);
        }
        return false;
    }
}
