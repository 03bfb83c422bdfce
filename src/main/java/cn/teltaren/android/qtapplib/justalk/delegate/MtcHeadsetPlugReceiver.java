/*
 * Receives headset plug broadcasts. Register it before use and unregister it when done, and set an
 * AudioManager first, because onReceive does nothing while that is null.
 */
package cn.teltaren.android.qtapplib.justalk.delegate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Routes audio to the wired headset while one is plugged in, otherwise to the speaker.
 */
public class MtcHeadsetPlugReceiver extends BroadcastReceiver {
    private AudioManager audioManager;

    public void setAudioManager(AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (audioManager != null && intent.hasExtra("state")) {
            // Speakerphone is on only when state is 0, meaning unplugged; any other value, such as
            // 1, turns it off.
            audioManager.setSpeakerphoneOn(intent.getIntExtra("state", 0) == 0);
        }
    }
}
