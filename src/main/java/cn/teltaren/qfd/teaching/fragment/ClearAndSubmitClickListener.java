/*
 * On click, clears the lesson model's cache, exits the classroom, then has the lesson recorder
 * upload the unfinished course from the fragment's current online and course beans, in that order.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

class ClearAndSubmitClickListener implements View.OnClickListener {
    final TeachingOneToOneFragment fragment;

    ClearAndSubmitClickListener(TeachingOneToOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.lessonModel.clearCache();
        this.fragment.exitClassroom();
        this.fragment.lessonRecorder.uploadUnfinishedCourse(this.fragment.olineBean, this.fragment.courseBean);
    }
}
