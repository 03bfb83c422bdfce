/*
 * Shows the permission settings screen with one checkbox, preset from
 * MsgPreferences.getBooleanConfig(). Changes to it are handled by an ImSwitchListener given this
 * activity. onCreate sets the layout and calls initViews to look up and wire the views, then
 * bindListeners, which attaches the back handler that finishes the activity.
 */
package cn.teltaren.qfdapp.setting.setting.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.sp.MsgPreferences;
import cn.teltaren.qfdapp.setting.R;

/**
 * Description 权限设置界面
 */
public class SettingLimitManagerActivity extends BaseActivity implements OnClickListener {
    private LinearLayout backButton;
    private TextView titleView;
    private LinearLayout newMsgLayout;
    private CheckBox msgCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_limit_manager_fragment);
        initViews();
        bindListeners();
    }

    /**
     * 初始化界面元素
     */
    private void initViews() {
        backButton = (LinearLayout) this.findViewById(R.id.backView);
        titleView = (TextView) this.findViewById(R.id.actionbar_title);
        titleView.setText("权限设置");


        newMsgLayout = (LinearLayout) findViewById(R.id.ll_new_msg);
        msgCheckBox = (CheckBox) findViewById(R.id.setting_limit_manager_msg_id);
        // The saved state is applied before the listener is attached, so this initial setChecked
        // does not reach ImSwitchListener.
        if(MsgPreferences.getBooleanConfig()){
            msgCheckBox.setChecked(true);
        }else{
            msgCheckBox.setChecked(false);
        }
        msgCheckBox.setOnCheckedChangeListener(new ImSwitchListener(this));
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // bindListeners registers only the back view with this handler, so only the backView
        // branch is reached from this class.
        int id = v.getId();
        if (id == R.id.backView) {
            finish();
        } else if (id == R.id.actionbar_right_textButton) {
        }
    }
}
