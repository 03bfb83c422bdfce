/*
 * Receives the current text length from a LimiteTextWatcher and shows it in the notice fragment's
 * counter as "length/30"; for example, 12 characters shows "12/30".
 */
package cn.teltaren.qfd.teaching.fragment;

import cn.teltaren.android.qtapplib.utils.LimiteTextWatcher;

class NoticeLengthListener implements LimiteTextWatcher.UpdateEditTextStringLength {
    final TeachingCreatNoticeFragment fragment;

    NoticeLengthListener(TeachingCreatNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void updateEditTextStringLength(int length) {
        fragment.countView.setText(length + "/30");
    }
}
