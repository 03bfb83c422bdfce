/*
 * A thread-pool task that passes a draft bitmap to the fragment's message handler as message 3 and
 * logs the time elapsed since startTime.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.graphics.Bitmap;
import android.os.Message;

import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.utils.DebugUtils;

class ShowDraftPictureTask extends ThreadPoolTask {
    final TeachingOneToOneFragment fragment;
    final Bitmap bitmap;
    final long startTime;

    ShowDraftPictureTask(TeachingOneToOneFragment fragment, String taskName, Bitmap bitmap, long startTime) {
        super(taskName);
        this.fragment = fragment;
        this.bitmap = bitmap;
        this.startTime = startTime;
    }

    @Override
    public void doTask(Object t) {
        // Pending message-3 entries are dropped first, so when several tasks queue up only the
        // newest bitmap is delivered.
        fragment.messageHandler.removeMessages(3);
        Message message = new Message();
        message.what = 3;
        message.obj = bitmap;
        fragment.messageHandler.sendMessageDelayed(message, 0L);
        // Logs the milliseconds since startTime; for example, a task started at 1000 that reaches
        // this line at 1250 logs 250.
        DebugUtils.d("hxd", "ShowDraftPictureData time:" + (System.currentTimeMillis() - startTime));
    }
}
