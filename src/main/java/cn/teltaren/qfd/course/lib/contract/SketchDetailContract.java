/*
 * Declares how the sketch detail screen and its presenter talk. The presenter is given a sketch id
 * and handles refresh, calls to the assistant and appointment requests. The view shows the detail,
 * its course list and progress dialogs.
 */
package cn.teltaren.qfd.course.lib.contract;

import cn.teltaren.android.qtapplib.account.ResultListener;
import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Sketch1V1DetailResp;
import cn.teltaren.android.qtapplib.mvp.BasePresenter;
import cn.teltaren.android.qtapplib.mvp.BaseView;

import java.util.List;

public interface SketchDetailContract {

	interface DetailView extends BaseView<DetailPresenter> {

		/**
		 * Takes a View visibility constant; SketchDetailPresenter passes VISIBLE or GONE.
		 */
		void setAppointmentVisibility(int visibility);

		void showSketchDetail(Sketch1V1DetailResp detail);

		void showCourseList(List<Course1V1Bean> courses);

		boolean isViewResumed();

		void showNetworkError();

		void cancelCallList(ResultListener listener);

		void hidenProgessDialog();

		void showProgessDialog(int title, int message);
	}

	interface DetailPresenter extends BasePresenter {

		void setSketchId(String sketchId);

		void onRefresh();

		void onCallAssistant();

		void onAppointmentRequest();
	}
}
