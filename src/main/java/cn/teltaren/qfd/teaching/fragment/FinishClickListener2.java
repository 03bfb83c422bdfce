package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

/**
 * Closes the hosting activity outright, with no classroom state save.
 */
class FinishClickListener2 implements View.OnClickListener {
    final TeachingOneToOnePhoneFragment fragment;

    FinishClickListener2(TeachingOneToOnePhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.activity.finish();
    }
}
