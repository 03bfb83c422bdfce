/*
 * Click handler that exits the classroom on every click; when the current user's role is 1 it
 * first calls startRecordVideo, so both run in that order.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

import cn.teltaren.android.qtapplib.utils.UserInfoHelper;

class RoleAwareClickListener implements View.OnClickListener
{
    final TeachingOlineFragment fragment;

    RoleAwareClickListener(TeachingOlineFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        if (UserInfoHelper.getUserInfo().getRole() == 1)
            fragment.startRecordVideo();
        fragment.exitClassroom();
    }
}
