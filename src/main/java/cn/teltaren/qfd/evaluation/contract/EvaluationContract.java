/*
 * Declares the calls a course-evaluation screen gets from its presenter: both evaluations of a
 * lesson, the student's alone, a server message after posting, or an error.
 */
package cn.teltaren.qfd.evaluation.contract;

import cn.teltaren.android.qtapplib.http.api.response.course1v1.EvaluateByStudent;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.EvaluateByTeacher;

/**
 * 课程评价：界面与presenter的约定
 */
public interface EvaluationContract {

	interface EvaluationView {
		/** 一节课的两份评价，未评价的一方为null */
		void showBothEvaluations(EvaluateByStudent student, EvaluateByTeacher teacher);

		void showStudentEvaluation(EvaluateByStudent student);

		/** 提交成功，msg为服务器的提示 */
		void showAlert(String msg);

		/**
		 * EvaluationPresenterImpl passes its own request code here, not the server's error code.
		 */
		void showError(int code, String msg);
	}
}
