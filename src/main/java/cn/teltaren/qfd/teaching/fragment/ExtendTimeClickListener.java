/*
 * Click listener that passes the fixed value 179000 to the fragment's scheduleLessonStart,
 * whichever view was clicked.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

class ExtendTimeClickListener implements View.OnClickListener {
    final TeachingOneToOneFragment fragment;

    ExtendTimeClickListener(TeachingOneToOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.scheduleLessonStart(179000L);
    }
}
