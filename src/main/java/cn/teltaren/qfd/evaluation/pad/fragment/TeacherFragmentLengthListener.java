/*
 * Length callback for TeacherEvaluationFragment's comment box: writes "n/500" into leaveText and
 * gives the commit button the enabled colour only when the length exceeds 15 and all three scores
 * are non-zero, the same test as in onRatingChanged.
 */
package cn.teltaren.qfd.evaluation.pad.fragment;

import cn.teltaren.android.qtapplib.utils.LimiteTextWatcher;
import cn.teltaren.qfd.evaluation.R;

class TeacherFragmentLengthListener implements LimiteTextWatcher.UpdateEditTextStringLength {
    final TeacherEvaluationFragment target;

    TeacherFragmentLengthListener(TeacherEvaluationFragment target) {
        this.target = target;
    }

    @Override
    public void updateEditTextStringLength(int currLength) {
        target.leaveText.setText(currLength + "/500");
        // For example, 16 characters with scores 3, 2 and 5 enables the button, while 15
        // characters or any score of 0 keeps the muted colour.
        if(currLength>15&&target.classroomScore!=0&&target.knowledgeScore!=0&&target.comboScore!=0){
            target.commitButton.setTextColor(target.getResources().getColor(R.color.color_app_theme_btn_text));
        }else{
            target.commitButton.setTextColor(target.getResources().getColor(R.color.teachering_sider_text_color));
        }

    }
}
