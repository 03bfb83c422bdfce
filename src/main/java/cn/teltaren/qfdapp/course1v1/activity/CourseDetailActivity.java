/*
 * Fills the whole window with a course detail fragment for the sketchId extra.
 */
package cn.teltaren.qfdapp.course1v1.activity;

import android.os.Bundle;

import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.qfd.course.lib.fragment.CourseDetailFragment;

/**
 * 手机端课程详情：显示传入sketchId的CourseDetailFragment
 */
public class CourseDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CourseDetailFragment fragment = new CourseDetailFragment();
        fragment.setSketchId(getIntent().getStringExtra("sketchId"));
        // replace on android.R.id.content runs on every create, so a recreated activity swaps in a
        // fresh fragment rather than stacking a second one.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
