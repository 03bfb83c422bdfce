/*
 * Handles the replay response. A non-null item list replaces the presenter's videoReplayList, is
 * shown by the view, and is saved on a background thread through saveVideoReplays. A null
 * response, payload or item list only shows a parse-failure toast.
 */
package cn.teltaren.android.qtapplib.schedule;

import android.content.Context;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.schedule.VideoReplayResp;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class VideoReplayCallback extends BaseCallBackContext<VideoReplayResp, ResponseT<VideoReplayResp>> {

	final ScheduleHomePresenter presenter;

	VideoReplayCallback(ScheduleHomePresenter presenter, Context context, BaseContextInterface baseContextInterface, Object call) {
		super(context, baseContextInterface, call);
		this.presenter = presenter;
	}

	@Override
	public void onSucceed(ResponseT<VideoReplayResp> response, Retrofit retrofit) {

		super.onSucceed(response, retrofit);

		if (response == null) {
			Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
			return;
		}

		VideoReplayResp videoReplayResp = response.getBizData();

		if (videoReplayResp != null && videoReplayResp.getItems() != null) {

			// Clear then addAll leaves the list holding exactly the server items, replacing
			// replays LoadDataTask read from the cache.
			presenter.videoReplayList.clear();
			presenter.videoReplayList.addAll(videoReplayResp.getItems());

			presenter.view.showVideoReplays(presenter.videoReplayList);

			// saveVideoReplays copies the list before posting, so a later response clearing
			// videoReplayList does not alter a pending save.
			presenter.saveVideoReplays(presenter.videoReplayList);

		} else {
			Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onCodeError(String code, String message) {
		// Error codes are left to the base callback, and videoReplayList keeps its previous
		// contents.
		super.onCodeError(code, message);
	}
}
