/*
 * Groups two playback listener interfaces: one notified only when playback finishes, the other
 * receiving start, progress and stop events.
 */
package cn.teltaren.android.qtapplib.callback;

/**
 * 回放的接口说明
 */
public class PlaybackCallbacks {

    public interface CompleteCallback {

        /**
         * 回放结束回调
         */
        void onFinished();

    }

    public interface StateCallback {
        /**
         * 回放开始回调
         */
        void onStart();

        /**
         * 回放过程回调
         */
        void onProgress(int code, long start, long end, int optimalSrc);

        /**
         * 回放停止回调
         */
        void onStop();
    }
}
