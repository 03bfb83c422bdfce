/*
 * Length callback from the limiting text watcher: enables submit only when the content holds
 * non-blank text, so "  " trims to length 0 and disables it, then passes the size to
 * updateTotalSize.
 */
package cn.teltaren.qfd.teaching.activity;

import cn.teltaren.android.qtapplib.utils.LimiteTextWatcher;

class NoticeTextLengthListener implements LimiteTextWatcher.UpdateEditTextStringLength{

	final TeachingOneToManyCreatNoticehoneActivity activity;

	NoticeTextLengthListener(TeachingOneToManyCreatNoticehoneActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void updateEditTextStringLength(int size) {
		String n = activity.contentEdit.getText().toString();
		boolean s = n.trim().length() >0;
		activity.setSubmitEnabled(s);
		activity.updateTotalSize(size);
	}

}
