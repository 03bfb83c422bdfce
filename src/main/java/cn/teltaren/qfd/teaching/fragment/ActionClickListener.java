/*
 * Click handler that sends every click to the owning TeachingOlineFragment's stopLessonAndUpload,
 * whichever view was clicked.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

class ActionClickListener implements View.OnClickListener
{
    final TeachingOlineFragment fragment;

    ActionClickListener(TeachingOlineFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.stopLessonAndUpload();
    }
}
