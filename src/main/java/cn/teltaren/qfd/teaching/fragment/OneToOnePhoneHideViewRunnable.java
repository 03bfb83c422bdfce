/*
 * Runnable that hides the fragment's loading layout with GONE, so the layout no longer takes up
 * space.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

class OneToOnePhoneHideViewRunnable implements Runnable {

    final TeachingOneToOnePhoneFragment fragment;

    OneToOnePhoneHideViewRunnable(TeachingOneToOnePhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadingLayout.setVisibility(View.GONE);
    }

}
