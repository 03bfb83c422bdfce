/*
 * Applies a refreshed sketch reply to the list ScheduleHomePresenter already holds: statuses are
 * merged in, pending dynamic requests are dropped and the whole list is saved. It leaves the
 * refresh and loading indicators alone. A null body only shows a toast, and an error code only
 * reaches the base handler.
 */
package cn.teltaren.android.qtapplib.schedule;

import android.content.Context;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.schedule.SketchListResp;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class SketchRefreshCallback extends BaseCallBackContext<SketchListResp, ResponseT<SketchListResp>> {

	final ScheduleHomePresenter presenter;

	SketchRefreshCallback(ScheduleHomePresenter page, Context context, BaseContextInterface baseContext, Object userData) {
		super(context, baseContext, userData);
		this.presenter = page;
	}

	@Override
	public void onSucceed(ResponseT<SketchListResp> responseT, Retrofit retrofit) {
		super.onSucceed(responseT, retrofit);
		SketchListResp resp = responseT.getBizData();
		if (resp == null || resp.getItems() == null) {
			Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
		} else {
			presenter.mergeSketchStatus(resp.getItems());
			// This is cleared only on success, so after an error or a null body the pending
			// requests remain.
			presenter.pendingDyncReqs.clear();
			presenter.saveCourses(presenter.sketchList);
		}
	}

	@Override
	public void onCodeError(String errorCode, String description) {
		super.onCodeError(errorCode, description);
	}
}
