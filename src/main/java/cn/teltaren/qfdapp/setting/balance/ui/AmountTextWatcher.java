/*
 * Keeps the recharge amount field in a valid shape while the user types, and switches the recharge
 * button and clear icon between live and inert. onTextChanged rewrites the text through the
 * activity's rechargeEditText, and afterTextChanged then reads that field to set the button's
 * state.
 */
package cn.teltaren.qfdapp.setting.balance.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import cn.teltaren.qfdapp.setting.R;

/**
 * 充值金额编辑框的观察者
 *
 */
class AmountTextWatcher implements TextWatcher {
	final SettingStudentRechargeActionActivity activity;

	AmountTextWatcher(SettingStudentRechargeActionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 删除.后面超过2位后的数据
        if (s.toString().contains(".")) {
            // Counts the digits after the point. For "12.345" that is 6 - 1 - 2 = 3, so the text
            // is cut to the point's index plus three characters, giving "12.34".
            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                s = s.toString().subSequence(0,
                        s.toString().indexOf(".") + 3);
                activity.rechargeEditText.setText(s);
                activity.rechargeEditText.setSelection(s.length());
            }
        }
        // 如果只输入了"."转为"0."
        if (s.toString().trim().equals(".")) {
            s = "0" + s;
            activity.rechargeEditText.setText(s);
            activity.rechargeEditText.setSelection(2);
        }
        // 如果以0开头且后面不是"."，只保留0
        if (s.toString().startsWith("0") && s.toString().trim().length() > 1
                && !s.toString().substring(1, 2).equals(".")) {
            // For example, "05" becomes "0" and the caret moves after it, while "0.5" goes on to
            // the range check below.
            activity.rechargeEditText.setText(s.subSequence(0, 1));
            activity.rechargeEditText.setSelection(1);
            return;
        }else{
            // 金额超过99999时去掉最后输入的字符
            try{
                // Double.valueOf also parses decimals and amounts beyond the int range.
                // "100000" drops its last character and becomes "10000".
                if(Double.valueOf(activity.rechargeEditText.getText().toString()) > 99999){
                    // Text that Double.valueOf cannot parse, such as an empty field, throws here
                    // and is left unchanged by the empty catch below.
                    activity.rechargeEditText.setText(s.subSequence(0,s.length()-1));
                    activity.rechargeEditText.setSelection(s.length()-1);
                }
            }catch(Exception ex){

            }

        }
    }
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void afterTextChanged(Editable s) {
		// A non-empty field turns the button orange and sends its clicks to the activity. An empty
		// field turns it gray, restores its label and removes its listener, so taps on it do
		// nothing.
		if(activity.rechargeEditText.getText().toString().length() > 0){
			activity.clearImage.setVisibility(View.VISIBLE);
			activity.rechargeButton.setBackgroundResource(R.drawable.public_orange_background_not_border);
			activity.rechargeButton.setOnClickListener(activity);
		}else{
			activity.clearImage.setVisibility(View.GONE);
			activity.rechargeButton.setBackgroundResource(R.drawable.public_gray_background_not_border);
			activity.rechargeButton.setText(R.string.ensure_recharge_text);
			activity.rechargeButton.setOnClickListener(null);
		}
	}
}
