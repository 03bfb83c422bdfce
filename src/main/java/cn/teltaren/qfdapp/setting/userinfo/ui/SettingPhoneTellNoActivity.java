/*
 * Contact phone number screen. It pre-fills the field from the phone extra and attaches
 * PhoneTextWatcher. On confirm it validates the number and returns it with RESULT_OK; back is
 * handled by TellNoFinishClickListener instead of this class's onClick.
 */
package cn.teltaren.qfdapp.setting.userinfo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.view.ClearEditText;
import cn.teltaren.qfdapp.setting.R;

public class SettingPhoneTellNoActivity extends BaseActivity implements View.OnClickListener  {
    private static final int MAX_PHONE_LENGTH = 4;
    private LinearLayout backView;
    private TextView titleView,confirmButton;
    private ClearEditText phoneEdit;
    private Intent intent;
    private String Phone;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_phone_tellno_fragment);
        intent=getIntent();
        // Without the extra, Phone stays null and setText(null) leaves the field empty.
        if (intent.getStringExtra("phone")!=null){
            Phone=intent.getStringExtra("phone");
        }
        backView=(LinearLayout) findViewById(R.id.backView);
        backView.setOnClickListener(new TellNoFinishClickListener(this));
        titleView=(TextView) findViewById(R.id.actionbar_title);
        titleView.setText("联系手机号");
        phoneEdit=(ClearEditText)findViewById(R.id.settings_phone_edittext);
        phoneEdit.setText(Phone);
        confirmButton=(TextView)findViewById(R.id.actionbar_right_textButton);
        confirmButton.setText(R.string.login_complete);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(this);
        phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
        phoneEdit.getEditableText().toString().trim();

    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.actionbar_right_textButton){
            
            // The number is checked untrimmed, so surrounding spaces reach StringUtils.isPhone
            // exactly as typed.
            String phone = phoneEdit.getText().toString();
            // An empty entry or a failed format check each show a long toast and keep the screen
            // open.
            if (StringUtils.isEmpty(phone)) {
                ToastUtils.toastLong(this, "手机号不能为空");
                return;
            } else if (!StringUtils.isPhone(phone)) {
                ToastUtils.toastLong(this, R.string.phone_format_error);
                return;
            } else {
                Intent intent =  new Intent();
                // The number is returned under the name key, not phone, so callers must read name.
                intent.putExtra("name",phone);
                this.setResult(RESULT_OK,intent);
                finish();
            }
        }
    }

}
