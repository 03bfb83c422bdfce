/*
 * Click listener for the one-button "教室已关闭" dialog shown by OneToOneCountdownHandler; any click
 * exits the classroom through that handler's fragment.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

class CountdownRetryClickListener implements View.OnClickListener {
    final OneToOneCountdownHandler parent;

    CountdownRetryClickListener(OneToOneCountdownHandler parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        parent.fragment.exitClassroom();
    }
}
