/*
 * Wraps a list of VideoReplayBean items behind a getter; null until set.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

import cn.teltaren.android.qtapplib.bean.schedule.VideoReplayBean;

import java.util.List;

public class VideoReplayResp {
	private List<VideoReplayBean> items;

	public List<VideoReplayBean> getItems() {
		return items;
	}
}
