/*
 * Confirms a mute dialog using the action, target and name captured when it was built. Action 0,
 * one member, is refused with a toast when the target is the current user or has roleid 1 or level
 * 3; otherwise it, like actions 1 and 2, goes to muteMember.
 */
package cn.teltaren.qfd.teaching.activity;

import android.view.View;

import cn.teltaren.android.qtapplib.bean.ConfUserUri;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.qfd.teaching.R;

class MuteConfirmListener implements View.OnClickListener{

	final TeachingOneToManyMemberPhoneActivity activity;
	final int action;
	final ConfUserUri uri;
	final String userName;

	MuteConfirmListener(TeachingOneToManyMemberPhoneActivity activity,
			int action, ConfUserUri uri, String userName) {
		this.activity = activity;
		this.action = action;
		this.uri = uri;
		this.userName = userName;
	}

	@Override
	public void onClick(View v) {
		// uri is read only for action 0; the all-member actions are built with a null uri.
		if (0 == action)
		{
			if (UserInfoHelper.getUserInfo().getUid().equals(uri.uid))
			{
				ToastUtils.showLongToast(activity, activity.getResources().getString(R.string.mute_myself_tip));
			} else if (1 == uri.roleid || 3 == uri.level)
			{
				ToastUtils.showLongToast(activity, activity.getResources().getString(R.string.mute_authorization_tip));
			}
			else
			{
				activity.muteMember(uri, userName, action);
			}
		} else if (1 == action){
			activity.muteMember(uri, userName, action);
		} else if (2 == action){
			activity.muteMember(uri, userName, action);
		}
	}

}
