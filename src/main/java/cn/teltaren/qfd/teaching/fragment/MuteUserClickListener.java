/*
 * Click handler that mutes or unmutes one conference participant. It refuses with a toast when the
 * target is the current user or has role id 1 or 3. Otherwise it builds a session key from uid,
 * role id and school code. It toggles mute only if the session manager still has that participant,
 * and otherwise toasts that the member has left.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

import cn.teltaren.android.qtapplib.bean.ConfUserUri;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.qfd.teaching.R;

class MuteUserClickListener implements View.OnClickListener {

    final TeachingOneToOnePhoneFragment fragment;

    final ConfUserUri uri;

    MuteUserClickListener(TeachingOneToOnePhoneFragment fragment, ConfUserUri uri) {
        this.fragment = fragment;
        this.uri = uri;
    }

    @Override
    public void onClick(View v) {
            /*禁止自己禁言自己*/
            if (UserInfoHelper.getUserInfo().getUid().equals(uri.uid)) {
                //自己禁言自己
                ToastUtils.showLongToast(fragment.context, fragment.context.getResources().getString(R.string.mute_myself_tip));
            } else {
                // Role ids 1 and 3 cannot be muted; the check returns before any session lookup.
                if (1 == uri.roleid || 3 == uri.roleid) {
                    ToastUtils.showLongToast(fragment.getActivity(), fragment.getActivity().getResources()
                            .getString(R.string.mute_authorization_tip));
                    return;
                }
                // For example, uid 42, role 2 and school code A1 give "42_2_A1".
                String sessionUri = uri.uid + "_" + uri.roleid + "_" + uri.schoolcode;
                if (fragment.sessionManager.hasParticipant(sessionUri)) {
                    fragment.toggleMute(uri, sessionUri);
                } else {
                    ToastUtils.showLongToast(fragment.context, fragment.context.getResources().getString(R.string.member_leave_meetting_tip));
                }

            }
    }

}
