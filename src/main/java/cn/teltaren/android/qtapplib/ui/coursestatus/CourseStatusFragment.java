/*
 * Lists the steps of one course through SchedulePresenter, which replies to onSuccess or onError
 * with a request code. With a sketch id argument it asks for that course's status at once. Without
 * one it first asks for the lesson in progress, keeps that course id and loads again. A local
 * receiver, registered with the view and unregistered with it, reloads on either refresh action. A
 * new adapter is built for every status result.
 */
package cn.teltaren.android.qtapplib.ui.coursestatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.adapter.CourseStatusAdapter;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseIdReq;
import cn.teltaren.android.qtapplib.http.api.response.schedule.CourseStatusResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.LessoningResp;
import cn.teltaren.android.qtapplib.presenter.PresenterCallback;
import cn.teltaren.android.qtapplib.presenter.SchedulePresenter;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.QFDIntentUtil;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;

/**
 * The steps of one lesson (prepare, enter class, replay, evaluate) through SchedulePresenter: the
 * lesson of the sketchId argument (a single-lesson course is its one lesson), or without one the
 * lesson in progress. It reloads when a lesson's evaluation or class state changes.
 */
public class CourseStatusFragment extends BaseFragment implements PresenterCallback {

	/**
	 * Request codes that tell the two presenter replies apart in onSuccess.
	 */
	private static final int REQUEST_LESSONING = 0;
	private static final int REQUEST_COURSE_STATUS = 1;

	private SchedulePresenter presenter;
	private ListView listView;
	private TextView titleText;
	private TextView emptyText;
	private CourseStatusAdapter adapter;
	private String courseId;

	private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadData();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.course_status_fragment, container, false);
		listView = (ListView) view.findViewById(R.id.course_status_list);
		emptyText = (TextView) view.findViewById(R.id.course_status_empty);
		// The title view lives in the host activity's layout, not this fragment's, so it is looked
		// up through getActivity().
		titleText = (TextView) getActivity().findViewById(R.id.title_text);
		courseId = getArguments() == null ? null : getArguments().getString(QFDIntentUtil.PARA_SKETCH_ID_KEY);
		presenter = new SchedulePresenter(this, getActivity());
		IntentFilter filter = new IntentFilter(BroadCastUtil.REFRESH_MY_COURSE_DETAIL);
		filter.addAction(BroadCastUtil.REFRESH_COURSE_DETAIL);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver, filter);
		loadData();
		return view;
	}

	void loadData() {
		// courseId is null only until a lesson in progress is found; after that, every reload goes
		// straight to the status request.
		if (courseId == null) {
			presenter.request(REQUEST_LESSONING);
		} else {
			CourseIdReq req = new CourseIdReq();
			// The request sends the logged-in user's uid and role along with the course id.
			req.setUid(UserInfoHelper.getUserInfo().getUid());
			req.setRole(UserInfoHelper.getUserInfo().getRole());
			req.setCourseId(courseId);
			presenter.request(REQUEST_COURSE_STATUS, req);
		}
	}

	@Override
	public void onSuccess(Object result, int requestCode) {
		if (requestCode == REQUEST_LESSONING) {
			LessoningResp lessoning = (LessoningResp) result;
			// With no lesson in progress, the empty text is shown and no status request is made.
			if (lessoning == null || lessoning.getCourse() == null) {
				emptyText.setVisibility(View.VISIBLE);
				return;
			}
			// Storing the id makes the next loadData a status request for that course.
			courseId = lessoning.getCourse().getCourseId();
			loadData();
			return;
		}
		CourseStatusResp resp = (CourseStatusResp) result;
		titleText.setText(resp.getCourse().getTitle());
		// The empty text shows for a course with no steps and hides otherwise, so empty text left
		// by an earlier error clears on a successful reload.
		emptyText.setVisibility(resp.getItems().isEmpty() ? View.VISIBLE : View.GONE);
		adapter = new CourseStatusAdapter(this, resp.getItems(), resp.getCourse());
		listView.setAdapter(adapter);
	}

	@Override
	public void onError(String code, String message, int requestCode) {
		// A failure of either request shows the empty text and the server message as a long toast.
		emptyText.setVisibility(View.VISIBLE);
		ToastUtils.toastLong(getActivity(), message);
	}

	@Override
	public void onResume() {
		super.onResume();
		// adapter stays null until the first status result, so a resume before loading skips it.
		if (adapter != null) {
			adapter.onResume();
		}
	}

	@Override
	public void onDestroyView() {
		// Unregistered here to match the registration in onCreateView, so a recreated view does
		// not register the receiver twice.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
		super.onDestroyView();
	}
}
