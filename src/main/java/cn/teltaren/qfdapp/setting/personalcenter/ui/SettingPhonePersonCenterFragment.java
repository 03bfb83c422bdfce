package cn.teltaren.qfdapp.setting.personalcenter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.IconTextItemBean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.StudyInfoResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserDetailResp;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.PhoneUtil;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import cn.teltaren.android.qtapplib.view.CircleImageView;
import cn.teltaren.android.qtapplib.view.IconTextLayoutView;
import cn.teltaren.android.qtapplib.widget.EmojiconTextView;
import cn.teltaren.qfdapp.setting.R;
import cn.teltaren.qfdapp.setting.feedback.ui.SettingPhoneFeedbackActivity;
import cn.teltaren.qfdapp.setting.offlinedownload.ui.SettingStudentOfflineDownloadActivity;
import cn.teltaren.qfdapp.setting.setting.ui.SettingPhoneConfigActivity;
import cn.teltaren.qfdapp.setting.userinfo.ui.SettingPhoneAccountInfoActivity;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;

/**
 * Personal-center screen. It shows the avatar, name and study progress, and a function menu whose
 * offline-course item shows a red point while downloaded files remain unwatched.
 */
public class SettingPhonePersonCenterFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Matches msg.what 1 used by PersonCenterUnwatchedCountTask and PersonCenterMessageHandler.
     */
    private static final int MSG_UNWATCHED_COUNT = 1;

    protected View rootView;

    private LinearLayout backView;
    private TextView actionBarTitle;

    private RelativeLayout personLayout;
    private CircleImageView avatarView;
    private EmojiconTextView nameView;
    private TextView arrowView;

    TextView courseCountText;
    ProgressBar studyProgress;

    private LinearLayout buyCourseLayout;
    private LinearLayout reserveCourseLayout;

    IconTextLayoutView functionLayout;

    String assistantPhone;

    /**
     * Must be declared before the ids below, because field initializers run in order. This gives
     * offlineCourseId 1, feedbackId 2 and configId 3.
     */
    private int idCounter = 0;
    final int offlineCourseId = ++idCounter;
    private final int feedbackId = ++idCounter;
    private final int configId = ++idCounter;
    /**
     * Ids for the second menu group. Each id is also an index into menuTitles, menuIcons and
     * menuDescFlags.
     */
    private int[] menuIds = new int[]{
            feedbackId, configId
    };
    /**
     * Index 0 is a placeholder so that index 1 is offlineCourseId. A new id needs an entry at the
     * same index in all three arrays.
     */
    private String[] menuTitles = new String[]{
            "", "我的离线课程", "客服与反馈", "设置"
    };
    private int[] menuIcons = new int[]{
            0, R.drawable.setting_my_offline_course_icon,
            R.drawable.setting_feedback_ph_icon, R.drawable.setting_setting_ph_icon
    };
    private boolean[] menuDescFlags = new boolean[]{
            false, true, true, true, true
    };

    /**
     * Becomes true only when PersonCenterUserDetailCallback gets non-null data. Until then the
     * detail request is retried.
     */
    boolean userDetailLoaded = false;

    Handler messageHandler = new PersonCenterMessageHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view fields are read by bindClickListeners and refreshUserInfo, so initViews must
        // run first.
        rootView = View.inflate(getBaseActivity(), R.layout.setting_phone_person_center_activity, null);
        initViews();
        bindClickListeners();

        refreshUserInfo();

        return rootView;
    }

    /**
     * Shows cached user info. The nickname wins, and the name is used when the nickname is empty.
     */
    private void refreshUserInfo() {
        UserInfoBean userInfo = UserInfoHelper.getUserInfo();
        ImageLoaderTools.displayUserHeadImage(ImageUtil.getImageUrl(userInfo.getHeadImg(), 1), avatarView);
        nameView.setText(StringUtils.isEmpty(userInfo.getNickname()) ? userInfo.getName() : userInfo.getNickname());

        // Counts unwatched files on a pool thread. The red point changes later, through
        // messageHandler.
        updateDownloadStatus();
    }

    /**
     * Study info is fetched on every resume. User detail is fetched only until one load succeeds.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
        requestStudyInfo();
        if (!userDetailLoaded) {
            requestUserDetail();
        }

        // Runs before the detail response arrives, so it only acts once a previous load has
        // succeeded.
        refreshLoggedInViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void bindClickListeners() {
        personLayout.setOnClickListener(this);
        buyCourseLayout.setOnClickListener(this);
        reserveCourseLayout.setOnClickListener(this);
    }

    private void initViews() {
        personLayout = (RelativeLayout) rootView.findViewById(R.id.ll_phone_person);
        arrowView = (TextView) rootView.findViewById(R.id.setting_person_arrow);
        avatarView = (CircleImageView) rootView.findViewById(R.id.civ_face);
        backView = (LinearLayout) rootView.findViewById(R.id.backView);
        nameView = (EmojiconTextView) rootView.findViewById(R.id.tv_name);

        backView.setVisibility(View.GONE);

        actionBarTitle = (TextView) rootView.findViewById(R.id.actionbar_title);
        actionBarTitle.setText("个人中心");

        courseCountText = (TextView) rootView.findViewById(R.id.course_count_text);
        studyProgress = (ProgressBar) rootView.findViewById(R.id.study_progress);
        buyCourseLayout = (LinearLayout) rootView.findViewById(R.id.buy_course_layout);
        reserveCourseLayout = (LinearLayout) rootView.findViewById(R.id.reserve_course_layout);

        functionLayout = (IconTextLayoutView) rootView.findViewById(R.id.person_center_function_layout);
        initFunctionMenu();
    }

    /**
     * Builds two groups: the offline-course item alone, then the items from menuIds.
     */
    private void initFunctionMenu() {
        List<IconTextItemBean> menus = new ArrayList<IconTextItemBean>();
        IconTextItemBean item = new IconTextItemBean(offlineCourseId, menuIcons[offlineCourseId], menuTitles[offlineCourseId], "", menuDescFlags[offlineCourseId]);
        item.setOnClickListener(new MenuItemClickListener(offlineCourseId));
        // This image is toggled by PersonCenterMessageHandler through updateItemViewByDescImage.
        item.setDescImageResId(R.drawable.red_point);
        menus.add(item);
        functionLayout.setGroupViewDataForPhone(menus, 15, 15);

        List<IconTextItemBean> menus2 = new ArrayList<IconTextItemBean>();
        if (menuIds != null && menuIds.length > 0) {
            for (int id : menuIds) {
                IconTextItemBean item2 = new IconTextItemBean(id, menuIcons[id], menuTitles[id], "", menuDescFlags[id]);
                item2.setOnClickListener(new MenuItemClickListener(id));
                menus2.add(item2);
            }
        }
        functionLayout.setGroupViewDataForPhone(menus2, 0, 15);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_phone_person) {
            // While the detail has not loaded, a tap retries the request instead of opening
            // account info.
            if (!userDetailLoaded) {
                requestUserDetail();
            } else {
                startActivity(new Intent(getActivity(), SettingPhoneAccountInfoActivity.class));
            }
        } else if (id == R.id.reserve_course_layout) {
            // Opened by action string, so the target activity must declare this action.
            startActivity(new Intent("cn.teltaren.qfdapp.appointmentphone.activity.AppointmentActivity"));
        } else if (id == R.id.buy_course_layout) {
            // assistantPhone is set only by StudyInfoCallback on success, and stays null before
            // that.
            String callMesssage = context.getString(R.string.buy_course_alert_normal, assistantPhone);
            // Users at level 4 get the fee message instead of the normal one.
            if (UserInfoHelper.getUserInfo().getLevel() == 4)
                callMesssage = context.getString(R.string.buy_course_alert_fee, assistantPhone);
            PhoneUtil.callPhone(getActivity(), "购买课时", callMesssage, null, assistantPhone);
        }
    }

    /**
     * Once loaded, clears the arrow text and shows the name again from the updated user info.
     */
    final void refreshLoggedInViews() {
        if (userDetailLoaded) {
            arrowView.setText("");
            nameView.setText(StringUtils.isEmpty(UserInfoHelper.getUserInfo().getNickname()) ? UserInfoHelper.getUserInfo().getName() : UserInfoHelper.getUserInfo().getNickname());
        }
    }

    private void requestUserDetail() {
        BaseReq baseT = new BaseReq();
        final BaseRequestT<BaseReq> request = new BaseRequestT<BaseReq>(ProjectConfig.REQUEST_STYLE, baseT);
        final Call<ResponseT<UserDetailResp>> call = BaseApiService.getService().getApiImp(UserInfoApi.class)
                .userDetail(UserInfoHelper.getToken(), request);

        // PersonCenterUserDetailCallback hides this dialog on both success and code error.
        showProgessDialog(R.string.common_note, R.string.common_loading);
        call.enqueue(new PersonCenterUserDetailCallback(SettingPhonePersonCenterFragment.this, this, call));
    }

    private void requestStudyInfo() {
        BaseReq baseT = new BaseReq();
        final BaseRequestT<BaseReq> request = new BaseRequestT<BaseReq>(ProjectConfig.REQUEST_STYLE, baseT);
        final Call<ResponseT<StudyInfoResp>> call = BaseApiService.getService().getApiImp(UserInfoApi.class)
                .studyInfo(UserInfoHelper.getToken(), request);

        // No progress dialog here, so StudyInfoCallback has none to hide.
        call.enqueue(new StudyInfoCallback(SettingPhonePersonCenterFragment.this, this, call));
    }

    final void updateDownloadStatus() {
        final PersonCenterUnwatchedCountTask task = new PersonCenterUnwatchedCountTask(this,
                "updateDownloadMsgTask");
        task.postLongTask();
    }

    /**
     * Its task calls updateDownloadStatus after the database update, so the red point clears
     * afterwards.
     */
    private void markAllFilesWatched() {
        final PersonCenterSetAllWatchedTask task = new PersonCenterSetAllWatchedTask(this,
                "setAllFileToWatchedTask");
        task.postLongTask();
    }

    /**
     * Maps a menu item id to its target activity. Ids that match none do nothing.
     */
    private class MenuItemClickListener implements View.OnClickListener {
        private int itemId;

        public MenuItemClickListener(int itemId) {
            this.itemId = itemId;
        }

        @Override
        public void onClick(View v) {
            if (itemId == offlineCourseId) {
                // Marking runs asynchronously, so the offline activity may start before the update
                // finishes.
                markAllFilesWatched();
                startActivity(new Intent(getActivity(), SettingStudentOfflineDownloadActivity.class));
            } else if (itemId == feedbackId) {
                startActivity(new Intent(getActivity(), SettingPhoneFeedbackActivity.class));
            } else if (itemId == configId) {
                startActivity(new Intent(getActivity(), SettingPhoneConfigActivity.class));
            }
        }
    }
}
