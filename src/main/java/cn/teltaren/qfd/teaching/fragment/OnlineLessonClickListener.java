/*
 * Click handler on the online fragment that stops video recording first and then exits the
 * classroom.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

class OnlineLessonClickListener implements View.OnClickListener {

    final TeachingOlineFragment fragment;

    OnlineLessonClickListener(TeachingOlineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.stopRecordVideo();
        //关闭教室
        fragment.exitClassroom();
    }

}
