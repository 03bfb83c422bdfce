/*
 * Pairs the one-to-one booking screen with its presenter. The View methods receive the results of
 * the Presenter's three requests: ads, grade and subject lists, and the booking submit. showError
 * carries a type telling which request failed.
 */
package cn.teltaren.android.qtapplib.contract.course1v1;

import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;
import cn.teltaren.android.qtapplib.bean.baseData.SubjectBean;
import cn.teltaren.android.qtapplib.bean.course1v1.AdBean;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.AppointmentResp;

import java.util.List;

/**
 * 一对一预约页：界面与Presenter的约定
 */
public interface Course1V1Contract {

	interface View {
		void showAdList(List<AdBean> ads);

		void showGradeSubjects(List<SubjectBean> subjects, List<GradeBean> grades);

		void showAppointmentResult(AppointmentResp resp);

		/**
		 * 请求出错；提示已由请求回调给出，界面无需另外处理时不必实现
		 *
		 * @param type Course1V1Presenter.TYPE_AD、TYPE_APPOINTMENT或TYPE_GRADE_SUBJECT
		 */
		default void showError(int type, String message) {
		}
	}

	interface Presenter {
		void loadAdList();

		void submitAppointment(String studentName, String phone, String gradeId, String subjectId);

		void loadGradeSubjects();
	}
}
