/*
 * Screen that edits the value passed in the qqString extra. It pre-fills the field and shows a
 * length counter against MAX_QQ_LENGTH, with QQTextWatcher attached to the field. On confirm it
 * returns the text under the same key with RESULT_OK.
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

public class SettingQQActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Package-visible, as countView is, which lets helper classes in this package such as
     * QQTextWatcher use them.
     */
    static final int MAX_QQ_LENGTH = 12;
    private LinearLayout backView;
    private TextView titleView, confirmButton;
    private ClearEditText qqEdit;
    TextView countView;
    private Intent intent;
    private String qq;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_qq_fragment);
        intent = getIntent();
        if (intent.getStringExtra("qqString") != null) {
            qq = intent.getStringExtra("qqString");
        }
        backView = (LinearLayout) findViewById(R.id.backView);
        backView.setOnClickListener(new QQFinishClickListener(this));
        titleView = (TextView) findViewById(R.id.actionbar_title);
        titleView.setText("QQ修改");
        confirmButton = (TextView) findViewById(R.id.actionbar_right_textButton);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText("完成");
        confirmButton.setOnClickListener(this);
        qqEdit = (ClearEditText) findViewById(R.id.settings_qq_edit_text);
        qqEdit.setText(qq);
        countView = (TextView) findViewById(R.id.settings_qq_count);
        qqEdit.addTextChangedListener(new QQTextWatcher(this));
        // Sets the counter's starting value for the pre-filled text; for example, a 9-character
        // value shows 9/12, and a missing extra shows 0/12.
        int length = qqEdit.getText().toString().length();
        countView.setText(length+ "/" + MAX_QQ_LENGTH);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_right_textButton) {
            // Empty input shows a short toast and keeps the screen open; a sensitive-word match
            // also keeps it open, with no toast from this class.
            if (StringUtils.isEmpty(qqEdit.getText().toString())){
                ToastUtils.showShortToast(this,getString(R.string.qq_input_text));
                return;
            }
            if (StringUtils.isContainSensitive(this, qqEdit.getText().toString())){
                return;
            }
            // Reuses the launching intent, so all its other extras go back to the caller along
            // with the updated qqString.
            Intent intent = getIntent();
            intent.putExtra("qqString", qqEdit.getEditableText().toString());
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
