/*
 * Runs the account management screen. It lists the stored accounts through AccountAdapter, shows
 * the bound phone number or a prompt to bind one, marks a third-party login type, and opens the
 * password change screen. Account data comes from AppPreferences.getUserInfoItems(), and list taps
 * go to AccountItemClickListener. switchAccount records pendingIndex, shows a progress dialog and
 * starts a RoleSwitcher that reports to AccountSwitchCallback. When the current user has no
 * third-party bind info, onCreate fetches user detail asynchronously via UserDetailCallback.
 * refreshPhoneInfo runs on every onResume, so phone changes made elsewhere show on return.
 */
package cn.teltaren.qfdapp.setting.setting.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.account.ResultListener;
import cn.teltaren.android.qtapplib.account.RoleSwitcher;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserDetailResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserInfoResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.android.qtapplib.view.NoScrollListView;
import cn.teltaren.qfdapp.setting.R;
import cn.teltaren.qfdapp.setting.setting.adapter.AccountAdapter;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;

public class SettingPhoneAcountManagerActivity extends BaseActivity implements
        OnClickListener {
    private LinearLayout backButton;
    private TextView titleView;
    private RelativeLayout changePwdLayout;
    private NoScrollListView accountList;
    private RelativeLayout accountLayout;
    private LinearLayout pwdLayout;
    /**
     * Package-visible, so other classes in this package can reach the adapter through this
     * activity.
     */
    AccountAdapter accountAdapter;
    private TextView accountText;
    /**
     * The same object feeds the adapter and RoleSwitcher, so an index from the list maps to the
     * same entry in both.
     */
    private UserInfoResp userInfoItems;
    LinearLayout thirdFormLayout;
    TextView platformNameView;
    private TextView platformInfoView;

    /**
     * Starts at -1 and is replaced in onCreate by the stored preference, after initViews has
     * already built the adapter from that same preference.
     */
    int selectedUserIndex = -1;
    /**
     * Stays -1 until switchAccount stores the index of the switch it starts.
     */
    int pendingIndex = -1;

    /**
     * Created once with this activity and reused for every RoleSwitcher started from
     * switchAccount.
     */
    private ResultListener callback = new AccountSwitchCallback(
            SettingPhoneAcountManagerActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_account_manager_fragment);
        initViews();
        bindListeners();

        selectedUserIndex = AppPreferences.getInstance().getSelectedUserIndex();
        // User detail is fetched only when no third-party bind info is cached; with bind info
        // present, no request is made.
        if (UserInfoHelper.getUserInfo().getBind3rdInfo() == null) {
            loadUserDetail();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only in onCreate, so the phone row reflects the latest stored
        // user info.
        refreshPhoneInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 初始化界面元素
     */
    private void initViews() {
        backButton = (LinearLayout) this.findViewById(R.id.backView);
        titleView = (TextView) this.findViewById(R.id.actionbar_title);
        titleView.setText("账号管理");

        changePwdLayout = (RelativeLayout) this
                .findViewById(R.id.rl_update_pwd);

        //第三方绑定系统
        thirdFormLayout = (LinearLayout) findViewById(R.id.linear_thirdform);
        platformNameView = (TextView) findViewById(R.id.txt_platform_name);
        platformInfoView = (TextView) findViewById(R.id.txt_platform_info);


        accountLayout = (RelativeLayout) findViewById(R.id.account_manager_account_layout);
        pwdLayout = (LinearLayout) findViewById(R.id.setting_update_pwd_layout);

        accountList = (NoScrollListView) findViewById(R.id.lv_account);
        // Read once here; accounts added to preferences later are not shown until the activity is
        // recreated.
        userInfoItems = AppPreferences.getInstance().getUserInfoItems();
        // A null items list becomes an empty list inside the adapter, so the list just shows no
        // rows.
        accountAdapter = new AccountAdapter(this,
                userInfoItems != null ? userInfoItems.items : null);
        accountList.setAdapter(accountAdapter);
        accountList.setOnItemClickListener(new AccountItemClickListener(
                SettingPhoneAcountManagerActivity.this));
        accountText = (TextView) findViewById(R.id.account_manager_account_text);

        // Types 1, 2 and 3 show the third-party section with a platform name; any other type
        // leaves that section as the layout defines it.
        if (UserInfoHelper.getUserInfo().getBind3rdInfo() != null) {
            int intType = UserInfoHelper.getUserInfo().getBind3rdInfo().getType();
            if (intType == 1) {
                thirdFormLayout.setVisibility(View.VISIBLE);
                platformNameView.setText("微信");
            } else if (intType == 2) {
                thirdFormLayout.setVisibility(View.VISIBLE);
                platformNameView.setText("QQ");
            } else if (intType == 3) {
                thirdFormLayout.setVisibility(View.VISIBLE);
                platformNameView.setText("微博");
            }
        }
    }

    /**
     * 刷新手机号信息
     */
    private void refreshPhoneInfo() {
        // Guards against being called before initViews has found the view.
        if (pwdLayout != null) {
            if (StringUtils.isEmpty(UserInfoHelper.getUserInfo().getPhone())) {
                pwdLayout.setVisibility(View.GONE);
                // setBounds is needed because setCompoundDrawables uses the drawable's own bounds;
                // without it the arrow would not be drawn at its natural size.
                Drawable drawable = getResources().getDrawable(
                        R.drawable.right_arrow_gray);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                accountText.setTextColor(getResources().getColor(
                        R.color.text_member_oline_count));
                accountText.setText("绑定手机号");
                accountText.setCompoundDrawables(null, null, drawable, null);
                // The account row is clickable only while no phone is bound; onClick then opens
                // the bind screen if bind info exists.
                accountLayout.setOnClickListener(this);
            } else {
                pwdLayout.setVisibility(View.VISIBLE);
                accountText.setText(UserInfoHelper.getUserInfo().getPhone());
                accountText.setTextColor(getResources().getColor(
                        R.color.color_black_text));
                accountText.setCompoundDrawables(null, null, null, null);
                // With a phone bound, the row's listener is removed, so a tap does nothing.
                accountLayout.setOnClickListener(null);
            }
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        changePwdLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backView) {
            finish();
        } else if (id == R.id.rl_update_pwd) {
            Intent intent = new Intent(SettingPhoneAcountManagerActivity.this,
                    SettingPhoneAlterPwdActivity.class);
            startActivity(intent);
        } else if (id == R.id.account_manager_account_layout) {
            // The bind-phone screen opens only for users who have third-party bind info.
            if (UserInfoHelper.getUserInfo().getBind3rdInfo() != null) {
                Intent intent = new Intent(this,
                        SettingPhoneThirdBindPhoneActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Stores the index first so the result callback can tell which account was being switched to,
     * then shows a dialog with no title and the logging-in text.
     */
    final void switchAccount(int index) {
        pendingIndex = index;
        this.showProgessDialog(0,
                R.string.logining);
        new RoleSwitcher(SettingPhoneAcountManagerActivity.this,
                SettingPhoneAcountManagerActivity.this, callback,
                userInfoItems, index).start();
    }

    private void loadUserDetail() {
        BaseReq reqParams = new BaseReq();
        BaseRequestT<BaseReq> params = new BaseRequestT<BaseReq>(
                ProjectConfig.REQUEST_STYLE, reqParams);
        Call<ResponseT<UserDetailResp>> call = BaseApiService.getService()
                .getApiImp(UserInfoApi.class)
                .userDetail(UserInfoHelper.getToken(), params);
        // The dialog goes up before the request is queued; UserDetailCallback is given the call so
        // it can handle the response and the dialog.
        this.showProgessDialog(R.string.common_note,
                R.string.common_loading);
        call.enqueue(new UserDetailCallback(
                SettingPhoneAcountManagerActivity.this,
                SettingPhoneAcountManagerActivity.this, call));
    }
}
