/*
 * Declares a single callback that signals the end of reading.
 */
package cn.teltaren.android.qtapplib.scriptplayer.listener;

public interface ReaderCallback {
    void onFinished();
}
