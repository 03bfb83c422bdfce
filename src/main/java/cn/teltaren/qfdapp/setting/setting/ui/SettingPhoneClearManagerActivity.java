/*
 * Sets up the clear-cache screen. onCreate loads the layout, sets the title, and bindListeners
 * attaches the back handler, which finishes the activity.
 */
package cn.teltaren.qfdapp.setting.setting.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.qfdapp.setting.R;

/**
 * Description 清除缓存
 */
public class SettingPhoneClearManagerActivity extends BaseActivity implements
        OnClickListener {
    private LinearLayout backButton;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_clear_manager_fragment);
        initViews();
        bindListeners();
    }

    /**
     * 初始化界面元素
     */
    private void initViews() {
        backButton = (LinearLayout) this.findViewById(R.id.backView);
        titleView = (TextView) this.findViewById(R.id.actionbar_title);
        titleView.setText("清除缓存");


    }

    private void bindListeners() {
        // Only the back view is registered with this handler, so of the two branches in onClick,
        // only backView is reached from this class.
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backView) {
            finish();
        } else if (id == R.id.actionbar_right_textButton) {
        }
    }
}
