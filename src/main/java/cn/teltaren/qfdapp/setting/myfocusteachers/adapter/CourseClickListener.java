/*
 * Handles a tap on one course row built by TeacherCourseAdapter: it reports the sketch through the
 * adapter's HomePageModel, then opens an introduce page chosen by the sketch type, using the
 * adapter's context6.
 */
package cn.teltaren.qfdapp.setting.myfocusteachers.adapter;

import android.view.View;

import cn.teltaren.android.qtapplib.bean.schedule.SketchBean;
import cn.teltaren.android.qtapplib.utils.QFDIntentUtil;

class CourseClickListener implements View.OnClickListener {
    final TeacherCourseAdapter adapter;
    final SketchBean sketch;

    CourseClickListener(TeacherCourseAdapter adapter, SketchBean sketch) {
        this.adapter = adapter;
        this.sketch = sketch;
    }

    @Override
    public void onClick(View v) {

        // The report runs before the type check, so it also happens for a type other than 1 or 2,
        // which opens no page.
        adapter.homePageModel.reportImage(sketch.getSketchId(), sketch.getSubjectName());
        if (sketch.getType() == 1) { //接口返回，代表普通课程
            QFDIntentUtil.startCourseIntroduceActivity(adapter.context6, sketch.getSketchId(), sketch.getType());
        } else if (sketch.getType() == 2) {  //接口返回，代表系列课
            QFDIntentUtil.startCourseIntroduceSeriesActivity(adapter.context6, sketch.getSketchId(), sketch.getType());
        }
    }
}
