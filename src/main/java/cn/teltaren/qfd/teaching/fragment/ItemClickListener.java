/*
 * Click listener that starts the lesson through the fragment; the clicked view is ignored, so
 * every view it is set on behaves the same.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final TeachingOneToOneFragment fragment;

    ItemClickListener(TeachingOneToOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startLesson();
    }
}
