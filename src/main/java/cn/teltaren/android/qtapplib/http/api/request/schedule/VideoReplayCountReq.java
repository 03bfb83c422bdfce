/*
 * Request body reporting one play of a video, with an int type and the videoId string.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

public class VideoReplayCountReq {
	private int type;
	private String videoId;
	/**
	 * Start, end and play time are separate longs; nothing here checks that playTime equals
	 * playEnd minus playStart.
	 */
	private long playStart;
	private long playEnd;
	private long playTime;

	public void setType(int type) {
		this.type = type;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public void setPlayStart(long playStart) {
		this.playStart = playStart;
	}

	public void setPlayEnd(long playEnd) {
		this.playEnd = playEnd;
	}

	public void setPlayTime(long playTime) {
		this.playTime = playTime;
	}
}
