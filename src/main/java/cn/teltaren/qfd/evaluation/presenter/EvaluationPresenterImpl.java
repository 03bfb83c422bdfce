/*
 * Sends evaluation requests through EvaluatePresenter, tagging each one with a request code. The
 * same codes come back in onSuccess and onError, where they choose how to cast the result and
 * which view method receives it.
 */
package cn.teltaren.qfd.evaluation.presenter;

import android.content.Context;

import cn.teltaren.android.qtapplib.http.api.response.course1v1.EvaluateByStudent;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.EvaluteResp;
import cn.teltaren.android.qtapplib.presenter.EvaluatePresenter;
import cn.teltaren.android.qtapplib.presenter.PresenterCallback;
import cn.teltaren.qfd.evaluation.contract.EvaluationContract;

/**
 * 评价界面的presenter：经EvaluatePresenter按请求码发请求，结果交给界面
 */
public class EvaluationPresenterImpl implements PresenterCallback {
	/**
	 * Each code picks the result type in onSuccess: 2 gives an EvaluteResp, 3 an
	 * EvaluateByStudent, and 4 a String.
	 */
	private static final int TEACHER_EVALUATION = 2;
	private static final int STUDENT_EVALUATION = 3;
	private static final int POST_EVALUATION = 4;

	private final EvaluationContract.EvaluationView view;
	private final EvaluatePresenter presenter;

	public EvaluationPresenterImpl(EvaluationContract.EvaluationView view, Context context) {
		this.view = view;
		this.presenter = new EvaluatePresenter(this, context);
	}

	/** 两份评价：学生的和老师的 */
	public void loadEvaluateByTeacher(String courseId) {
		presenter.request(TEACHER_EVALUATION, courseId);
	}

	public void loadEvaluateByStudent(String courseId) {
		presenter.request(STUDENT_EVALUATION, courseId);
	}

	public void postEvaluate3(String courseId, String targetUid, String evaluate, int exp, int classroomExp, int knowledgeExp,
			int comboExp) {
		presenter.request(POST_EVALUATION, courseId, targetUid, evaluate, exp, classroomExp, knowledgeExp, comboExp);
	}

	@Override
	public void onSuccess(Object result, int requestCode) {
		// The casts depend on the request code matching the request, so a new request type needs
		// its own branch here.
		if (requestCode == TEACHER_EVALUATION) {
			view.showBothEvaluations(((EvaluteResp) result).getByStudent(), ((EvaluteResp) result).getByTeacher());
		} else if (requestCode == STUDENT_EVALUATION) {
			view.showStudentEvaluation((EvaluateByStudent) result);
		} else {
			// Any code other than 2 or 3, including POST_EVALUATION, lands here, and its result is
			// cast to String.
			view.showAlert((String) result);
		}
	}

	@Override
	public void onError(String code, String message, int requestCode) {
		// The server's code string is dropped; the view gets the request code, so it can tell
		// which request failed.
		view.showError(requestCode, message);
	}
}
