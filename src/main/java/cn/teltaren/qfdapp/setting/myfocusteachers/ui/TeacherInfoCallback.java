/*
 * Fills the teacher home page header from a teacher info response and then chains the next load.
 * It stores the teacher name in extraText for the course list screen and seeds pendingFlag with
 * the fan count, which FollowCallback later adjusts by one. It also sets followState and the
 * follow button style from the response's isFollowing flag. The progress dialog is closed on
 * success and on code errors. After the header is filled, it calls loadOtmStuList.
 */
package cn.teltaren.qfdapp.setting.myfocusteachers.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.schedule.TeacherInfoResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import cn.teltaren.qfdapp.setting.R;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class TeacherInfoCallback extends BaseCallBackContext<TeacherInfoResp, ResponseT<TeacherInfoResp>> {

    final TeacherHomePageActivity activity;

    TeacherInfoCallback(final TeacherHomePageActivity owner, final BaseActivity context, final Object tag) {
        super(context, tag);
        activity = owner;
    }

    @Override
    public void onSucceed(final ResponseT<TeacherInfoResp> responseT, final Retrofit retrofit) {
        super.onSucceed(responseT, retrofit);
        // Closed before the null checks so a failed parse does not leave the dialog up.
        activity.hidenProgessDialog();
        if (responseT == null) {
            Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        TeacherInfoResp bizData = responseT.getBizData();
        if (bizData == null) {
            Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        activity.extraText = bizData.getTeaName();
        activity.teacherNameText.setText(bizData.getTeaName());
        activity.pendingFlag = bizData.getFans();
        activity.fansCountText.setText(StringUtils.CommonNumberTrans(bizData.getFans()));
        activity.studentsCountText.setText(StringUtils.CommonNumberTrans(bizData.getStudents()));
        // The follow button is enabled here, after the current follow state is known from this
        // response.
        activity.focusButton.setEnabled(true);
        // isFollowing 1 maps to followState 0 (unfollow text, no icon); any other value maps to
        // followState 1 with the icon. These are the same pairs FollowCallback switches between.
        if (bizData.getIsFollowing() == 1) {
            activity.followState = 0;
            activity.focusButton.setText("取消关注");
            activity.focusButton.setTextColor(activity.getResources().getColor(R.color.color_c8d0ff));
            activity.focusButton.setCompoundDrawables(null, null, null, null);
            activity.buttonLayout.setBackgroundResource(R.drawable.public_white_border_oval_bg);
        } else {
            activity.followState = 1;
            Drawable drawable = activity.getResources().getDrawable(R.drawable.setting_focus_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            activity.focusButton.setCompoundDrawables(drawable, null, null, null);
            activity.focusButton.setText("关注");
            activity.focusButton.setTextColor(activity.getResources().getColor(R.color.white));
            activity.buttonLayout.setBackgroundResource(R.drawable.public_ff9000_oval_bg);
        }
        // Counts are shown with the unit 节 appended, e.g. 12 becomes 12节.
        activity.onceLessonCountText.setText(bizData.getOnceLessonCount() + "节");
        activity.multiLessonCountText.setText(bizData.getMultiLessonCount() + "节");

        activity.teacherDescView.setFlag(false);
        // The description view is hidden for a null or empty text, though setDesc still receives
        // that value below.
        if (bizData.getDescription() != null && bizData.getDescription().length() > 0) {
            activity.teacherDescView.setVisibility(View.VISIBLE);
        } else {
            activity.teacherDescView.setVisibility(View.GONE);
        }
        activity.teacherDescView.setDesc(bizData.getDescription(), null);
        ImageLoaderTools.displayUserHeadImage(ImageUtil.getImageUrl(bizData.getTeaHeadImg(), 1), activity.avatarImage);
        activity.loadOtmStuList();
    }

    @Override
    public void onCodeError(final String code, final String msg) {
        super.onCodeError(code, msg);
        activity.hidenProgessDialog();
    }
}
