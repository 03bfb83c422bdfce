/*
 * Deletes backward in an EditText by whole code points.
 */
package cn.teltaren.android.qtapplib.widget;

import android.text.Editable;
import android.widget.EditText;

/**
 * 表情输入框的辅助操作
 */
public class EmojiInputHelper {

	/**
	 * 删除光标前的一个字符，emoji的两个char一起删除；有选中文字时删除选中部分
	 */
	public static void backspace(EditText editText) {
		Editable text = editText.getText();
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		if (start < 0) {
			start = end = text.length();
		}
		if (start != end) {
			text.delete(Math.min(start, end), Math.max(start, end));
		} else if (start > 0) {
			// Stepping back one code point takes both chars of a surrogate pair: after a letter
			// and a two-char emoji, caret 3 deletes 1 to 3.
			text.delete(Character.offsetByCodePoints(text, start, -1), start);
		}
	}
}
