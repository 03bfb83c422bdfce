/*
 * On click, finishes the phone fragment's host activity, closing the whole screen rather than only
 * the fragment.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

class OneToOnePhoneFinishClickListener implements View.OnClickListener {
    final TeachingOneToOnePhoneFragment fragment;

    OneToOnePhoneFinishClickListener(TeachingOneToOnePhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.activity.finish();
    }
}
