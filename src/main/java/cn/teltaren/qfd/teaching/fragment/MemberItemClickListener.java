/*
 * Turns a long-press or double tap on a chat message into a member popup for that message's
 * sender. The course's mute status, stored in account preferences, decides the outcome. A missing
 * or empty status is first saved as 1. Status "3" blocks the popup and shows a short toast
 * instead. Any other status looks up the sender's conference URI by a "userid_role" key and passes
 * it, with the view and position, to the fragment's showMemberPopup.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

import cn.teltaren.android.qtapplib.bean.ConfUserUri;
import cn.teltaren.android.qtapplib.bean.MessageBean;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.sp.AccountPreferences;

/**
 * Long-press and double tap on a chat message do the same thing: they open the mute action for the
 * message's sender. This is only for users at level 3 or with role 1. A plain tap does nothing.
 */
class MemberItemClickListener implements OnItemActionListener {

    final TeachingOlineFragment fragment;

    MemberItemClickListener(TeachingOlineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public void onItemLongClick(View view, int position) {
        if (UserInfoHelper.getUserInfo().getLevel() == 3
                || UserInfoHelper.getUserInfo().getRole() == 1) {
            // The status is kept per course id from the fragment's data repository, so each course
            // has its own value.
            String isallm = AccountPreferences.getInstance().getMuteStatus(
                    fragment.dataRepo.getCourseId());
            if (isallm == null || isallm.equals("")) {
                // Setting the local copy as well lets this call go on with "1" without reading the
                // preference again.
                isallm = "1";
                AccountPreferences.getInstance().setMuteStatus(
                        fragment.dataRepo.getCourseId(), 1);
            }
            if (!isallm.equals("3")) {
                MessageBean ms = (MessageBean) fragment.messageAdapter.getItem(position);
                DebugUtils.printLogE("czq", "cmd userid = " + ms.getUserid());
                if (ms != null) {
                    // Example: a message from user 1024 with role 2 produces the lookup key
                    // "1024_2".
                    String muteUid = ms.getUserid() + "_" + ms.getRole();
                    ConfUserUri uri = fragment.classroomController.getUserUri(muteUid);
                    fragment.showMemberPopup(view, position, uri);
                }
            } else {
                ToastUtils.showShortToast(fragment.getActivity(), "\u5df2\u7ecf\u5f00\u542f\u9759\u97f3\u6a21\u5f0f");
            }
        }
    }

    @Override
    public void onItemDoubleClick(View view, int position) {
        // Same steps as the long-press handler; a change to one should be made in the other too,
        // or the two gestures will behave differently.
        if (UserInfoHelper.getUserInfo().getLevel() == 3
                || UserInfoHelper.getUserInfo().getRole() == 1) {
            String isallm = AccountPreferences.getInstance().getMuteStatus(
                    fragment.dataRepo.getCourseId());
            if (isallm == null || isallm.equals("")) {
                isallm = "1";
                AccountPreferences.getInstance().setMuteStatus(
                        fragment.dataRepo.getCourseId(), 1);
            }
            if (!isallm.equals("3")) {
                MessageBean ms = (MessageBean) fragment.messageAdapter.getItem(position);
                DebugUtils.printLogE("czq", "cmd userid = " + ms.getUserid());
                if (ms != null) {
                    String muteUid = ms.getUserid() + "_" + ms.getRole();
                    ConfUserUri uri = fragment.classroomController.getUserUri(muteUid);
                    fragment.showMemberPopup(view, position, uri);
                }
            } else {
                ToastUtils.showShortToast(fragment.getActivity(), "\u5df2\u7ecf\u5f00\u542f\u9759\u97f3\u6a21\u5f0f");
            }
        }
    }

}
