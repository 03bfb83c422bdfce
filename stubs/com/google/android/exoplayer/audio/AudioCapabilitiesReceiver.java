// A stand-in for ExoPlayer 1.x's audio capabilities receiver (not served): listens for HDMI audio plugs and tells the
// listener the output changed.
package com.google.android.exoplayer.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

public final class AudioCapabilitiesReceiver {

    public interface Listener {
        void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities);
    }

    private final Context context;
    private final Listener listener;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isInitialStickyBroadcast()) {
                listener.onAudioCapabilitiesChanged(new AudioCapabilities(intent.getIntExtra("android.media.extra.MAX_CHANNEL_COUNT", 2)));
            }
        }
    };
    private boolean registered;

    public AudioCapabilitiesReceiver(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public AudioCapabilities register() {
        context.registerReceiver(receiver, new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG));
        registered = true;
        // Always gives two-channel PCM and ignores the sticky HDMI intent that registerReceiver
        // returns, whereas ExoPlayer reads the current capabilities from that intent.
        return AudioCapabilities.DEFAULT;
    }

    public void unregister() {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }
}
