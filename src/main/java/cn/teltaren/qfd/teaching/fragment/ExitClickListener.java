/*
 * Click listener for the classroom-closed dialog: it uploads the class's start time, end time and
 * elapsed milliseconds, then finishes the activity.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

class ExitClickListener implements View.OnClickListener{
    final ClassCloseHandler handler;

    ExitClickListener(ClassCloseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
        long now = System.currentTimeMillis();
        // Elapsed time is now minus beginTime, cast to int; a duration over Integer.MAX_VALUE
        // milliseconds (about 24.8 days) would wrap.
        this.handler.fragment.uploadClassStatistics(this.handler.fragment.beginTime, System.currentTimeMillis(), (int)(now - this.handler.fragment.beginTime));
        this.handler.fragment.activity.finish();
    }
}
