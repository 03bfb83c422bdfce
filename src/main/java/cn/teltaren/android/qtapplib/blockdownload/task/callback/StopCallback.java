/*
 * One-method callback; implementers act on the boolean passed to onStop.
 */
package cn.teltaren.android.qtapplib.blockdownload.task.callback;

/**
 * 下载队列为空时通知，isStop为true时可停止下载服务
 */
public interface StopCallback {

    void onStop(boolean isStop);
}
