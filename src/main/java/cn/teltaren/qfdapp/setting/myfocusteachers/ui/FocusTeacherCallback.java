/*
 * Applies the followed-teachers response to SettingMyFocusTeacherActivity. Success, code error and
 * failure all hide the progress dialog and send message 0x31, which FocusTeacherHandler turns into
 * onRefreshComplete. On success the page is staged in focusTeachers and then either replaces
 * teacherList (refreshMode 1) or is appended to it (mode 2). A page shorter than pageSize switches
 * on no-more-data mode and attaches the footer view. Errors and failures only toggle the empty
 * view by adapter contents.
 */
package cn.teltaren.qfdapp.setting.myfocusteachers.ui;

import android.view.View;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.focusTea.FocusTeaResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.qfdapp.setting.R;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class FocusTeacherCallback extends BaseCallBackContext<FocusTeaResp, ResponseT<FocusTeaResp>> {
	private final SettingMyFocusTeacherActivity activity;

	FocusTeacherCallback(SettingMyFocusTeacherActivity context, BaseActivity baseActivity, Object tag) {
		super(baseActivity, tag);
		this.activity = context;
	}

	@Override
	public void onSucceed(ResponseT<FocusTeaResp> res, Retrofit response) {
		super.onSucceed(res, response);
		activity.listView.getEmptyView().setVisibility(View.VISIBLE);
		activity.hidenProgessDialog();
		activity.handler.sendEmptyMessage(0x31);
		FocusTeaResp focusTeaResp = res.getBizData();
		if (focusTeaResp == null) {
			Toast.makeText(context,
					R.string.xml_parser_failed,
					Toast.LENGTH_SHORT).show();
		} else {
			// focusTeachers holds only the latest page, so mode 2 appends just the new rows to
			// teacherList.
			activity.focusTeachers.clear();
			if (focusTeaResp.getItems() != null && focusTeaResp.getItems().size() > 0) {
				activity.focusTeachers.addAll(focusTeaResp.getItems());
			}
			if (activity.refreshMode == 1) {
				// A full refresh empties the adapter and drops the footer before refilling; the
				// footer is attached again below only if this page is short.
				activity.adapter.clear();
				activity.teacherList.addAll(activity.focusTeachers);
				// The count check skips removeFooterView when the list has no footer views.
				if (activity.footerView != null && activity.listView.getFooterViewsCount() > 0){
					activity.listView.removeFooterView(activity.footerView);
				}
			} else if (activity.refreshMode == 2) {
				activity.teacherList.addAll(activity.focusTeachers);
			}
			activity.adapter.notifyDataSetChanged();
			// Example with pageSize 10: 7 items turn on no-more-data and show the footer; 10 items
			// keep paging on. A null item list takes the else branch.
			if (focusTeaResp.getItems() != null && focusTeaResp.getItems().size() < activity.pageSize) {
				activity.pullListView.setNoMoreDataMode(true);
				if (activity.footerView != null){
					activity.listView.addFooterView(activity.footerView);
				}
			} else {
				activity.pullListView.setNoMoreDataMode(false);
				if (activity.footerView != null && activity.listView.getFooterViewsCount() > 0) {
					activity.listView.removeFooterView(activity.footerView);
				}
			}
		}
	}

	@Override
	public void onCodeError(String code, String error) {
		super.onCodeError(code, error);
		// Rows already loaded stay on screen; the empty view shows only when the adapter holds
		// nothing.
		if (activity.adapter.isEmpty()) {
			activity.listView.getEmptyView().setVisibility(View.VISIBLE);
		} else {
			activity.listView.getEmptyView().setVisibility(View.GONE);
		}
		activity.hidenProgessDialog();

		activity.handler.sendEmptyMessage(0x31);
	}

	@Override
	public void onFailure(Throwable t) {
		super.onFailure(t);
		// Same handling as a code error, for the path that carries a Throwable instead of a server
		// code.
		if (activity.adapter.isEmpty()) {
			activity.listView.getEmptyView().setVisibility(View.VISIBLE);
		} else {
			activity.listView.getEmptyView().setVisibility(View.GONE);
		}
		activity.hidenProgessDialog();
		activity.handler.sendEmptyMessage(0x31);
	}
}
