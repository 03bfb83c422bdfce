/*
 * Exit click handler. A user whose role is 1 first calls hangUp2 on the lesson model, and then
 * every user leaves the classroom.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

import cn.teltaren.android.qtapplib.utils.UserInfoHelper;

class RoleCheckClickListener implements View.OnClickListener {
    final TeachingOneToOneFragment fragment;

    RoleCheckClickListener(TeachingOneToOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (UserInfoHelper.getUserInfo().getRole() == 1) {
            fragment.lessonModel.hangUp2();
        }
        fragment.exitClassroom();
    }
}
