/*
 * Lets a user whose level is 3 or role is 1 open a mute dialog for the author of a chat message by
 * long-pressing or double-tapping it. Both gestures run the same steps: read the course's saved
 * mute status, defaulting and saving it as 1 when absent, refuse with a toast when it is "3", then
 * map the message's userid and role to a conference user URI and pass it to showMuteDialog. A
 * single click does nothing.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

import cn.teltaren.android.qtapplib.bean.ConfUserUri;
import cn.teltaren.android.qtapplib.bean.MessageBean;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.sp.AccountPreferences;

class MuteItemListener implements OnItemActionListener{
    final TeachingOneToManyPhoneFragment fragment;

    MuteItemListener(TeachingOneToManyPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // Users with neither level 3 nor role 1 get no response at all, not even a toast.
        if(UserInfoHelper.getUserInfo().getLevel() == 3 || UserInfoHelper.getUserInfo().getRole() == 1) {
            String muteStatus = AccountPreferences.getInstance().getMuteStatus(this.fragment.scheduleDto.getCourseId());
            // A missing or empty status is treated as "1" and also saved as 1, so later reads find
            // a stored value.
            if(muteStatus == null || muteStatus.equals("")) {
                muteStatus = "1";
                AccountPreferences.getInstance().setMuteStatus(this.fragment.scheduleDto.getCourseId(), (short)1);
            }

            // Status "3" blocks every per-user mute action and shows a short toast instead.
            if(!muteStatus.equals("3")) {
                MessageBean item = (MessageBean)this.fragment.messageAdapter.getItem(position);
                DebugUtils.printLogE("czq", "cmd userid = " + item.getUserid());
                if(item != null) {
                    // Key format is userid + "_" + role; if the lesson manager has no URI for it,
                    // for example because the user has left, nothing happens.
                    String userKey = item.getUserid() + "_" + item.getRole();
                    ConfUserUri uri = this.fragment.lessonManager.getUserUri(userKey);
                    if(uri != null) {
                        this.fragment.showMuteDialog(uri, item.getUserid());
                    }
                }
            } else {
                ToastUtils.showShortToast(this.fragment.getActivity(), "已经开启静音模式");
            }
        }

    }

    @Override
    public void onItemDoubleClick(View view, int position) {
        // Same steps as the long-press handler, without the debug log line.
        if(UserInfoHelper.getUserInfo().getLevel() == 3 || UserInfoHelper.getUserInfo().getRole() == 1) {
            String muteStatus = AccountPreferences.getInstance().getMuteStatus(this.fragment.scheduleDto.getCourseId());
            if(muteStatus == null || muteStatus.equals("")) {
                muteStatus = "1";
                AccountPreferences.getInstance().setMuteStatus(this.fragment.scheduleDto.getCourseId(), (short)1);
            }

            if(!muteStatus.equals("3")) {
                MessageBean item = (MessageBean)this.fragment.messageAdapter.getItem(position);
                if(item != null) {
                    String userKey = item.getUserid() + "_" + item.getRole();
                    ConfUserUri uri = this.fragment.lessonManager.getUserUri(userKey);
                    if(uri != null) {
                        this.fragment.showMuteDialog(uri, item.getUserid());
                    }
                }
            } else {
                ToastUtils.showShortToast(this.fragment.getActivity(), "已经开启静音模式");
            }
        }

    }
}
