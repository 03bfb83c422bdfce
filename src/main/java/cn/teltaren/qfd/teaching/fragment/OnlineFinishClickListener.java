/*
 * Click handler that finishes the fragment's host activity, which closes the screen the fragment
 * is shown in.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

class OnlineFinishClickListener implements View.OnClickListener {

    final TeachingOlineFragment fragment;

    OnlineFinishClickListener(TeachingOlineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.hostActivity.finish();
    }

}
