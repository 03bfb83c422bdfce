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
     * Calls the fragment's access$13100 with a fixed 179000L on every click.
     */
    @Override
    public void onClick(View view)
    {
        TeachingOlineFragment.access$13100(this.fragment, 179000L);

    }
}
