/*
 * Handles the course notice response. When it carries a non-null item list, the presenter's
 * updateNotices decides whether to show, hide and persist the notices. A null response, payload or
 * item list only shows a parse-failure toast.
 */
package cn.teltaren.android.qtapplib.schedule;

import android.content.Context;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.schedule.CourseNoticeResp;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class CourseNoticeCallback extends BaseCallBackContext<CourseNoticeResp, ResponseT<CourseNoticeResp>> {

	final ScheduleHomePresenter presenter;

	CourseNoticeCallback(ScheduleHomePresenter presenter, Context context, BaseContextInterface baseContextInterface, Object call) {
		super(context, baseContextInterface, call);
		this.presenter = presenter;
	}

	@Override
	public void onSucceed(ResponseT<CourseNoticeResp> response, Retrofit retrofit) {

		super.onSucceed(response, retrofit);

		// The null check comes after super.onSucceed, so the base handling runs even for an empty
		// response.
		if (response == null) {
			Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
			return;
		}

		CourseNoticeResp courseNoticeResp = response.getBizData();

		if (courseNoticeResp != null && courseNoticeResp.getItems() != null) {

			// The presenter compares these items with the notices it remembers and replaces them.
			presenter.updateNotices(courseNoticeResp.getItems());

		} else {
			Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onCodeError(String code, String message) {
		// Error codes are left to the base callback, and the presenter's remembered notices are
		// untouched.
		super.onCodeError(code, message);
	}
}
