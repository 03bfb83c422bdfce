package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

class HideViewRunnable2 implements Runnable {

    final TeachingOneToOnePhoneFragment fragment;

    HideViewRunnable2(TeachingOneToOnePhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Views must be changed on the UI thread, which is where this has to run.
        fragment.loadingLayout.setVisibility(View.GONE);
    }

}
