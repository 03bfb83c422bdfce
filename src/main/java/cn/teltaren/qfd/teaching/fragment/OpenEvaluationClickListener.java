/*
 * Launches the student evaluation screen by its action string, passing the phone fragment's course
 * and isDetail false.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.content.Intent;
import android.view.View;

class OpenEvaluationClickListener implements View.OnClickListener {
    final TeachingOneToOnePhoneFragment fragment;

    OpenEvaluationClickListener(TeachingOneToOnePhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent("cn.teltaren.qfd.evaluation.phone.activity.StudentEvaluationActivity");
        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(268435456);
        intent.putExtra("courseBean", this.fragment.course);
        intent.putExtra("isDetail", false);
        this.fragment.getContext().startActivity(intent);
    }
}
