/*
 * Closes the screen when the button of the dialog from checkNetwork is pressed, by casting the
 * stored context to Activity and calling finish; a context that is not an Activity makes the cast
 * throw.
 */
package cn.teltaren.qfd.teaching.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * 完成按钮点击监听器。
 * 点击后关闭 Activity。
 */
class FinishClickListener implements View.OnClickListener {
    FinishClickListener(EnterClassroomView enterClassroomView, Context context) {
        this.owner = enterClassroomView;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        ((Activity)this.context).finish();
    }

    final EnterClassroomView owner;
    final Context context;
}
