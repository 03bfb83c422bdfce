/*
 * Completes a follow or unfollow request from the teacher home page by flipping the page's follow
 * state and restyling its button to match. The activity's followState picks the branch. A value of
 * 1 means the page showed the follow button, so success turns it into an unfollow button and adds
 * one to the fan count held in pendingFlag; 0 does the reverse. The progress dialog is closed on
 * success and on code errors, and each success sends an ACTION_FOCUS_TEA broadcast.
 */
package cn.teltaren.qfdapp.setting.myfocusteachers.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.schedule.TeacherFollowResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.contants.AppConstants;
import cn.teltaren.qfdapp.setting.R;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class FollowCallback extends BaseCallBackContext<TeacherFollowResp, ResponseT<TeacherFollowResp>> {

    final TeacherHomePageActivity activity;

    FollowCallback(final TeacherHomePageActivity owner, final BaseActivity context, final Object tag) {
        super(context, tag);
        activity = owner;
    }

    @Override
    public void onSucceed(final ResponseT<TeacherFollowResp> responseT, final Retrofit retrofit) {
        super.onSucceed(responseT, retrofit);
        // Closed before any view work, the same as in onCodeError below.
        activity.hidenProgessDialog();
        TeacherFollowResp bizData = responseT.getBizData();

        // followState 1 is the not-following state, so this branch has just followed: the button
        // switches to the unfollow text with no icon.
        if (activity.followState == 1) {
            activity.followState = 0;
            activity.focusButton.setText("取消关注");
            activity.focusButton.setCompoundDrawables(null, null, null, null);
            activity.focusButton.setTextColor(activity.getResources().getColor(R.color.color_c8d0ff));
            activity.buttonLayout.setBackgroundResource(R.drawable.public_white_border_oval_bg);
            activity.homePageModel.reportPair(activity.teacherId,
                    activity.teacherNameText.getText() == null ? "" : activity.teacherNameText.getText().toString());
            // Example: a shown count of 99 becomes 100 here, formatted through CommonNumberTrans.
            activity.pendingFlag = activity.pendingFlag + 1;
            activity.fansCountText.setText(StringUtils.CommonNumberTrans(activity.pendingFlag));
        } else {
            activity.followState = 1;
            Drawable drawable = activity.getResources().getDrawable(R.drawable.setting_focus_icon);
            // setCompoundDrawables draws nothing for a drawable without bounds, so they are set to
            // its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            activity.focusButton.setCompoundDrawables(drawable, null, null, null);
            activity.focusButton.setText("关注");
            activity.focusButton.setTextColor(activity.getResources().getColor(R.color.white));
            activity.buttonLayout.setBackgroundResource(R.drawable.public_ff9000_oval_bg);
            activity.homePageModel.reportVote(activity.teacherId,
                    activity.teacherNameText.getText() == null ? "" : activity.teacherNameText.getText().toString());
            activity.pendingFlag = activity.pendingFlag - 1;
            activity.fansCountText.setText(StringUtils.CommonNumberTrans(activity.pendingFlag));
        }
        activity.sendBroadcast(new Intent(AppConstants.ACTION_FOCUS_TEA));
    }

    @Override
    public void onCodeError(final String code, final String msg) {
        super.onCodeError(code, msg);
        activity.hidenProgessDialog();
    }
}
