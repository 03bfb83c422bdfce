/*
 * Replaces the presenter's topic list with the topics in a reply, shows them and hands the list to
 * saveTopics.
 */
package cn.teltaren.android.qtapplib.schedule;

import android.content.Context;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.schedule.TopicCourseListResp;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

/**
 * Handles the topic list reply for ScheduleHomePresenter and writes the result straight into the
 * presenter's fields.
 */
class TopicListCallback extends BaseCallBackContext<TopicCourseListResp, ResponseT<TopicCourseListResp>> {

	final ScheduleHomePresenter presenter;

	TopicListCallback(ScheduleHomePresenter page, Context context, BaseContextInterface baseContext, Object userData) {
		super(context, baseContext, userData);
		this.presenter = page;
	}

	@Override
	public void onSucceed(ResponseT<TopicCourseListResp> responseT, Retrofit retrofit) {
		super.onSucceed(responseT, retrofit);
		TopicCourseListResp resp = responseT.getBizData();
		if (resp == null || resp.getItems() == null) {
			Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
		} else {
			// Clearing before addAll makes each reply replace the list rather than add to it. With
			// a null body the old topics stay on screen and nothing is saved.
			presenter.topicList.clear();
			presenter.topicList.addAll(resp.getItems());
			presenter.view.showTopics(presenter.topicList);
			presenter.saveTopics(presenter.topicList);
		}
	}

	/**
	 * Errors only reach the base handler; the current topics are kept unchanged.
	 */
	@Override
	public void onCodeError(String errorCode, String description) {
		super.onCodeError(errorCode, description);
	}
}
