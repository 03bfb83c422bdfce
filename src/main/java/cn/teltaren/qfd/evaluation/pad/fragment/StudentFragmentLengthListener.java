/*
 * Length callback for StudentEvaluationFragment's comment box: on each change it writes the
 * current count followed by "/" into the counter view and recolours the submit button.
 */
package cn.teltaren.qfd.evaluation.pad.fragment;

import cn.teltaren.android.qtapplib.utils.LimiteTextWatcher;
import cn.teltaren.qfd.evaluation.R;

/**
 * 增加评语的字数监听的侦听器
 */
class StudentFragmentLengthListener implements LimiteTextWatcher.UpdateEditTextStringLength {
    final StudentEvaluationFragment target;

    StudentFragmentLengthListener(StudentEvaluationFragment target) {
        this.target = target;
    }

    @Override
    public void updateEditTextStringLength(int currLength) {
        target.contentLengthView.setText(currLength + "/");
        // The theme colour is used only when at least one character is typed and selectedRating is
        // not -1; any other case gets the darker text colour.
        if (currLength > 0 && target.selectedRating != -1)
            target.submitButton.setTextColor(target.getResources().getColor(R.color.color_app_theme_btn_text));
        else target.submitButton.setTextColor(target.getResources().getColor(R.color.color_blacker_text));
    }
}
