package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

class FinishClickListener3 implements View.OnClickListener {

    final TeachingOlineFragment fragment;

    FinishClickListener3(TeachingOlineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Closes the whole host activity, not just this fragment.
        fragment.hostActivity.finish();
    }

}
