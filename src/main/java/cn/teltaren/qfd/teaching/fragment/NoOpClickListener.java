/*
 * Click listener whose onClick does nothing, so a view using it handles clicks without any effect.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final TeachingOneToOneFragment fragment;

    NoOpClickListener(TeachingOneToOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
    }
}
