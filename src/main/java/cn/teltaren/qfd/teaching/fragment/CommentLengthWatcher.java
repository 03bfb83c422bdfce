/*
 * Receives length updates from a LimiteTextWatcher and shows the current comment length against a
 * fixed total of 200 in the fragment's counter view.
 */
package cn.teltaren.qfd.teaching.fragment;

import cn.teltaren.android.qtapplib.utils.LimiteTextWatcher;

final class CommentLengthWatcher implements
		LimiteTextWatcher.UpdateEditTextStringLength {
	
	final TeachingCommentFragment fragment;
	
	CommentLengthWatcher(TeachingCommentFragment parent){
		this.fragment = parent;
	}

	@Override
	public void updateEditTextStringLength(int length) {
		// Only the label is built here, not a limit: a length of 37 shows "37/200".
		this.fragment.evaluateSizeView.setText(length + "/200");
	}

}
