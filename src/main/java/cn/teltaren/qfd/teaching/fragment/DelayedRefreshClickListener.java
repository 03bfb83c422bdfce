package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

class DelayedRefreshClickListener implements View.OnClickListener
{
    final TeachingOlineFragment fragment;

    DelayedRefreshClickListener(TeachingOlineFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    /**
     * Restarts the fragment's lesson countdown at a fixed 179000 ms on every click.
     */
    @Override
    public void onClick(View view)
    {
        this.fragment.showTimeBeforeLesson(179000L);

    }
}
