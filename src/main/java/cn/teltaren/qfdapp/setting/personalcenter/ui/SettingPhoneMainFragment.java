/*
 * Shows the "my" page: avatar and name, menu rows that each start another activity, a feedback
 * button, and two tip icons for messages and downloads. Each onResume reloads the cached user
 * info, builds a new message handler and posts background tasks that refresh both tips. While not
 * logged in it also requests the user detail from the server, or uses local third-party data when
 * mockLogin is set. Push-message updates arrive through a listener that is registered in onResume
 * and removed in onPause, and each update starts a new message-tip count.
 */
package cn.teltaren.qfdapp.setting.personalcenter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.account.PushMessageManager;
import cn.teltaren.android.qtapplib.bean.PushMessageBean;
import cn.teltaren.android.qtapplib.bean.userInfo.ThirdInfoBean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserDetailResp;
import cn.teltaren.android.qtapplib.model.HomePageModel;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.android.qtapplib.view.CircleImageView;
import cn.teltaren.android.qtapplib.widget.EmojiconTextView;
import cn.teltaren.qfdapp.setting.R;
import cn.teltaren.qfdapp.setting.balance.ui.SettingStudentRechargeActivity;
import cn.teltaren.qfdapp.setting.message.ui.SettingStudentMessageMainActivity;
import cn.teltaren.qfdapp.setting.myfocusteachers.ui.SettingMyFocusTeacherActivity;
import cn.teltaren.qfdapp.setting.myorder.ui.SettingMyOrder2Activity;
import cn.teltaren.qfdapp.setting.offlinedownload.ui.SettingStudentOfflineDownloadActivity;
import cn.teltaren.qfdapp.setting.setting.ui.SettingPhoneConfigActivity;
import cn.teltaren.qfdapp.setting.userinfo.ui.SettingPhoneAccountInfoActivity;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;

public class SettingPhoneMainFragment extends BaseFragment implements View.OnClickListener, PushMessageManager.PushMsgListener {
    protected View rootView;
    private RelativeLayout personLayout, balanceLayout, orderLayout, msgLayout, settingLayout;// 【余额，订单，消息中心，账户设置】item
    private RelativeLayout focusTeacherLayout;
    private RelativeLayout offlineDownloadLayout;

    private LinearLayout backLayout;
    private TextView titleView;
    private TextView arrowView;
    private CircleImageView avatarView;
    private EmojiconTextView nameView;

    /**
     * Tip icon for messages, package-private unlike most views here, so same-package classes can
     * reach it.
     */
    ImageView leftMsgTipIcon;

    /**
     * Tip icon for downloads; a tap on the offline-download row hides it at once, without waiting
     * for the task that marks the files watched.
     */
    ImageView downloadMsgTipIcon;

    /**
     * Replaced by a new MainFragmentMessageHandler on every refreshUserInfo, before the tip tasks
     * are posted.
     */
    Handler handler;
    private TextView rightButton;
    private HomePageModel homePageModel;

    /**
     * Starts empty and is replaced by PushMessageManager's list on every refreshUserInfo.
     */
    private List<PushMessageBean> pushMessages = new ArrayList<PushMessageBean>(0);

    /**
     * Only loginWithThirdInfo sets this here. While it is false, onResume and a tap on the profile
     * row both call fetchUserDetail.
     */
    boolean isLoggedIn = false;

    // 为 true 时使用本地模拟的第三方账号信息
    private boolean mockLogin = false;
    private static final int MODE_NORMAL = 0;
    private static final int MODE_EDIT = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is inflated without a parent. The views must be looked up before listeners are
        // bound, which is why initViews runs before bindClickListeners.
        rootView = View.inflate(getBaseActivity(), R.layout.setting_phone_main_activity, null);
        initViews();
        bindClickListeners();

        // Created during view creation, so onClick can report through it on any later tap.
        homePageModel = new HomePageModel(getActivity());
        return rootView;
    }

    /**
     * Repaints avatar and name from the locally cached user info, then reloads push messages and
     * refreshes both tips. The handler is rebuilt first, so it exists before the tip tasks are
     * posted.
     */
    private void refreshUserInfo() {
        UserInfoBean bean = UserInfoHelper.getUserInfo();
        ImageLoaderTools.displayUserHeadImage(ImageUtil.getImageUrl(bean.getHeadImg(), 1), avatarView);
        // An empty nickname falls back to the account name, as in refreshNickname.
        nameView.setText(StringUtils.isEmpty(bean.getNickname()) ? bean.getName() : bean.getNickname());

        pushMessages = PushMessageManager.getInstance().getPushMsgList2();

        handler = new MainFragmentMessageHandler(this);

        // 更新提示
        refreshMsgTip();
        refreshDownloadMsg();
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshUserInfo();
        // The server is asked only while not logged in; once isLoggedIn is true, a resume uses
        // only the cached info.
        if (!isLoggedIn) {
            fetchUserDetail();
        }
        refreshNickname();
        // Registering before the refresh lets this fragment get onMessagesLoaded for it. The
        // addListener here pairs with the removeListener in onPause.
        PushMessageManager.getInstance().addListener(this);
        PushMessageManager.getInstance().refreshPushMessages(context);

        refreshDownloadMsg();
    }

    @Override
    public void onPause() {
        // Removed before super.onPause, so a paused fragment stops taking push-message callbacks.
        PushMessageManager.getInstance().removeListener(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * All seven rows share this fragment's onClick, which dispatches on view id. The feedback
     * button gets its own listener in initViews.
     */
    private void bindClickListeners() {
        personLayout.setOnClickListener(this);
        balanceLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        msgLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        offlineDownloadLayout.setOnClickListener(this);
        focusTeacherLayout.setOnClickListener(this);
    }

    /**
     * Must run after rootView is inflated and before bindClickListeners, which dereferences every
     * row field.
     */
    private void initViews() {
        personLayout = (RelativeLayout) rootView.findViewById(R.id.ll_phone_person);
        arrowView = (TextView) rootView.findViewById(R.id.setting_person_arrow);
        avatarView = (CircleImageView) rootView.findViewById(R.id.civ_face);
        balanceLayout = (RelativeLayout) rootView.findViewById(R.id.rl_phone_ye);
        orderLayout = (RelativeLayout) rootView.findViewById(R.id.rl_phone_order);
        focusTeacherLayout = (RelativeLayout) rootView.findViewById(R.id.rl_phone_my_focus_teacher);
        offlineDownloadLayout = (RelativeLayout) rootView.findViewById(R.id.rl_phone_offline_download);
        msgLayout = (RelativeLayout) rootView.findViewById(R.id.rl_phone_msg);
        settingLayout = (RelativeLayout) rootView.findViewById(R.id.rl_phone_setting);
        backLayout = (LinearLayout) rootView.findViewById(R.id.backView);
        nameView = (EmojiconTextView) rootView.findViewById(R.id.tv_name);
        leftMsgTipIcon = (ImageView) rootView.findViewById(R.id.setting_phone_left_msg_tip_icon);
        downloadMsgTipIcon = (ImageView) rootView.findViewById(R.id.setting_phone_download_msg_tip_icon);
        backLayout.setVisibility(View.GONE);
        titleView = (TextView) rootView.findViewById(R.id.actionbar_title);
        titleView.setText("我的");
        rightButton = (TextView) rootView.findViewById(R.id.actionbar_right_textButton);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("反馈");
        rightButton.setTextColor(getResources().getColor(R.color.color_blacker_text));
        rightButton.setOnClickListener(new MainFeedbackClickListener(this));
    }

    /**
     * 更新消息通知
     */
    private void refreshMsgTip() {
        // The count runs in CacheCountTask, which is given this fragment. It is started from
        // refreshUserInfo and from each onMessagesLoaded.
        new CacheCountTask(this, "updateMsgTip").postLongTask();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_phone_person) {

            // When not logged in, a tap on the profile row retries the user-detail fetch instead
            // of opening account info.
            if (!isLoggedIn) {
                // 当前未登录
                fetchUserDetail();
            } else {// 当前已登录
                startActivity(new Intent(getActivity(), SettingPhoneAccountInfoActivity.class));
            }

        } else if (id == R.id.rl_phone_ye) {
            startActivity(new Intent(getActivity(), SettingStudentRechargeActivity.class));

        } else if (id == R.id.rl_phone_order) {
            startActivity(new Intent(getActivity(), SettingMyOrder2Activity.class));

        } else if (id == R.id.rl_phone_msg) {
            startActivity(new Intent(getActivity(), SettingStudentMessageMainActivity.class));

        } else if (id == R.id.rl_phone_setting) {
            startActivity(new Intent(getActivity(), SettingPhoneConfigActivity.class));

        } else if (id == R.id.rl_phone_offline_download) {
            // Marking the files watched is posted to the background and the tip is hidden right
            // away, so the download screen opens without waiting on the database.
            markAllFilesWatched();
            downloadMsgTipIcon.setVisibility(View.GONE);
            startActivity(new Intent(getActivity(), SettingStudentOfflineDownloadActivity.class));
        } else if (id == R.id.rl_phone_my_focus_teacher) {
            // The report goes out through homePageModel before the followed-teachers screen opens.
            homePageModel.reportCall();
            startActivity(new Intent(getActivity(), SettingMyFocusTeacherActivity.class));
        }

    }

    /**
     * 昵称(刷新UI)
     */
    final void refreshNickname() {
        // Acts only when logged in. It clears the arrow text and re-reads the name from
        // UserInfoHelper, so changes made since refreshUserInfo show up.
        if (isLoggedIn) {
            arrowView.setText("");
            // 如果设置了昵称 就显示昵称，没有设置显示用户名
            nameView.setText(StringUtils.isEmpty(UserInfoHelper.getUserInfo().getNickname()) ? UserInfoHelper.getUserInfo().getName() : UserInfoHelper.getUserInfo().getNickname());
        }
    }

    @Override
    public void onMessagesLoaded(List<PushMessageBean> messages) {
        // The delivered list is ignored: the tip is recounted through CacheCountTask and
        // pushMessages is left unchanged.
        refreshMsgTip();
    }

    @Override
    public void onChanged() {
        // do nothing
    }

    /**
     * With mockLogin set, local data is used and no request is made. Otherwise an empty BaseReq
     * goes out with the user token. The progress dialog is shown before enqueue, and
     * MainUserDetailCallback receives this fragment and the call.
     */
    private void fetchUserDetail() {
        if (mockLogin) {
            loginWithThirdInfo();
        } else {
            BaseReq req = new BaseReq();
            BaseRequestT httpReq = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);
            Call<ResponseT<UserDetailResp>> call = BaseApiService.getService().getApiImp(UserInfoApi.class).userDetail(UserInfoHelper.getToken(), httpReq);
            showProgessDialog(R.string.common_note, R.string.common_loading);
            call.enqueue(new MainUserDetailCallback(this, this, call));
        }
    }

    /**
     * Writes local third-party login data over the cached user info and saves it through both
     * UserInfoHelper and AppPreferences. It then marks the fragment as logged in and refreshes the
     * name.
     */
    private void loginWithThirdInfo() {
        ThirdInfoBean bean = new ThirdInfoBean();
        bean.setOpenId("OPEN_ID_PLACEHOLDER");
        bean.setType(1);
        UserInfoBean info = UserInfoHelper.getUserInfo();
        info.setBind3rdInfo(bean);
        info.setPhone("");
        info.setTeaGrades("初一，初二");
        info.setTeaSubjects("语文，数学");
        info.setTeaTextbooks("");
        UserInfoHelper.setUserInfo(info);
        AppPreferences.getInstance().setUserInfoOnce(info);
        // Must be set before refreshNickname, which does nothing while this is false.
        isLoggedIn = true;
        refreshNickname();
    }

    /**
     * 更新离线下载消息
     */
    private void refreshDownloadMsg() {
        // Counting is done by MainUnwatchedCountTask, which is given this fragment. Both
        // refreshUserInfo and onResume call this method.
        new MainUnwatchedCountTask(this, "updateDownloadMsgTask").postLongTask();
    }

    private void markAllFilesWatched() {
        // Posted and not awaited, so the download screen may start before the database update has
        // finished.
        new MainSetAllWatchedTask(this, "setAllFileToWatchedTask").postLongTask();

    }

}
