// A stand-in for ExoPlayer 1.x's audio capabilities (not served): the encodings the output takes (plain PCM here).
package com.google.android.exoplayer.audio;

public final class AudioCapabilities {
    public static final AudioCapabilities DEFAULT = new AudioCapabilities(2);

    private final int maxChannelCount;

    AudioCapabilities(int maxChannelCount) {
        this.maxChannelCount = maxChannelCount;
    }

    public int getMaxChannelCount() {
        return maxChannelCount;
    }
}
