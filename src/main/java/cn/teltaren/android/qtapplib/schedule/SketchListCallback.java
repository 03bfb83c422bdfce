/*
 * Handles a page of sketches for ScheduleHomePresenter. It ends the refresh, appends the items to
 * the presenter's list (clearing the list first on a refresh) and shows the list. If the page has
 * items, it passes one CourseDyncReq per item to loadDyncCourses; if the page is empty, it saves
 * the list straight away. In both cases loading is turned off.
 */
package cn.teltaren.android.qtapplib.schedule;

import android.content.Context;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.bean.schedule.SketchBean;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseDyncReq;
import cn.teltaren.android.qtapplib.http.api.response.schedule.SketchListResp;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.CourseUtil;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.ArrayList;
import java.util.List;

import retrofit.Retrofit;

class SketchListCallback extends BaseCallBackContext<SketchListResp, ResponseT<SketchListResp>> {

	final ScheduleHomePresenter presenter;

	SketchListCallback(ScheduleHomePresenter page, Context context, BaseContextInterface baseContext, Object userData) {
		super(context, baseContext, userData);
		this.presenter = page;
	}

	@Override
	public void onSucceed(ResponseT<SketchListResp> responseT, Retrofit retrofit) {
		super.onSucceed(responseT, retrofit);
		presenter.view.finishRefresh();
		SketchListResp resp = responseT.getBizData();
		if (resp == null || resp.getItems() == null) {
			Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
			presenter.view.setLoading(false);
		} else {
			// page mode 1 is a refresh: drop what was loaded before
			if (presenter.pageMode == 1) {
				presenter.sketchList.clear();
			}

			List<SketchBean> sketches = resp.getItems();
			// Fewer than 20 items marks the last page: for example, 12 returned sets noMoreData,
			// while exactly 20 leaves it false. The count is taken before discardFirstRequest is
			// called.
			presenter.noMoreData = (sketches.size() < 20);
			CourseUtil.discardFirstRequest(sketches);
			presenter.sketchList.addAll(sketches);
			presenter.view.showSketchList(presenter.sketchList, presenter.noMoreData);

			presenter.view.setLoading(false);
			if (!resp.getItems().isEmpty()) {
				List<CourseDyncReq> reqs = new ArrayList<CourseDyncReq>();
				// resp.getItems() is the same list object as sketches, so this loop sees it as
				// discardFirstRequest left it.
				for (SketchBean sketch : resp.getItems()) {
					CourseDyncReq req = new CourseDyncReq();
					req.setSketchId(sketch.getSketchId());
					req.setTeaId(sketch.getAllTeachersId());
					reqs.add(req);
				}
				presenter.loadDyncCourses(reqs);
			} else {
				presenter.saveCourses(presenter.sketchList);
			}
		}
	}

	@Override
	public void onCodeError(String errorCode, String description) {
		super.onCodeError(errorCode, description);
		// On an error the list stays as it was; only the refresh and loading indicators are
		// stopped.
		presenter.view.finishRefresh();
		presenter.view.setLoading(false);
	}
}
