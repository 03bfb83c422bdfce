/*
 * Read-only holder of three key strings for signaling, channel and recording; each reads null when
 * unset.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

public class DynamicKeyResp {
	private String signalingKey;
	private String channelKey;
	private String recordingKey;

	public String getSignalingKey() {
		return signalingKey;
	}

	public String getChannelKey() {
		return channelKey;
	}

	public String getRecordingKey() {
		return recordingKey;
	}
}
