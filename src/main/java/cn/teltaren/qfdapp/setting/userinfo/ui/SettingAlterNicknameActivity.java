/*
 * Nickname editing screen. It pre-fills the field from the name extra and attaches a
 * LimiteTextWatcher configured with 20 and a hint formatted with 20. When the confirm view is
 * tapped, it returns the edited text as the name extra with RESULT_OK.
 */
package cn.teltaren.qfdapp.setting.userinfo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.LimiteTextWatcher;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.view.ClearEditText;
import cn.teltaren.qfdapp.setting.R;

public class SettingAlterNicknameActivity extends BaseActivity implements View.OnClickListener {
    private static final int MIN_LENGTH = 3;
    private LinearLayout backView;
    private TextView titleView,confirmButton;
    private ClearEditText nicknameEdit;
    private Intent intent;
    private String nickname;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_alter_nickname_fragment);
        intent=getIntent();
        // Without the extra, nickname stays null and setText(null) leaves the field empty.
        if (intent.getStringExtra("name")!=null){
            nickname=intent.getStringExtra("name");
        }
        backView=(LinearLayout) findViewById(R.id.backView);
        backView.setOnClickListener(new FinishClickListener(this));
        titleView=(TextView) findViewById(R.id.actionbar_title);
        titleView.setText("昵称修改");
        confirmButton=(TextView)findViewById(R.id.actionbar_right_textButton);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText("完成");
        confirmButton.setOnClickListener(this);
        nicknameEdit=(ClearEditText)findViewById(R.id.settings_phone_account_info_id);
        nicknameEdit.setText(nickname);
        nicknameEdit.addTextChangedListener(new LimiteTextWatcher(nicknameEdit,20,String.format(getResources().getString(R.string.nick_name_limint_hint),20),null));


    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.actionbar_right_textButton){
            // If the sensitive-word check matches, the screen stays open and no result is set.
            if (!StringUtils.isContainSensitive(this,nicknameEdit.getText().toString())) {
                Intent intent =  new Intent();
                // The returned value is the same field content that was just checked, sent
                // untrimmed.
                intent.putExtra("name",nicknameEdit.getEditableText().toString());
                this.setResult(RESULT_OK,intent);
                finish();
            }
        }
    }
}
