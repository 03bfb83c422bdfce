/*
 * Enforces maxLength in afterTextChanged and reports lengths through UpdateEditTextStringLength;
 * TextWatcherInterface adapts that callback to countChanged via a default method.
 */
package cn.teltaren.android.qtapplib.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 限制输入长度：超出的字截去并提示，每次变化都把当前长度告诉调用者
 */
public class LimiteTextWatcher implements TextWatcher {

	/** 长度变化回调 */
	public interface UpdateEditTextStringLength {
		void updateEditTextStringLength(int length);
	}

	/** 以计数方式接收长度变化 */
	public interface TextWatcherInterface extends UpdateEditTextStringLength {
		void countChanged(int count);

		@Override
		default void updateEditTextStringLength(int length) {
			countChanged(length);
		}
	}

	private final EditText editText;
	private final int maxLength;
	private final String overHint;
	private final UpdateEditTextStringLength listener;

	/**
	 * @param overHint 超出时的提示，null不提示
	 * @param listener 可为null
	 */
	public LimiteTextWatcher(EditText editText, int maxLength, String overHint, UpdateEditTextStringLength listener) {
		this.editText = editText;
		this.maxLength = maxLength;
		this.overHint = overHint;
		this.listener = listener;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > maxLength) {
			// Deleting the tail changes the text again, so afterTextChanged runs once more with
			// exactly maxLength characters and reports that length; the outer call then returns.
			// For example, with a maximum of 10, a paste that reaches 13 deletes 3 characters and
			// reports 10.
			s.delete(maxLength, s.length());
			// Moves the cursor to the end, which is inside the shortened text.
			editText.setSelection(s.length());
			if (overHint != null) {
				Toast.makeText(editText.getContext(), overHint, Toast.LENGTH_SHORT).show();
			}
			return;
		}
		if (listener != null) {
			listener.updateEditTextStringLength(s.length());
		}
	}
}
