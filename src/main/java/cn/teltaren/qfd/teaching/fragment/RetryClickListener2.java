package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

/**
 * Dialog button handler that leaves the classroom after the closed notice.
 */
class RetryClickListener2 implements View.OnClickListener {
    final CountdownHandler2 parent;

    RetryClickListener2(CountdownHandler2 parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        parent.fragment.exitClassroom();
    }
}
