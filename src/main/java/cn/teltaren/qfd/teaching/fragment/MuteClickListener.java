/*
 * Handles a click that asks to toggle the mute state of one conference participant. The request is
 * refused with a toast when the target is the current user, when the target's roleid is 1 or 3, or
 * when the lesson manager no longer lists the participant. Otherwise the fragment sends the mute
 * toggle for that participant.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

import cn.teltaren.android.qtapplib.bean.ConfUserUri;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.qfd.teaching.R;

class MuteClickListener implements View.OnClickListener{
    final TeachingOneToManyPhoneFragment fragment;
    final ConfUserUri uri;

    MuteClickListener(TeachingOneToManyPhoneFragment fragment, ConfUserUri uri) {
        this.fragment = fragment;
        this.uri = uri;
    }

    @Override
    public void onClick(View view) {
        String uid = UserInfoHelper.getUserInfo().getUid();
        // The current user's uid is compared with the target's uid, so a user cannot mute
        // themselves.
        if(uid.equals(this.uri.uid)) {
            ToastUtils.showLongToast(this.fragment.context, this.fragment.context.getResources().getString(R.string.mute_myself_tip));
        } else {
            // Targets with roleid 1 or 3 cannot be muted from here and get the authorization tip
            // instead.
            if(1 != this.uri.roleid && 3 != this.uri.roleid) {
                String uidRole = StringUtils.getUidRole(this.uri.uid, this.uri.roleid);
                // Presence is checked with the uid-role key, but the toggle is sent with a
                // separate key that also includes the school code.
                if(this.fragment.lessonManager.hasParticipant(uidRole)) {
                    String uidRoleSchoolCode = StringUtils.getUidRoleSchoolCode(this.uri.uid, this.uri.roleid, this.uri.schoolcode);
                    this.fragment.sendMuteToggle(this.uri, uidRoleSchoolCode);
                } else {
                    ToastUtils.showLongToast(this.fragment.context, this.fragment.context.getResources().getString(R.string.member_leave_meetting_tip));
                }
            } else {
                ToastUtils.showLongToast(this.fragment.getActivity(), this.fragment.

                                getActivity()
                                .
                                getResources()
                                .
                                getString(
                                        R.
                                                string.mute_authorization_tip)
                );
            }
        }

    }
}
