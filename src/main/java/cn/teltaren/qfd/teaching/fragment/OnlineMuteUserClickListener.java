/*
 * Click handler for the member popup that toggles mute for the member given by a conference user
 * URI. If the URI's uid is the logged-in user's, a tip toast is shown instead. In both cases the
 * popup is dismissed if it is still showing.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

import cn.teltaren.android.qtapplib.bean.ConfUserUri;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.qfd.teaching.R;

class OnlineMuteUserClickListener implements View.OnClickListener {

    final TeachingOlineFragment fragment;
    final ConfUserUri uri;

    OnlineMuteUserClickListener(TeachingOlineFragment fragment, ConfUserUri uri) {
        this.fragment = fragment;
        this.uri = uri;
    }

    @Override
    public void onClick(View v) {
        if (UserInfoHelper.getUserInfo().getUid().equals(uri.uid)) {
            ToastUtils.showLongToast(fragment.context, fragment.context.getResources()
                    .getString(R.string.mute_myself_tip));
        } else {
            fragment.toggleMute(uri);
        }
        // Dismissal runs after either branch, so a tap always closes the popup.
        if (fragment.memberPopupWindow.isShowing()) {
            fragment.memberPopupWindow.dismiss();
        }
    }

}
