/*
 * Shows both evaluations of one lesson in the pad split view. onCreateView reads the course from
 * the arguments, builds the presenter and runs initData, which asks for both evaluations. The
 * presenter answers through showBothEvaluations, which fills the two text views, or through
 * showError, which reveals the retry view. Running initData again hides the retry view and sends
 * the request once more.
 */
package cn.teltaren.qfd.evaluation.pad.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.EvaluateByStudent;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.EvaluateByTeacher;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.DateUtil;
import cn.teltaren.qfd.evaluation.R;
import cn.teltaren.qfd.evaluation.contract.EvaluationContract;
import cn.teltaren.qfd.evaluation.presenter.EvaluationPresenterImpl;

/**
 * pad分屏中查看一节课的评价：学生的评价和老师的评价，加载失败时点击重试
 */
public class StudentEvaluationDetailFragment extends BaseFragment implements EvaluationContract.EvaluationView {

    private View rootView;
    private Course1V1Bean course;
    private EvaluationPresenterImpl presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pad_fragment_student_evaluation_detail, container, false);
        // With no arguments the course is null: the title is empty and initData sends no request.
        course = getArguments() == null ? null : (Course1V1Bean) getArguments().getParcelable("courseBean");
        // Built before initData runs, because initData uses it for the request.
        presenter = new EvaluationPresenterImpl(this, getContext());
        rootView.findViewById(R.id.evaluation_retry).setOnClickListener(new StudentDetailRetryListener(this));
        ((TextView) rootView.findViewById(R.id.course_name)).setText(course == null ? "" : course.getTitle());
        initData();
        return rootView;
    }

    /**
     * Hides the retry view before asking again, so it shows only if this new request fails; a null
     * course sends nothing.
     */
    void initData() {
        rootView.findViewById(R.id.evaluation_retry).setVisibility(View.GONE);
        if (course != null) {
            // This request returns both evaluations at once, so the answer arrives in
            // showBothEvaluations.
            presenter.loadEvaluateByTeacher(course.getCourseId());
        }
    }

    /**
     * A side that has not been evaluated is null and gets an empty text; otherwise the text is the
     * date from DateUtil.getDateForHomework, two spaces, then the evaluation.
     */
    @Override
    public void showBothEvaluations(EvaluateByStudent student, EvaluateByTeacher teacher) {
        ((TextView) rootView.findViewById(R.id.student_evaluation)).setText(student == null ? ""
                : DateUtil.getDateForHomework(student.getTs()) + "  " + student.getEvaluate());
        ((TextView) rootView.findViewById(R.id.teacher_evaluation)).setText(teacher == null ? ""
                : DateUtil.getDateForHomework(teacher.getTs()) + "  " + teacher.getEvaluate());
    }

    /**
     * This screen only sends the both-evaluations request, so the student-only and alert callbacks
     * have nothing to do here.
     */
    @Override
    public void showStudentEvaluation(EvaluateByStudent student) {
    }

    @Override
    public void showAlert(String msg) {
    }

    @Override
    public void showError(int code, String msg) {
        // Every error shows the retry view, whatever its code.
        rootView.findViewById(R.id.evaluation_retry).setVisibility(View.VISIBLE);
    }
}
