/*
 * Click handler that calls joinClassroom on the owning TeachingOlineFragment for any click,
 * whichever view it is attached to.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

class OlineFragmentClickListener implements View.OnClickListener
{
    final TeachingOlineFragment fragment;

    OlineFragmentClickListener(TeachingOlineFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.joinClassroom();
    }
}
