/*
 * Click listener that hands every click to the fragment's checkPrerequisites, whichever view was
 * clicked.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

class OneToOneActionClickListener implements View.OnClickListener {
    final TeachingOneToOneFragment fragment;

    OneToOneActionClickListener(TeachingOneToOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.checkPrerequisites();
    }
}
