/*
 * Hosts the student evaluation screen: after setting the layout, onCreate places one
 * StudentEvaluationFragment into the rl_evaluation container and hands it the launching Intent's
 * extras unchanged as its arguments.
 */
package cn.teltaren.qfd.evaluation.phone.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.qfd.evaluation.R;
import cn.teltaren.qfd.evaluation.phone.fragment.StudentEvaluationFragment;

public class StudentEvaluationActivity extends BaseActivity{

    //学生评价fragment
    private StudentEvaluationFragment fragment;

    //初始化view
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_evaluation);
        addFragment();
    }

    //添加fragment
    private void addFragment() {
        fragment = new StudentEvaluationFragment();
        Bundle bundle = getIntent().getExtras();
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.rl_evaluation, fragment);
        // Commits even if the activity state has already been saved, so the add does not throw in
        // that case.
        fragmentTransaction.commitAllowingStateLoss();
    }

}
