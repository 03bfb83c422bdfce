/*
 * Click listener that finishes the activity held by the fragment, which closes the whole screen
 * rather than only this fragment.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final TeachingOneToOneFragment fragment;

    FinishClickListener(TeachingOneToOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.activity.finish();
    }
}
