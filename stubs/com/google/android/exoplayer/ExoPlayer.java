// A stand-in for ExoPlayer 1.x's player (not served): the states the app reads, a listener, and a factory for the plain
// media engine (MediaEngine) that reads the duration and picture size of an MP4 source and keeps a play position.
package com.google.android.exoplayer;

import android.net.Uri;
import android.view.Surface;

public interface ExoPlayer {

    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_BUFFERING = 3;
    int STATE_READY = 4;
    int STATE_ENDED = 5;

    interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    final class Factory {
        private Factory() {
        }

        public static ExoPlayer newInstance() {
            return new MediaEngine();
        }
    }

    void addListener(Listener listener);

    void prepare(Uri uri, String userAgent);

    void setSurface(Surface surface);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    int getPlaybackState();

    void seekTo(long positionMs);

    long getCurrentPosition();

    long getDuration();

    int getBufferedPercentage();

    void release();
}
