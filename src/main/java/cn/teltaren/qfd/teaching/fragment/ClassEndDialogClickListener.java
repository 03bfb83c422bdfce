/*
 * Click handler for the "classroom closed" dialog that passes the session start time, the current
 * time and the elapsed milliseconds to the fragment.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

class ClassEndDialogClickListener implements View.OnClickListener {

    final ClassEndHandler handler;

    ClassEndDialogClickListener(ClassEndHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        long endTimeMillis = System.currentTimeMillis();
        // The elapsed value is cast to int and measured from startTimeMillis, which the class-time
        // callback sets from the server time.
        handler.fragment.updateStatisticsAndFinish(handler.fragment.startTimeMillis,
                System.currentTimeMillis(), (int) (endTimeMillis - handler.fragment.startTimeMillis));
    }

}
