/*
 * Applies a course-list page response to TeacherCouseListActivity by writing straight into its
 * fields. On success, refreshMode 1 replaces the list and mode 2 appends to it. Paging is switched
 * off when fewer than 20 items remain after CourseUtil.discardFirstRequest, and the activity is
 * then asked for per-course dynamic data. A code error only hides the dialog, toggles the empty
 * view and sends handler message 0x01.
 */
package cn.teltaren.qfdapp.setting.myfocusteachers.ui;

import android.view.View;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.schedule.SketchBean;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseDyncReq;
import cn.teltaren.android.qtapplib.http.api.response.schedule.SketchListResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.CourseUtil;
import cn.teltaren.qfdapp.setting.R;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.ArrayList;
import java.util.List;

import retrofit.Retrofit;

class CourseListCallback extends
		BaseCallBackContext<SketchListResp, ResponseT<SketchListResp>> {

	private final TeacherCouseListActivity activity;

	CourseListCallback(TeacherCouseListActivity context,
			BaseActivity baseActivity, Object tag) {
		super(baseActivity, tag);
		this.activity = context;
	}

	@Override
	public void onSucceed(ResponseT<SketchListResp> res, Retrofit response) {
		super.onSucceed(res, response);
		// Sent before the body is checked, so every success posts it; the pull-up listener sends
		// the same code when there is nothing more to load.
		activity.handler.sendEmptyMessage(0x01);
		activity.hidenProgessDialog();
		SketchListResp sketchListResp = res.getBizData();
		if (sketchListResp == null || sketchListResp.getItems() == null) {
			Toast.makeText(context,
					R.string.xml_parser_failed,
					Toast.LENGTH_SHORT).show();
		} else {
			if (activity.refreshMode == 1) {
				activity.sketches.clear();
			}
			List<SketchBean> data = CourseUtil
					.discardFirstRequest(sketchListResp.getItems());

			// Example: 20 kept items leave paging on; 19 switch it off, after which a pull-up
			// makes no request.
			if (data.size() < 20) {
				activity.pullListView.setNoMoreDataMode(true);
			} else {
				activity.pullListView.setNoMoreDataMode(false);
			}
			// An append that returned nothing leaves pageIndex unchanged.
			if (activity.refreshMode == 2 && data != null && data.size() > 0) {
				activity.pageIndex++;
			}

			if (data != null && data.size() > 0) {
				activity.sketches.addAll(data);
			}

			activity.adapter.notifyDataSetChanged();
			if (data != null && data.size() > 0) {
				List<CourseDyncReq> code = new ArrayList<CourseDyncReq>();

				// The dynamic-data requests are built from every item in the raw response, not
				// from the filtered data list.
				for (SketchBean item : sketchListResp.getItems()) {
					CourseDyncReq courseDyncReq = new CourseDyncReq();
					courseDyncReq.setSketchId(item.getSketchId());
					courseDyncReq.setTeaId(item.getAllTeachersId());
					code.add(courseDyncReq);
				}
				activity.loadCourseDyncList(code);
			}
		}

	}

	@Override
	public void onCodeError(String code, String msg) {
		super.onCodeError(code, msg);
		activity.hidenProgessDialog();
		// Rows from earlier loads stay visible after an error; the empty view appears only when
		// nothing is loaded.
		if(activity.adapter.isEmpty()){
			activity.listView.getEmptyView().setVisibility(View.VISIBLE);
		}else{
			activity.listView.getEmptyView().setVisibility(View.GONE);
		}
		activity.handler.sendEmptyMessage(0x01);
	}
}
