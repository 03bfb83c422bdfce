/*
 * Links the comment box's length watcher to the fragment, so the counter and the confirm button's
 * colour follow each edit.
 */
package cn.teltaren.qfd.evaluation.phone.fragment;

import cn.teltaren.android.qtapplib.utils.LimiteTextWatcher;
import cn.teltaren.qfd.evaluation.R;

class CommentLengthCallback implements LimiteTextWatcher.UpdateEditTextStringLength {
    final StudentEvaluationFragment fragment;

    CommentLengthCallback(StudentEvaluationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void updateEditTextStringLength(int length) {
        fragment.updateCommentCount(length);
        // The button gets the theme colour only when there is text and a rating type (non-zero) is
        // chosen; otherwise it uses the dark text colour.
        if((length>0&& fragment.evaluationType !=0)){
            fragment.actionbarRightButton.setTextColor(fragment.getResources().getColor(R.color.color_app_theme_btn_text));
        }else{
            fragment.actionbarRightButton.setTextColor(fragment.getResources().getColor(R.color.color_blacker_text));
        }
    }
}
